package com.talvavan.pay;

import android.content.Context;

import com.talvavan.pay.model.ServiceModel;
import com.velviria.talvavan.plugin.talvavan_database.manager.ContactManager;
import com.velviria.talvavan.plugin.talvavan_database.manager.OrderManager;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay module's local store of people and their bought services.
 */
public class ContactOrderStore {

    /** The stored person, with his orders when {@code withOrders}; null when he isn't stored. */
    public static ContactWrapper queryContact(Context context, String personId, boolean withOrders) {
        ContactManager manager = ContactManager.getInstance(context);
        return withOrders ? manager.queryContactWithOrders(personId) : manager.queryContact(personId);
    }

    /** Stores the services of a paid order as the person's orders, one per service. */
    public static void saveServices(Context context, List<ServiceModel> services, String orderId, String contactId,
                                    String module) {
        List<OrderWrapper> orders = new ArrayList<>();
        for (ServiceModel service : services) {
            orders.add(new OrderWrapper(contactId, orderId, service.getName(),
                    service.getParams() == null ? null : service.getParams().toString()));
        }
        OrderManager.getInstance(context).saveOrders(orders);
    }
}
