package com.draviza.phonebill;

import static com.draviza.stubs.PhoneProviders.daysAgo;
import static com.draviza.phonebill.PhoneData.midnight;
import static org.junit.Assert.assertEquals;

import com.draviza.calls.FetchAllCalls;
import com.draviza.calls.TariffDBOperations;
import com.draviza.stubs.PhoneProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** How the call log is priced by the stored tariffs, as MainActivity loads it. */
@RunWith(RobolectricTestRunner.class)
public class FetchAllCallsTest {

    private TariffDBOperations tariffs;

    @Before
    public void register() {
        PhoneProviders.register();
        tariffs = new TariffDBOperations(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onlyOutgoingCallsArePricedAtTheDefaultRate() {
        PhoneProviders.call("9876543210", "Asha", daysAgo(1, 10, 0), 125, 2);
        PhoneProviders.call("9876543210", "Asha", daysAgo(2, 10, 0), 300, 1);
        PhoneProviders.call("9876543210", "Asha", daysAgo(3, 10, 0), 40, 3);
        // Only type 2 calls are priced. 125 s at the default 0.01 per second gives 1.25, and the
        // 300 s incoming and 40 s missed calls cost 0.
        assertCosts(1.25f, 0f, 0f);

        // a per-minute default is charged on fractional minutes
        tariffs.updateRecord(0, "0", "0", 0f, 1.2f);
        // 125 s is 2.083 minutes, and 2.083 × 1.2 = 2.5.
        assertCosts(2.5f, 0f, 0f);
    }

    @Test
    public void aDatedTariffPricesTheCallsOfItsDays() {
        // days 6 to 4 ago at 0.6 a minute, then days 5 to 2 ago at 0.02 a second
        tariffs.insertRecord(String.valueOf(midnight(6)), String.valueOf(midnight(4)), 0f, 0.6f);
        tariffs.insertRecord(String.valueOf(midnight(5)), String.valueOf(midnight(2)), 0.02f, 0f);
        PhoneProviders.call("9123456780", null, daysAgo(1, 12, 0), 100, 2);
        PhoneProviders.call("9123456780", null, daysAgo(3, 12, 0), 100, 2);
        // late on the first tariff's last day, which the second also covers: the first wins
        PhoneProviders.call("9123456780", null, daysAgo(4, 23, 50), 90, 2);
        PhoneProviders.call("9123456780", null, daysAgo(9, 12, 0), 100, 2);
        // Newest first: 1 day ago no tariff applies, so the default gives 100 × 0.01 = 1. At 3
        // days ago, 100 × 0.02 = 2. The 90 s call is 1.5 min × 0.6 = 0.9. At 9 days ago the
        // default applies again. The 23:50 call shows that a tariff's to date covers its whole
        // day.
        assertCosts(1f, 2f, 0.9f, 1f);
    }

    @Test
    public void formatDurationPadsTheSeconds() {
        // Minutes are not padded; seconds always take two digits.
        assertEquals("0:05", FetchAllCalls.formatDuration(5));
        assertEquals("2:05", FetchAllCalls.formatDuration("125"));
        assertEquals("10:00", FetchAllCalls.formatDuration(600));
    }

    /** Loads the tariffs and the call log as MainActivity does; costs newest call first. */
    private void assertCosts(float... costs) {
        // The static list is set first, as MainActivity does before it loads the log.
        MainActivity.tariffList = tariffs.getAllRecords();
        ArrayList<ArrayList<Object>> calls =
                new FetchAllCalls().getAllCallsLogs(PhoneProviders.resolver());
        assertEquals(costs.length, calls.size());
        for (int i = 0; i < costs.length; i++)
            assertEquals("call " + i, costs[i], (Float) calls.get(i).get(7), 0.0001f);
    }
}
