package com.velviria.talvavan.plugin.talvavan_database.manager;

import java.util.List;

/**
 * A manager of one table: whether its DAO is there and whether the table has rows.
 */
public abstract class AbstractDaoManager {

    public abstract boolean isDaoNull();

    public abstract boolean isEmpty();

    protected boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
