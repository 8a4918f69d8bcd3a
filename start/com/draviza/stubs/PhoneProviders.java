package com.draviza.stubs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Registers the stand-in for the phone's providers inside a Robolectric test and puts records
 * into it through the ContentResolver; used by the start and the tests alike (start/ is on the
 * test classpath, and Robolectric is not visible from stubs/).
 */
public final class PhoneProviders {

    private PhoneProviders() {
    }

    /** Registers one PhoneProvider under call_log, sms and com.android.contacts and returns it. */
    public static PhoneProvider register() {
        return Robolectric.buildContentProvider(PhoneProvider.class)
                .create(PhoneProvider.AUTHORITIES).get();
    }

    /** A call; a null name leaves the cached name out, so the app looks it up in contacts. */
    public static void call(String number, String name, long when, long seconds, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        if (name != null)
            values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DATE, when);
        values.put(CallLog.Calls.DURATION, seconds);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
        resolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    public static void sms(String address, long when, int type, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", when);
        values.put("type", type);
        values.put("body", body);
        resolver().insert(Uri.parse("content://sms"), values);
    }

    /** A contact; photo may be null. */
    public static void contact(String name, String number, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.PhoneLookup.NUMBER, number);
        if (photo != null)
            values.put(ContactsContract.Contacts.Photo.PHOTO, photo);
        resolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /** Epoch milliseconds of hour:minute local time, days before today. */
    public static long daysAgo(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
