/*
 * Builds a session over one open Database. Each of the two DAOs gets its own DaoConfig and is
 * registered under its entity class so greenDAO's generic session calls can find it. The getters
 * return these same two instances for the whole life of the session.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one database, as greenDAO's generator writes them.
 */
public class DaoSession extends AbstractDaoSession {

    private final ContactEntityDao contactEntityDao;
    private final OrderEntityDao orderEntityDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig contactConfig = new DaoConfig(db, ContactEntityDao.class);
        // With no identity scope, nothing caches loaded entities, so each load builds a fresh
        // object rather than returning a shared one.
        contactConfig.initIdentityScope(IdentityScopeType.None);
        contactEntityDao = new ContactEntityDao(contactConfig, this);
        // Registration ties the entity class to this DAO for the session's class-based insert,
        // update and load calls.
        registerDao(ContactEntity.class, contactEntityDao);
        DaoConfig orderConfig = new DaoConfig(db, OrderEntityDao.class);
        orderConfig.initIdentityScope(IdentityScopeType.None);
        orderEntityDao = new OrderEntityDao(orderConfig, this);
        registerDao(OrderEntity.class, orderEntityDao);
    }

    public ContactEntityDao getContactEntityDao() {
        return contactEntityDao;
    }

    public OrderEntityDao getOrderEntityDao() {
        return orderEntityDao;
    }
}
