/*
 * Maps OrderEntity to the ORDER_ENTITY table for greenDAO, in the same way ContactEntityDao does
 * for contacts. It binds five fields to slots 1 to 5, reads them back from columns offset to
 * offset+4, and writes the new row id into the entity after insert. It calls ContactEntityDao's
 * package-private bind helpers, so the two classes must stay in one package.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "ORDER_ENTITY", as greenDAO's generator writes it.
 */
public class OrderEntityDao extends AbstractDao<OrderEntity, Long> {

    public static final String TABLENAME = "ORDER_ENTITY";

    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the offsets used in readEntity.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Uid = new Property(1, String.class, "uid", false, "UID");
        public static final Property OrderId = new Property(2, String.class, "orderId", false, "ORDER_ID");
        public static final Property Service = new Property(3, String.class, "service", false, "SERVICE");
        public static final Property ExtendInfo = new Property(4, String.class, "extendInfo", false, "EXTEND_INFO");
    }

    public OrderEntityDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db) {
        // Neither UID nor ORDER_ID is unique, so one person can have many rows and the same order
        // id can appear more than once. IF NOT EXISTS makes a repeated call harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"ORDER_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"UID\" TEXT,\"ORDER_ID\" TEXT,\"SERVICE\" TEXT,\"EXTEND_INFO\" TEXT)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, OrderEntity entity) {
        // Cleared so that null fields, which the helpers skip, end up NULL rather than keeping a
        // value from the previous use of the statement.
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, so AUTOINCREMENT assigns the row id.
        ContactEntityDao.bindLong(stmt, 1, entity.getId());
        ContactEntityDao.bindString(stmt, 2, entity.getUid());
        ContactEntityDao.bindString(stmt, 3, entity.getOrderId());
        ContactEntityDao.bindString(stmt, 4, entity.getService());
        ContactEntityDao.bindString(stmt, 5, entity.getExtendInfo());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OrderEntity entity) {
        // Wraps the raw statement so that both overloads share one binding path.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public OrderEntity readEntity(Cursor cursor, int offset) {
        // Constructor order is id, uid, orderId, service, extendInfo, matching columns offset to
        // offset+4.
        return new OrderEntity(readKey(cursor, offset), cursor.getString(offset + 1),
                cursor.getString(offset + 2), cursor.getString(offset + 3), cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, OrderEntity entity, int offset) {
        // Reloading into an existing order object is not supported, and any greenDAO path that
        // needs it throws here.
        throw new UnsupportedOperationException("orders are read whole");
    }

    @Override
    protected Long updateKeyAfterInsert(OrderEntity entity, long rowId) {
        // After insert, the caller's object holds the row id, so hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderEntity entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(OrderEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
