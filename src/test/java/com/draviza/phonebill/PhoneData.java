package com.draviza.phonebill;

import static com.draviza.stubs.PhoneProviders.call;
import static com.draviza.stubs.PhoneProviders.contact;
import static com.draviza.stubs.PhoneProviders.daysAgo;
import static com.draviza.stubs.PhoneProviders.register;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/**
 * The call log most tests share, in the provider stand-in, and the helpers the tests share.
 */
class PhoneData {

    /**
     * The log most tests share, newest first: Asha with and without +91 (one rejected call),
     * Ravi found through contacts, two calls from a hidden number, and four other numbers.
     * Incoming 720 s, outgoing 280 s.
     */
    static void standardLog() {
        // Registers the providers before any contact or call is added.
        register();
        // Asha's contact is stored with +91 and Ravi's without, while the log uses both forms for
        // Asha.
        contact("Asha Rao", "+919876543210", null);
        contact("Ravi Kumar", "9123456780", null);
        // The arguments are number, log name, time, seconds and call type: 1 incoming, 2 outgoing,
        // 3 missed, 5 rejected.
        call("9876543210", "Asha Rao", daysAgo(1, 18, 40), 125, 2);
        call("9876543210", "Asha Rao", daysAgo(1, 8, 0), 0, 5);
        call("+919876543210", "Asha Rao", daysAgo(2, 10, 5), 45, 2);
        call("+919876543210", "Asha Rao", daysAgo(3, 21, 30), 300, 1);
        call("9123456780", null, daysAgo(4, 12, 0), 180, 1);
        call("9123456780", null, daysAgo(4, 8, 0), 0, 3);
        // A null number is the hidden number, and its calls are never merged.
        call(null, "Private", daysAgo(5, 9, 0), 30, 1);
        call(null, "Private", daysAgo(6, 9, 0), 0, 3);
        call("9000000001", null, daysAgo(7, 9, 0), 120, 1);
        call("9000000002", null, daysAgo(8, 9, 0), 100, 2);
        call("9000000003", null, daysAgo(9, 9, 0), 90, 1);
        call("9000000004", null, daysAgo(10, 9, 0), 10, 2);
    }

    /** Local midnight of the day, days before today, as the tariff dialog stores its dates. */
    static long midnight(int days) {
        return daysAgo(days, 0, 0);
    }

    static void idle() {
        // Runs everything queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent that left the app (or started one of its screens), or null. */
    static Intent nextStarted() {
        // Removes the intent it returns, so tests read started intents in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
