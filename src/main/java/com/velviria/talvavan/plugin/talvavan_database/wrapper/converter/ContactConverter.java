/*
 * Converts between ContactWrapper and ContactEntity field by field, with contactId and uid
 * standing for the same value.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.converter;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

public class ContactConverter {

    /**
     * The id is null, so the DAO treats the entity as new and the insert assigns a row id. The
     * wrapper's orders are not carried over.
     */
    public ContactEntity toEntity(ContactWrapper wrapper) {
        return new ContactEntity(null, wrapper.getContactId(), wrapper.getName(), wrapper.getGender(),
                wrapper.getBirthday(), wrapper.defaultHour());
    }

    /**
     * The row id is dropped, and orders stays null on the returned wrapper.
     */
    public ContactWrapper toWrapper(ContactEntity entity) {
        return new ContactWrapper(entity.getUid(), entity.getName(), entity.getGender(),
                entity.getBirthday(), entity.getDefaultHour());
    }
}
