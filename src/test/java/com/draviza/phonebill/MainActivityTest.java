/*
 * Drives MainActivity on the shared call log plus four text messages. It checks the three
 * action-bar tabs, the rows each tab shows, the intents its taps start and the options menu. start
 * fills the providers before the activity is built, so the call log is read and priced during
 * setup. The summary and message tabs fill only once they are shown and the looper is idled. The
 * static helpers tapSlice, assertIntent, row and text are also used by CallListsTest. assertIntent
 * consumes one started intent per call, so checks must follow the order of the taps.
 */
package com.draviza.phonebill;

import static com.draviza.stubs.PhoneProviders.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.draviza.stubs.PhoneProviders;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its start, its three tabs and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        PhoneData.standardLog();
        // The four messages have types 1, 2, 3 and 1; the 32-day-old one falls outside the tab,
        // and the first has a line break and runs longer than a row shows.
        PhoneProviders.sms("+919876543210", daysAgo(0, 0, 5), 1,
                "Reached the station,\nsee you at gate 2 in ten minutes");
        PhoneProviders.sms("5550001", daysAgo(2, 9, 0), 2, "Sent the bill");
        PhoneProviders.sms("5550002", daysAgo(30, 9, 0), 3, "Call back");
        PhoneProviders.sms("5550003", daysAgo(32, 9, 0), 1, "Too old to show");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs what the activity posted during setup before any test looks at it.
        PhoneData.idle();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    @Test
    public void startShowsThreeTabsAndPricesTheCallLog() {
        ActionBar bar = main.getActionBar();
        assertEquals(3, bar.getTabCount());
        // The tab titles are custom TextViews, read through each tab's custom view.
        assertEquals("Calls", ((TextView) bar.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Summary", ((TextView) bar.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("Messages", ((TextView) bar.getTabAt(2).getCustomView()).getText().toString());
        // With no dated tariff stored, only the default row is loaded.
        assertEquals(1, MainActivity.tariffList.size());
        assertEquals(12, MainActivity.callerList.size());
        // 125 s outgoing at the default 0.01 per second; the incoming call costs nothing
        assertEquals(1.25f, (Float) MainActivity.callerList.get(0).get(7), 0.0001f);
        // Index 3 is the 300 s incoming call.
        assertEquals(0f, (Float) MainActivity.callerList.get(3).get(7), 0f);
    }

    @Test
    public void tappingOrSwipingATabBoldsOnlyItsTitle() {
        // The ids are not in tab order: tabTitle1 is the Calls title and tabTitle0 the Summary
        // one.
        TextView calls = main.findViewById(R.id.tabTitle1);
        TextView summary = main.findViewById(R.id.tabTitle0);
        TextView messages = main.findViewById(R.id.tabTitle2);
        assertTitle(calls, true);
        assertTitle(summary, false);

        // Selecting a tab moves the pager, and moving the pager selects the tab; both ways must
        // restyle the titles.
        main.getActionBar().getTabAt(1).select();
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertTitle(calls, false);
        assertTitle(summary, true);

        main.mViewPager.setCurrentItem(2);
        assertEquals(2, main.getActionBar().getSelectedNavigationIndex());
        assertTitle(summary, false);
        assertTitle(messages, true);
    }

    @Test
    public void callsTabMergesEachNumberAndPlacesCalls() {
        ListView list = main.findViewById(R.id.fragmentCallsList);
        // a header, then Asha, Ravi, the hidden number twice (never merged) and four others
        assertEquals(9, list.getAdapter().getCount());
        View asha = row(list, 1);
        assertEquals("Asha Rao", text(asha, R.id.callerName));
        // 125 + 0 + 45 + 300 = 470 s across both forms of the number.
        assertEquals("7:50", text(asha, R.id.callDuration));
        // Only the outgoing 125 s and 45 s are charged at 0.01 per second: 1.25 + 0.45 = 1.7.
        assertEquals("\u20B9 1.7", text(asha, R.id.callAmount));
        assertEquals("Ravi Kumar", text(row(list, 2), R.id.callerName));
        // Rows 3 and 4 are the hidden number's 30 s and 0 s calls, kept apart.
        assertEquals("0:30", text(row(list, 3), R.id.callDuration));
        assertEquals("0:00", text(row(list, 4), R.id.callDuration));

        list.performItemClick(asha, 1, 1);
        // The tap calls the ten-digit form of the merged number.
        assertIntent(Intent.ACTION_CALL, "tel:9876543210");
        // The long-click listener is called directly; it opens the dialer with the number instead
        // of calling it.
        list.getOnItemLongClickListener().onItemLongClick(list, asha, 1, 1);
        assertIntent(Intent.ACTION_DIAL, "tel:9876543210");
        asha.findViewById(R.id.infoImage).performClick();
        Intent detail = PhoneData.nextStarted();
        assertEquals(CallsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets its number through the CHECK_NUMBER extra.
        assertEquals("9876543210", detail.getStringExtra(MainActivity.CHECK_NUMBER));
        ((View) list.getParent()).findViewById(R.id.dialerButton).performClick();
        // The dialer button sits beside the list in its parent and opens the dialer with an empty
        // number.
        assertIntent(Intent.ACTION_DIAL, "tel:");
    }

    @Test
    public void summaryTabIsBuiltWhenShown() {
        ListView list = main.findViewById(R.id.summaryList);
        // No header yet, because the summary list is filled only after its tab is selected.
        assertEquals(0, list.getHeaderViewsCount());

        main.getActionBar().getTabAt(1).select();
        PhoneData.idle();
        // Incoming is 300 + 180 + 30 + 120 + 90 = 720 s; outgoing is 125 + 45 + 100 + 10 = 280 s.
        assertEquals("12:00", ((TextView) main.findViewById(R.id.totIncomingDuration)).getText());
        assertEquals("4:40", ((TextView) main.findViewById(R.id.totOutgoingDuration)).getText());
        // the five numbers with most talk time, most first
        assertEquals(6, list.getAdapter().getCount());
        // Talk times are 470, 180, 120, 100 and 90 s; the hidden number's 30 s and the 10 s number
        // fall below the fifth.
        String[] top = {"9876543210", "9123456780", "9000000001", "9000000002", "9000000003"};
        for (int i = 0; i < top.length; i++)
            assertEquals(top[i], text(row(list, i + 1), R.id.summaryCallerNumber));
        assertEquals("7:50", text(row(list, 1), R.id.summaryCallDuration));

        PieChart chart = main.findViewById(R.id.callsChart);
        // 720 of 1000 s makes the received slice 72%, so each tap aims at the middle of its slice.
        tapSlice(chart, 0.72f / 2);
        assertEquals("Received Calls: 72.0%", ShadowToast.getTextOfLatestToast());
        tapSlice(chart, 0.72f + 0.28f / 2);
        assertEquals("Outgoing Calls: 28.0%", ShadowToast.getTextOfLatestToast());

        list.performItemClick(row(list, 2), 2, 2);
        Intent detail = PhoneData.nextStarted();
        assertEquals(CallsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 2 is the number with the second-most talk time.
        assertEquals("9123456780", detail.getStringExtra(MainActivity.CHECK_NUMBER));
        ((View) list.getParent()).findViewById(R.id.dialerButton).performClick();
        assertIntent(Intent.ACTION_DIAL, "tel:");
    }

    @Test
    public void messagesTabShowsTheLastMonthNewestFirst() {
        // Moving the pager to page 2 also loads the messages tab.
        main.mViewPager.setCurrentItem(2);
        PhoneData.idle();
        ListView list = main.findViewById(R.id.messagesList);
        // the message 32 days old is left out
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Asha Rao", text(first, R.id.messageName));
        // The line break becomes a space, and the text is cut after 40 characters and followed by
        // an ellipsis.
        assertEquals("Reached the station, see you at gate 2 i...", text(first, R.id.messageText));
        // Type 1 reads Received, type 2 Sent and type 3 Draft.
        assertEquals("Received:", text(first, R.id.messageType));
        View second = row(list, 1);
        assertEquals("5550001", text(second, R.id.messageName));
        assertEquals("Sent the bill", text(second, R.id.messageText));
        assertEquals("Sent:", text(second, R.id.messageType));
        assertEquals("Draft:", text(row(list, 2), R.id.messageType));

        list.performItemClick(second, 1, 1);
        // Tapping a message opens an sms: URI for its address; the button below opens one with no
        // address.
        assertIntent(Intent.ACTION_VIEW, "sms:5550001");
        ((View) list.getParent()).findViewById(R.id.dialerButton).performClick();
        assertIntent(Intent.ACTION_VIEW, "sms:");
    }

    @Test
    public void menuOpensEachScreenAndTheContacts() {
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // Menu items 0 to 4 each start one of these screens, in this order.
        Class<?>[] screens = {TariffSetting.class, AllCalls.class, IncomingCalls.class,
                OutgoingCalls.class, MissedCalls.class};
        for (int i = 0; i < screens.length; i++) {
            menu.performItemAction(menu.getItem(i), 0);
            assertEquals(screens[i].getName(), PhoneData.nextStarted().getComponent().getClassName());
        }
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        // Item 5 opens the system contacts list, not a screen of the app.
        menu.performItemAction(menu.getItem(5), 0);
        Intent contacts = PhoneData.nextStarted();
        assertEquals(Intent.ACTION_VIEW, contacts.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, contacts.getData());
        // The menu actions started exactly six intents.
        assertNull(PhoneData.nextStarted());
    }

    /** A tap on the chart at the given fraction of the way round from its rotation angle. */
    static void tapSlice(PieChart chart, float fraction) {
        // The fraction of a full turn is converted to radians; because screen y grows downward,
        // larger angles run clockwise from the x axis.
        double angle = Math.toRadians(fraction * 360);
        // The radius of the largest circle that fits the view.
        float r = Math.min(chart.getWidth(), chart.getHeight()) / 2f;
        // A zero size would mean layout never ran and every tap would hit the centre.
        assertTrue("the chart is laid out", r > 0);
        // The tap point lies 0.6 of the radius out from the centre along that angle.
        float x = chart.getWidth() / 2f + (float) Math.cos(angle) * r * 0.6f;
        float y = chart.getHeight() / 2f + (float) Math.sin(angle) * r * 0.6f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a single tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            chart.dispatchTouchEvent(event);
            // Events from obtain are pooled, so each one is recycled after dispatch.
            event.recycle();
        }
    }

    static void assertIntent(String action, String data) {
        Intent intent = PhoneData.nextStarted();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    private static void assertTitle(TextView title, boolean selected) {
        // The text size is in pixels; dividing by scaledDensity turns it back into sp.
        float sp = title.getTextSize() / title.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(selected ? 16f : 14f, sp, 0.01f);
        // A title with no typeface set counts as normal style.
        int style = title.getTypeface() == null ? Typeface.NORMAL : title.getTypeface().getStyle();
        assertEquals(selected ? Typeface.BOLD : Typeface.NORMAL, style);
    }

    static View row(ListView list, int position) {
        // A ListView with headers returns an adapter that includes them, so position 0 is the
        // header there; a null convertView builds a fresh row each time.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
