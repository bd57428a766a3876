/*
 * A process-wide singleton around the order DAO from SessionProvider's session, converting with
 * OrderConverter. queryOrders returns every order row for a uid as wrappers, saveOrders inserts or
 * replaces a batch in one transaction, and clearOrders deletes every row. ContactManager calls all
 * three from its combined contact methods. Each method checks the DAO before touching it.
 */
package com.velviria.talvavan.plugin.talvavan_database.manager;

import android.app.Activity;
import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.db.session.SessionProvider;
import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.converter.OrderConverter;

import java.util.ArrayList;
import java.util.List;

public class OrderManager extends AbstractDaoManager {

    private OrderEntityDao orderDao;

    private static volatile OrderManager sInstance;

    private OrderManager(Context c) {
        // An activity is replaced by the application context so the singleton does not retain it.
        if (c instanceof Activity) {
            c = c.getApplicationContext();
        }
        orderDao = SessionProvider.getInstance(c).getSession().getOrderEntityDao();
    }

    /**
     * Double-checked locking means the first caller's context builds the instance and later
     * contexts are ignored.
     */
    public static OrderManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OrderManager.class) {
                if (sInstance == null) {
                    sInstance = new OrderManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isDaoNull() {
        return orderDao == null;
    }

    @Override
    public boolean isEmpty() {
        return orderDao.count() <= 0;
    }

    /**
     * 查询订单
     * @param uid 用户id
     * @return
     */
    public List<OrderWrapper> queryOrders(String uid) {
        // The list is created up front, so every path returns a non-null list, possibly empty.
        List<OrderWrapper> wrappers = new ArrayList<>();

        /** Dao对象异常处理 */
        if (isDaoNull()) {
            return wrappers;
        }
        /** 数据异常处理 */
        if (isEmpty()) {
            return wrappers;
        }

        // There is no limit, so every order with this uid is converted, one wrapper per row.
        List<OrderEntity> entityList = orderDao.queryBuilder()
                .where(OrderEntityDao.Properties.Uid.eq(uid))
                .list();

        if (isNotEmpty(entityList)) {
            OrderConverter converter = new OrderConverter();
            for (OrderEntity entity : entityList) {
                wrappers.add(converter.toWrapper(entity));
            }
        }

        return wrappers;
    }

    public void clearOrders() {
        /** Dao对象异常处理 */
        if (isDaoNull()) {
            return;
        }
        /** 数据异常处理 */
        if (isEmpty()) {
            return;
        }

        // This removes the orders of every user, not just one uid.
        orderDao.deleteAll();
    }

    public void saveOrders(List<OrderWrapper> wrappers){
        // A null or empty list writes nothing.
        if (isDaoNull() || wrappers == null) {
            return;
        }
        /** 数据异常处理 */
        if (wrappers.isEmpty()) {
            return;
        }

        OrderConverter converter = new OrderConverter();
        // insertOrReplaceInTx writes the whole batch in one transaction and overwrites rows whose
        // keys already exist.
        orderDao.insertOrReplaceInTx(converter.toEntities(wrappers));
    }
}
