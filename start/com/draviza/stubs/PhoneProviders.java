package com.draviza.stubs;

import org.robolectric.Robolectric;

/**
 * Registers the stand-in for the phone's providers inside a Robolectric test; used by the start
 * and the tests alike (start/ is on the test classpath, and Robolectric is not visible from
 * stubs/).
 */
public final class PhoneProviders {

    private PhoneProviders() {
    }

    /** Registers one PhoneProvider under call_log, sms and com.android.contacts and returns it. */
    public static PhoneProvider register() {
        return Robolectric.buildContentProvider(PhoneProvider.class)
                .create(PhoneProvider.AUTHORITIES).get();
    }
}
