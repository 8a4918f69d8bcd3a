package com.draviza.phonebill;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.draviza.stubs.PhoneProviders;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Test data: the phone's call log, SMS and contacts in the provider stand-in, and the helpers the
 * tests share.
 */
class PhoneData {

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Registers an empty provider stand-in; call before any data is added. */
    static void register() {
        PhoneProviders.register();
    }

    /** A call; a null name leaves the cached name out, so the app looks it up in contacts. */
    static void call(String number, String name, long when, int seconds, int type) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        if (name != null)
            v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.DATE, when);
        v.put(CallLog.Calls.DURATION, seconds);
        v.put(CallLog.Calls.TYPE, type);
        resolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    static void sms(String address, long when, int type, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("date", when);
        v.put("type", type);
        v.put("body", body);
        resolver().insert(Uri.parse("content://sms"), v);
    }

    static void contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        v.put(ContactsContract.PhoneLookup.NUMBER, number);
        resolver().insert(ContactsContract.Contacts.CONTENT_URI, v);
    }

    /**
     * The log most tests share, newest first: Asha with and without +91 (one rejected call),
     * Ravi found through contacts, two calls from a hidden number, and four other numbers.
     * Incoming 720 s, outgoing 280 s.
     */
    static void standardLog() {
        register();
        contact("Asha Rao", "+919876543210");
        contact("Ravi Kumar", "9123456780");
        call("9876543210", "Asha Rao", daysAgo(1, 18, 40), 125, 2);
        call("9876543210", "Asha Rao", daysAgo(1, 8, 0), 0, 5);
        call("+919876543210", "Asha Rao", daysAgo(2, 10, 5), 45, 2);
        call("+919876543210", "Asha Rao", daysAgo(3, 21, 30), 300, 1);
        call("9123456780", null, daysAgo(4, 12, 0), 180, 1);
        call("9123456780", null, daysAgo(4, 8, 0), 0, 3);
        call(null, "Private", daysAgo(5, 9, 0), 30, 1);
        call(null, "Private", daysAgo(6, 9, 0), 0, 3);
        call("9000000001", null, daysAgo(7, 9, 0), 120, 1);
        call("9000000002", null, daysAgo(8, 9, 0), 100, 2);
        call("9000000003", null, daysAgo(9, 9, 0), 90, 1);
        call("9000000004", null, daysAgo(10, 9, 0), 10, 2);
    }

    /** Epoch milliseconds of hour:minute local time, days before today. */
    static long daysAgo(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Local midnight of the day, days before today, as the tariff dialog stores its dates. */
    static long midnight(int days) {
        return daysAgo(days, 0, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent that left the app (or started one of its screens), or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
