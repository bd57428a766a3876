/*
 * A process-wide singleton that stores and looks up contact records through a DAO taken from
 * SessionProvider's session. It converts between wrappers and entities with ContactConverter. It
 * holds OrderManager's singleton, so the combined methods can save, query and clear orders
 * alongside the contact. Every operation first checks the DAO. Queries and clearing also return
 * early when the contact table is empty, and the save methods return -1 for a missing DAO or
 * wrapper.
 */
package com.velviria.talvavan.plugin.talvavan_database.manager;

import android.app.Activity;
import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.db.session.SessionProvider;
import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.converter.ContactConverter;

import java.util.List;

public class ContactManager extends AbstractDaoManager {

    protected ContactEntityDao contactDao;

    protected OrderManager orderManager;

    private static volatile ContactManager sInstance;

    private ContactManager(Context c) {
        // An activity is swapped for the application context so the singleton does not keep it
        // alive; other context types are stored as given.
        if (c instanceof Activity) {
            c = c.getApplicationContext();
        }
        contactDao = SessionProvider.getInstance(c).getSession().getContactEntityDao();
        orderManager = OrderManager.getInstance(c);
    }

    /**
     * Double-checked locking on the volatile field builds a single instance. Only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static ContactManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ContactManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isDaoNull() {
        return contactDao == null;
    }

    @Override
    public boolean isEmpty() {
        // This throws if the DAO is null, which is why callers check isDaoNull first.
        return contactDao.count() <= 0;
    }

    /**
     * 保存订单人信息
     * @param wrapper
     * @return
     */
    public long saveContact(ContactWrapper wrapper){
        if (isDaoNull() || wrapper == null) {
            return -1;
        }
        ContactConverter converter = new ContactConverter();
        // insertOrReplace returns the row id, and a row with the same key is overwritten rather
        // than duplicated.
        return contactDao.insertOrReplace(converter.toEntity(wrapper));
    }

    /**
     * 查询订单人信息
     * @param uid
     * @return
     */
    public ContactWrapper queryContact(String uid) {
        /** Dao对象异常处理 */
        if (isDaoNull()) {
            return null;
        }
        /** 数据异常处理 */
        if (isEmpty()) {
            return null;
        }

        // limit(1) reads at most one row for the uid, so at most one contact is returned.
        List<ContactEntity> list = contactDao.queryBuilder()
                .where(ContactEntityDao.Properties.Uid.eq(uid))
                .limit(1)
                .list();

        if (isNotEmpty(list)) {
            ContactEntity entity = list.get(0);
            return entity == null ? null : new ContactConverter().toWrapper(entity);
        }

        return null;
    }

    /**
     * 清空订单人信息和订单信息
     */
    public void clearContacts() {
        /** Dao对象异常处理 */
        if (isDaoNull()) {
            return;
        }
        /** 数据异常处理 */
        if (isEmpty()) {
            return;
        }

        // Orders are cleared only after contacts, and only when the contact table had rows; with
        // no contacts, the orders stay.
        contactDao.deleteAll();
        orderManager.clearOrders();
    }

    /**
     * 保存订单人信息和订单信息
     * @param wrapper
     * @return
     */
    public long saveContactWithOrders(ContactWrapper wrapper){
        if (isDaoNull() || wrapper == null) {
            return -1;
        }

        // Orders are written first, in OrderManager's own transaction, then the contact row, as
        // two separate writes.
        List<OrderWrapper> orders = wrapper.getOrders();
        if (orders != null && !orders.isEmpty()) {
            orderManager.saveOrders(orders);
        }

        ContactConverter converter = new ContactConverter();
        return contactDao.insertOrReplace(converter.toEntity(wrapper));
    }

    /**
     * 查询订单人信息和订单信息
     * @param uid 用户id
     * @return
     */
    public ContactWrapper queryContactWithOrders(String uid) {
        /** Dao对象异常处理 */
        if (isDaoNull()) {
            return null;
        }
        /** 数据异常处理 */
        if (isEmpty()) {
            return null;
        }

        List<ContactEntity> list = contactDao.queryBuilder()
                .where(ContactEntityDao.Properties.Uid.eq(uid))
                .limit(1)
                .list();

         // Orders are fetched by the same uid; queryOrders gives an empty list rather than null
         // when none match.
         List<OrderWrapper> orders = null;
        if (orderManager != null) {
            orders = orderManager.queryOrders(uid);
        }

        if (isNotEmpty(list)) {
            ContactEntity entity = list.get(0);
            if (entity != null) {
                ContactWrapper wrapper = new ContactConverter().toWrapper(entity);
                // The wrapper carries the orders list, which is empty when the uid has no orders.
                wrapper.setOrders(orders);
                return wrapper;
            }
        }
        return null;
    }
}
