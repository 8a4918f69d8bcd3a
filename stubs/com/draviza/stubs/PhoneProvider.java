package com.draviza.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Stands in for the phone's own call log (content://call_log/calls), SMS (content://sms) and
 * contacts (content://com.android.contacts) providers, which Robolectric lacks. One in-memory
 * SQLite database stores what is inserted through the ContentResolver and answers the queries
 * that FetchAllCalls makes:
 * <ul>
 * <li>content://call_log/calls: number, name, date, duration, type, new (CallLog.Calls names);</li>
 * <li>content://sms: address, body, date, type; "date DESC" when no sort order is given;</li>
 * <li>content://com.android.contacts/contacts: insert display_name, number and an optional
 * photo blob under data15 (ContactsContract.Contacts.Photo.PHOTO);</li>
 * <li>content://com.android.contacts/phone_lookup/NUMBER: _id and display_name of the contacts
 * whose number matches by PhoneNumberUtils.compare;</li>
 * <li>content://com.android.contacts/contacts/ID/photo: the photo blob in column data15.</li>
 * </ul>
 * Projection, selection, selectionArgs and sortOrder go to SQLite. Returned cursors find columns
 * whatever their letter case, as a cursor from another process does. One instance is registered
 * under all of {@link #AUTHORITIES}.
 */
public class PhoneProvider extends ContentProvider {

    public static final String AUTHORITIES = "call_log;sms;com.android.contacts";

    private static final int CALLS = 1, SMS = 2, CONTACTS = 3, LOOKUP = 4, PHOTO = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("sms", null, SMS);
        // Inserting at contacts works here, while the platform contacts provider refuses it and
        // forms contacts from raw contacts.
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", LOOKUP);
        MATCHER.addURI("com.android.contacts", "contacts/#/photo", PHOTO);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table calls (_id integer primary key, number text, name text,"
                + " date integer, duration integer, type integer, new integer default 0)");
        db.execSQL("create table sms (_id integer primary key, address text, body text,"
                + " date integer, type integer)");
        db.execSQL("create table contacts (_id integer primary key, display_name text,"
                + " number text, data15 blob)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;
        switch (MATCHER.match(uri)) {
            case LOOKUP:
                cursor = db.query("contacts",
                        projection == null ? new String[]{"_id", "display_name"} : projection,
                        "_id in (" + matchingContacts(uri.getLastPathSegment()) + ")",
                        null, null, null, sortOrder);
                break;
            case PHOTO:
                cursor = db.query("contacts",
                        projection == null ? new String[]{"data15"} : projection,
                        "_id = ?", new String[]{uri.getPathSegments().get(1)}, null, null, null);
                break;
            case SMS:
                cursor = db.query("sms", projection, selection, selectionArgs, null, null,
                        sortOrder == null ? "date DESC" : sortOrder);
                break;
            default:
                cursor = db.query(table(uri), projection, selection, selectionArgs,
                        null, null, sortOrder);
        }
        return new AnyCaseCursor(cursor);
    }

    /** Comma-separated ids of the contacts whose number PhoneNumberUtils.compare matches. */
    private String matchingContacts(String number) {
        StringBuilder ids = new StringBuilder();
        Cursor c = db.query("contacts", new String[]{"_id", "number"},
                null, null, null, null, "_id");
        while (c.moveToNext()) {
            if (PhoneNumberUtils.compare(number, c.getString(1)))
                ids.append(ids.length() == 0 ? "" : ",").append(c.getLong(0));
        }
        c.close();
        return ids.toString();
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CALLS:
                return "calls";
            case SMS:
                return "sms";
            case CONTACTS:
                return "contacts";
            default:
                throw new IllegalArgumentException("PhoneProvider does not serve " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, unlike the platform providers, which give a MIME type.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws here for every URI, while the platform providers carry out updates.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here, while the platform providers delete the matching rows.
        throw new UnsupportedOperationException("delete " + uri);
    }

    /** Finds columns ignoring letter case, as a cursor from another process does. */
    private static class AnyCaseCursor extends CursorWrapper {

        AnyCaseCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getColumnIndex(String name) {
            String[] names = getColumnNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(name))
                    return i;
            }
            return -1;
        }

        @Override
        public int getColumnIndexOrThrow(String name) {
            int i = getColumnIndex(name);
            if (i < 0)
                throw new IllegalArgumentException("column '" + name + "' does not exist");
            return i;
        }
    }
}
