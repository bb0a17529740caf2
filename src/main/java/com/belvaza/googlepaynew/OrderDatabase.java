/*
 * Keeps purchase records in a local SQLite table of time, order info and voucher, reached through
 * one lazily built shared instance. saveOrder inserts a row only when no row has the same order
 * info and voucher, queryOrders reads back every row for a voucher, and deleteOrders removes them
 * all. Each method reopens the database through the helper and keeps it and its cursor in fields
 * that the next call overwrites, and close releases whatever the last call left there.
 */
package com.belvaza.googlepaynew;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvaza.payjar.BelvaZaPluginApi;

import java.util.ArrayList;
import java.util.List;

public class OrderDatabase {
    private static final String createTableSql = "create table if not exists belvaza_order(time text,order_info text,voucher text)";
    private static final String dbName = "belvaza_purchase_db";
    private static final int dbVersion = 1;
    /**
     * Volatile so that a thread in getInstance never sees a reference to an instance whose
     * constructor has not finished.
     */
    private static volatile OrderDatabase instance = null;
    private static final String orderInfoColumn = "order_info";
    private static final String orderTable = "belvaza_order";
    private static final String timeColumn = "time";
    private static final String voucherColumn = "voucher";
    private Context context;
    /**
     * Shared by every query method, so each query replaces the cursor of the one before;
     * closeCursor closes only the latest.
     */
    private Cursor cursor;
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private final String tag = "db";

    /**
     * Takes its context from the plugin API, so that API must already hold a context when
     * getInstance is first called.
     */
    private OrderDatabase() {
        this.context = BelvaZaPluginApi.getInstance().getContext();
        this.dbHelper = new DatabaseHelper(this.context);
    }

    public static OrderDatabase getInstance() {
        if (instance == null) {
            synchronized (OrderDatabase.class) {
                // Checked a second time under the lock so two threads that both saw null build
                // only one instance.
                if (instance == null) {
                    instance = new OrderDatabase();
                }
            }
        }
        return instance;
    }

    private boolean hasOrder(String order_info, String voucher) {
        this.database = this.dbHelper.getReadableDatabase();
        SQLiteDatabase db = this.database;
        if (db != null) {
            // A row counts as a duplicate only when both order info and voucher match; the same
            // order info under another voucher is not a duplicate.
            this.cursor = db.query(orderTable, null, "order_info = ? and voucher = ?", new String[]{order_info, voucher}, null, null, null);
            Cursor cursor = this.cursor;
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        }
        return false;
    }

    public void saveOrder(String time, String order_info, String voucher) {
        // Makes saving idempotent: calling twice with the same order info and voucher leaves a
        // single row, and the time of the first save is kept.
        if (!hasOrder(order_info, voucher)) {
            this.database = this.dbHelper.getWritableDatabase();
            SQLiteDatabase db = this.database;
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put(timeColumn, time);
                values.put(orderInfoColumn, order_info);
                values.put(voucherColumn, voucher);
                db.insert(orderTable, null, values);
                log("\u5199\u5165\u6570\u636e " + order_info);
                return;
            }
            return;
        }
        log("\u5df2\u5b58\u5728\uff0c\u4e0d\u5199\u5165\u6570\u636e");
    }

    public List<OrderRecord> queryOrders(String voucher) {
        List<OrderRecord> orders = new ArrayList<>();
        this.database = this.dbHelper.getReadableDatabase();
        SQLiteDatabase db = this.database;
        if (db != null) {
            this.cursor = db.query(orderTable, null, "voucher = ?", new String[]{voucher}, null, null, null);
            while (true) {
                Cursor cursor = this.cursor;
                if (cursor == null || !cursor.moveToNext()) {
                    break;
                }
                // The indices follow the column order of the create statement, so 0 is time, 1 is
                // order info and 2 is voucher, because the query asks for all columns.
                orders.add(new OrderRecord(this.cursor.getString(0), this.cursor.getString(1), this.cursor.getString(2)));
                LogHelper.log(this.cursor.getString(0) + "\n" + this.cursor.getString(1) + "\n" + this.cursor.getString(2));
            }
        }
        log("\u6570\u636e\u5e93\u67e5\u8be2\u5230\u7684\u6570\u636e:" + orders.size());
        return orders;
    }

    public void deleteOrders(String uid, String voucher) {
        this.database = this.dbHelper.getWritableDatabase();
        SQLiteDatabase db = this.database;
        if (db != null) {
            // Matches on voucher alone, so every order saved under this voucher is removed at
            // once.
            db.delete(orderTable, "voucher = ?", new String[]{voucher});
            LogHelper.log("\u5220\u9664\u6570\u636e\u5e93\u6570\u636e");
        }
    }

    private void closeCursor() {
        Cursor cursor = this.cursor;
        if (cursor != null) {
            cursor.close();
            this.cursor = null;
        }
    }

    public void close() {
        closeCursor();
        SQLiteDatabase db = this.database;
        // Checks isOpen so calling close twice, or before any query, does nothing.
        if (db != null && db.isOpen()) {
            this.database.close();
        }
    }

    private void log(String msg) {
        LogHelper.log(this.tag, msg);
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // onCreate runs only when the file is first created, and onUpgrade changes nothing.
            super(context, OrderDatabase.dbName, null, OrderDatabase.dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(OrderDatabase.createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
