/*
 * Stores the recent-login account list in one SQLite table, through a SQLiteOpenHelper created by
 * init. queryAccounts reads all rows, newest first, into AccountInfo objects. saveAccounts
 * rewrites the whole table from a list, and deleteAccount removes one row by area code and phone.
 * init must run before getInstance returns a usable object.
 */
package com.belvaza.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvaza.sdk.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent-login accounts (AccountManager's list), kept in SQLite: one row per area code and
 * phone, with token, password, time-out flag and last login time.
 */
public class AccountDatabase {

    private static final String DB_NAME = "belvaza_account_db";
    private static final String TABLE = "belvaza_account";
    /**
     * The composite primary key allows one row per area code and phone; is_timeout holds 0 or 1,
     * since SQLite has no boolean type.
     */
    private static final String CREATE_TABLE = "create table if not exists " + TABLE
            + "(area_code integer, phone text, token text, password text, is_timeout integer, last_login_time integer,"
            + " primary key(area_code, phone))";

    private static volatile AccountDatabase instance;

    private final SQLiteOpenHelper dbHelper;

    private AccountDatabase(Context context) {
        // Database version 1; onCreate builds the table when the file is first opened.
        dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_TABLE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void init(Context context) {
        // The application context keeps the helper from holding an Activity; calling init again
        // replaces the instance and its helper.
        instance = new AccountDatabase(context.getApplicationContext());
    }

    /**
     * init must have run (BelvazaApi.init does it).
     */
    public static AccountDatabase getInstance() {
        return instance;
    }

    /**
     * Every stored account; an empty list when there is none. The list is the caller's to change.
     */
    public List<AccountInfo> queryAccounts() {
        List<AccountInfo> accounts = new ArrayList<>();
        // Cursor columns are read by index, so the projection order and the getters below must
        // stay in step; try-with-resources closes the cursor.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE,
                new String[]{"area_code", "phone", "token", "password", "is_timeout", "last_login_time"},
                null, null, null, null, "last_login_time desc")) {
            while (cursor.moveToNext()) {
                AccountInfo account = new AccountInfo();
                account.setAreaCode(cursor.getInt(0));
                account.setPhone(cursor.getString(1));
                account.setToken(cursor.getString(2));
                account.setPassword(cursor.getString(3));
                // Any nonzero stored value maps to true.
                account.setTimeout(cursor.getInt(4) != 0);
                account.setLastLoginTime(cursor.getLong(5));
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * Replaces the stored accounts with the given list.
     */
    public void saveAccounts(List<AccountInfo> accounts) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and the inserts share one transaction, so if an insert throws, endTransaction
        // without setTransactionSuccessful rolls back and the old rows stay.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (AccountInfo account : accounts) {
                ContentValues values = new ContentValues();
                values.put("area_code", account.getAreaCode());
                values.put("phone", account.getPhone());
                values.put("token", account.getToken());
                values.put("password", account.getPassword());
                values.put("is_timeout", account.isTimeout() ? 1 : 0);
                values.put("last_login_time", account.getLastLoginTime());
                // Two list entries with the same area code and phone leave one row, the later one;
                // an empty list leaves the table empty.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAccount(int areaCode, String phone) {
        // The area code is bound as text, and SQLite applies the column's integer affinity to it,
        // so "86" matches 86; when nothing matches, nothing is deleted.
        dbHelper.getWritableDatabase().delete(TABLE, "area_code = ? and phone = ?",
                new String[]{String.valueOf(areaCode), phone});
    }
}
