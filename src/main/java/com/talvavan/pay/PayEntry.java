package com.talvavan.pay;

import android.content.Context;
import android.widget.Toast;

import com.talvavan.pay.model.RecordModel;
import com.velviria.talvavan.plugin.talvavan_database.manager.ContactManager;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

/**
 * Makes a record the person the pay module sells to: he is stored locally, so that his bought
 * services can be kept and read back.
 */
public class PayEntry {

    public static void startPay(Context context, RecordModel record, String module, boolean showAlert) {
        ContactWrapper contact = new ContactWrapper(record.getId(), record.getName(),
                "male".equals(record.getGender()) ? 1 : 0, record.getBirthday(),
                "yes".equals(record.getDefaultHour()));
        ContactManager.getInstance(context).saveContact(contact);
        if (showAlert) {
            Toast.makeText(context, context.getString(R.string.pay_contact_switched, record.getName()),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
