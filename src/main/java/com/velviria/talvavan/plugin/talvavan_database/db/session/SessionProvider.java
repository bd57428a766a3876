/*
 * Holds the one DaoSession for the process. The first getInstance call opens talvavan_database.db
 * at version 1 through SQLiteOpenHelper. On a new file this creates both tables, and the writable
 * database is then wrapped in a DaoSession that all later callers share.
 */
package com.velviria.talvavan.plugin.talvavan_database.db.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.dao.DaoSession;
import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the order database once per process, creating its tables on first use.
 */
public class SessionProvider {

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed instance,
     * not a partly built one.
     */
    private static volatile SessionProvider sInstance;

    private final DaoSession session;

    private SessionProvider(Context context) {
        // At version 1, onUpgrade is empty, so raising the version number without adding code
        // there leaves the existing tables unchanged.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "talvavan_database.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StandardDatabase database = new StandardDatabase(db);
                ContactEntityDao.createTable(database);
                OrderEntityDao.createTable(database);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase opens the file here, on the caller's thread. On first run, onCreate
        // runs inside this call before the session is built.
        session = new DaoSession(new StandardDatabase(helper.getWritableDatabase()));
    }

    public static SessionProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SessionProvider.class) {
                if (sInstance == null) {
                    // The application context is stored so the singleton never keeps an Activity
                    // alive.
                    sInstance = new SessionProvider(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public DaoSession getSession() {
        return session;
    }
}
