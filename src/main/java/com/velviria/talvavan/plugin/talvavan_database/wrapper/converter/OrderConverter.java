/*
 * Turns order rows into OrderWrapper objects one at a time, and turns a list of wrappers into new
 * OrderEntity rows.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.converter;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.ArrayList;
import java.util.List;

public class OrderConverter {

    public OrderWrapper toWrapper(OrderEntity entity) {
        return new OrderWrapper(entity.getUid(), entity.getOrderId(), entity.getService(), entity.getExtendInfo());
    }

    /**
     * Each entity gets a null id, so all of them insert as new rows. List order is kept. An empty
     * list gives an empty list, and a null list throws NullPointerException in the loop.
     */
    public List<OrderEntity> toEntities(List<OrderWrapper> wrappers) {
        List<OrderEntity> entities = new ArrayList<>();
        for (OrderWrapper wrapper : wrappers) {
            entities.add(new OrderEntity(null, wrapper.getUid(), wrapper.getOrderId(), wrapper.getService(),
                    wrapper.getExtendInfo()));
        }
        return entities;
    }
}
