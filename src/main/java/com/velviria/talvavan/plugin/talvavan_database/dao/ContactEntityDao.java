/*
 * Maps ContactEntity to the CONTACT_ENTITY table for greenDAO. bindValues writes the entity's six
 * fields into statement slots 1 to 6. readEntity builds an entity from cursor columns offset to
 * offset+5, in the same order as Properties. updateKeyAfterInsert copies the new row id back into
 * the inserted object. The static bindLong and bindString helpers are package-private and are also
 * used by OrderEntityDao.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "CONTACT_ENTITY", as greenDAO's generator writes it. UID is unique, so saving a
 * person again replaces the row.
 */
public class ContactEntityDao extends AbstractDao<ContactEntity, Long> {

    public static final String TABLENAME = "CONTACT_ENTITY";

    public static class Properties {
        /**
         * Each Property's ordinal must match its column's position in createTable and its cursor
         * offset in readEntity, so reordering one means reordering all three.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Uid = new Property(1, String.class, "uid", false, "UID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Gender = new Property(3, int.class, "gender", false, "GENDER");
        public static final Property Birthday = new Property(4, String.class, "birthday", false, "BIRTHDAY");
        public static final Property DefaultHour = new Property(5, boolean.class, "defaultHour", false, "DEFAULT_HOUR");
    }

    public ContactEntityDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db) {
        // IF NOT EXISTS makes a repeated call harmless. GENDER and DEFAULT_HOUR are NOT NULL
        // because their Java fields are primitives and always have a value.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CONTACT_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"UID\" TEXT UNIQUE,\"NAME\" TEXT,\"GENDER\" INTEGER NOT NULL,\"BIRTHDAY\" TEXT,"
                + "\"DEFAULT_HOUR\" INTEGER NOT NULL)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ContactEntity entity) {
        // Cleared first because bindLong and bindString skip null values, so a reused statement
        // would otherwise keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, and AUTOINCREMENT then assigns the next row id.
        bindLong(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getUid());
        bindString(stmt, 3, entity.getName());
        stmt.bindLong(4, entity.getGender());
        bindString(stmt, 5, entity.getBirthday());
        // The boolean is stored as 1 or 0, and readEntity turns it back with getShort(...) != 0.
        stmt.bindLong(6, entity.getDefaultHour() ? 1L : 0L);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContactEntity entity) {
        // Wraps the raw SQLite statement so that both overloads share one binding path.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Null values are skipped rather than bound, which leaves the slot NULL after clearBindings.
     */
    static void bindLong(DatabaseStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ContactEntity readEntity(Cursor cursor, int offset) {
        // Column offset+5 holding 1 yields defaultHour true, and 0 yields false.
        return new ContactEntity(readKey(cursor, offset), cursor.getString(offset + 1),
                cursor.getString(offset + 2), cursor.getInt(offset + 3), cursor.getString(offset + 4),
                cursor.getShort(offset + 5) != 0);
    }

    @Override
    public void readEntity(Cursor cursor, ContactEntity entity, int offset) {
        // Any greenDAO path that reloads columns into an existing entity ends here and throws.
        throw new UnsupportedOperationException("contacts are read whole");
    }

    @Override
    protected Long updateKeyAfterInsert(ContactEntity entity, long rowId) {
        // Writes the row id back so the caller's object has a key after insert, which hasKey then
        // reports.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactEntity entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(ContactEntity entity) {
        // An entity whose id is still null counts as not yet saved.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
