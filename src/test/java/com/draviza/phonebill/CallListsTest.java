/*
 * Checks the four call-list screens reached from the main menu and the call-detail screen reached
 * from a calls-tab row, all on the twelve-call log that PhoneData.standardLog builds. Each test
 * fires a MainActivity handler or taps a row's info image. It then calls open, which takes the
 * intent that action started, checks which screen it names and builds that screen from it. Rows
 * are built through the list adapters, and the intent a tap starts is read back as the next
 * started intent.
 */
package com.draviza.phonebill;

import static com.draviza.phonebill.MainActivityTest.assertIntent;
import static com.draviza.phonebill.MainActivityTest.row;
import static com.draviza.phonebill.MainActivityTest.tapSlice;
import static com.draviza.phonebill.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The call lists of the menu and the call-detail screen, on the shared log. */
@RunWith(RobolectricTestRunner.class)
public class CallListsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // The log must be in place before setup runs, because MainActivity reads and prices it
        // while starting.
        PhoneData.standardLog();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    @Test
    public void allCallsShowsEveryCallWithItsTypeIcon() {
        main.onClickAllCalls(null);
        ListView list = open(AllCalls.class).findViewById(R.id.allCallList);
        // All twelve calls of the log, of every type.
        assertEquals(12, list.getAdapter().getCount());
        // the rejected call keeps the default image and the rows after it keep their own
        int[] icons = {R.drawable.phone_outgoing_blue, R.drawable.call_type_default,
                R.drawable.phone_outgoing_blue, R.drawable.phone_incoming_green,
                R.drawable.phone_incoming_green, R.drawable.phone_missed_red};
        // Positions 0 to 5 follow the log newest first: outgoing 125 s, rejected, outgoing 45 s,
        // incoming 300 s and 180 s, then missed.
        for (int i = 0; i < icons.length; i++)
            assertEquals(icons[i], icon(row(list, i), R.id.allCallsTypeImage));
        // The last row is the oldest call, the 10 s outgoing one.
        assertEquals(R.drawable.phone_outgoing_blue, icon(row(list, 11), R.id.allCallsTypeImage));
        assertEquals("2:05", text(row(list, 0), R.id.allCallsDuration));

        // Row 4 is the 180 s incoming call from 9123456780, so a tap calls that number at once
        // with ACTION_CALL.
        list.performItemClick(row(list, 4), 4, 4);
        assertIntent(Intent.ACTION_CALL, "tel:9123456780");
    }

    @Test
    public void incomingCallsListsOnlyIncoming() {
        main.onClickIncomingCalls(null);
        ListView list = open(IncomingCalls.class).findViewById(R.id.incomingCallsList);
        // Five calls have type 1: 300, 180, 30, 120 and 90 seconds.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("+919876543210", text(row(list, 0), R.id.incomingCallsNumber));
        assertEquals("5:00", text(row(list, 0), R.id.incomingCallsDuration));
        // This call has no name in the log, so the name comes from the contact stored for
        // 9123456780.
        assertEquals("Ravi Kumar", text(row(list, 1), R.id.incomingCallsName));

        list.performItemClick(row(list, 1), 1, 1);
        assertIntent(Intent.ACTION_CALL, "tel:9123456780");
    }

    @Test
    public void outgoingCallsListsOnlyOutgoingWithDurations() {
        main.onClickOutgoingCalls(null);
        ListView list = open(OutgoingCalls.class).findViewById(R.id.outgoingCallsList);
        // The type 2 calls, newest first: 125, 45, 100 and 10 seconds.
        String[] durations = {"2:05", "0:45", "1:40", "0:10"};
        assertEquals(durations.length, list.getAdapter().getCount());
        for (int i = 0; i < durations.length; i++)
            assertEquals(durations[i], text(row(list, i), R.id.outgoingCallsDuration));

        list.performItemClick(row(list, 2), 2, 2);
        assertIntent(Intent.ACTION_CALL, "tel:9000000002");
    }

    @Test
    public void missedCallsListsOnlyMissed() {
        main.onClickMissedCalls(null);
        ListView list = open(MissedCalls.class).findViewById(R.id.missedCallsList);
        // Only the two type 3 calls: 9123456780 and the hidden number.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ravi Kumar", text(row(list, 0), R.id.missedCallsName));
        // The hidden number has no number in the log, so its row shows the log's own name.
        assertEquals("Private", text(row(list, 1), R.id.missedCallsName));

        list.performItemClick(row(list, 0), 0, 0);
        assertIntent(Intent.ACTION_CALL, "tel:9123456780");
    }

    @Test
    public void callDetailShowsOneNumbersCalls() {
        // Row 1, just below the header, is the number logged with and without +91; the detail
        // screen lists its merged calls.
        ListView calls = main.findViewById(R.id.fragmentCallsList);
        row(calls, 1).findViewById(R.id.infoImage).performClick();
        Activity detail = open(CallsDetailActivity.class);

        assertEquals("Asha Rao", ((TextView) detail.findViewById(R.id.callDetailsName)).getText());
        assertEquals("+919876543210",
                ((TextView) detail.findViewById(R.id.callDetailsNumber)).getText());
        // Incoming is 300 s, or 5:00; outgoing is 125 + 45 = 170 s, or 2:50.
        assertEquals("5:00",
                ((TextView) detail.findViewById(R.id.totIncomingDurationContact)).getText());
        assertEquals("2:50",
                ((TextView) detail.findViewById(R.id.totOutgoingDurationContact)).getText());
        ListView list = detail.findViewById(R.id.callsDetailList);
        // a header and four calls, the rejected one with the default image
        assertEquals(5, list.getAdapter().getCount());
        // Detail rows start at 1 after the header and run newest first: 125 s outgoing, rejected,
        // 45 s outgoing, 300 s incoming.
        int[] icons = {R.drawable.phone_outgoing_blue, R.drawable.call_type_default,
                R.drawable.phone_outgoing_blue, R.drawable.phone_incoming_green};
        for (int i = 0; i < icons.length; i++)
            assertEquals(icons[i], icon(row(list, i + 1), R.id.callIndicatorImage));
        assertEquals("2:05", text(row(list, 1), R.id.callDetailDuration));
        // 125 s at the default 0.01 per second gives 1.25.
        assertEquals("\u20b9 1.25", text(row(list, 1), R.id.callDetailCost));

        // Received time is 300 of 470 s, about 64% of the chart, so a tap a fifth of the way round
        // lands in the received slice.
        tapSlice(detail.findViewById(R.id.contactChart), 0.2f);
        assertEquals("Received Calls: " + (float) (300 / 470.0 * 100) + "%",
                ShadowToast.getTextOfLatestToast());
    }

    /** Opens the screen that the last action started, with the intent it was given. */
    private static <T extends Activity> T open(Class<T> screen) {
        // Consuming the intent means the next check sees the one started after it.
        Intent intent = PhoneData.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what the new screen posted to the main looper before its views are checked.
        PhoneData.idle();
        return activity;
    }

    private static int icon(View row, int id) {
        // The shadow records which drawable resource the image was loaded from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
