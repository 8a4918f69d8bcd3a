/*
 * Checks the tariff settings screen: listing, tapping and deleting tariffs, adding one through the
 * dialog and its two date pickers, changing the default rate, and the 1234 code. It also checks
 * how TariffDBOperations numbers rows and counts reads. Every test starts with the default row
 * plus one dated tariff from 20 to 15 days ago, then reaches the screen through MainActivity's
 * menu. A save or delete finishes the screen and starts it again, so tests call reopen to build
 * the new TariffSetting from that intent before checking the list. Dates are local midnights from
 * PhoneData.midnight, the same values the pickers produce.
 */
package com.draviza.phonebill;

import static com.draviza.phonebill.PhoneData.midnight;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.draviza.calls.TariffDBOperations;
import com.draviza.stubs.PhoneProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Jobs 11-14: tariff settings, adding a tariff with the date pickers, the default, code 1234. */
@RunWith(RobolectricTestRunner.class)
public class TariffSettingTest {

    /**
     * Every activity a test builds, so destroy can take each one through pause, stop and destroy.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private TariffSetting settings;

    /** A dated tariff 20 to 15 days ago at 0.5/min, then MainActivity and its Tariff settings item. */
    @Before
    public void openSettings() {
        PhoneProviders.register();
        // Stored as from and to strings of epoch milliseconds, with a per-second rate of 0 and a
        // per-minute rate of 0.5.
        db().insertRecord(String.valueOf(midnight(20)), String.valueOf(midnight(15)), 0, 0.5f);
        MainActivity main = start(MainActivity.class, null);
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // The menu item only starts TariffSetting by intent; reopen then builds it.
        menu.performItemAction(menu.findItem(R.id.action_settings), 0);
        settings = reopen();
    }

    @After
    public void destroy() {
        for (ActivityController<? extends Activity> c : controllers)
            c.pause().stop().destroy();
    }

    @Test
    public void listShowsTariffsTapToastsRateLongPressDeletesDatedRowButNotDefault() {
        assertEquals(2, list().getCount());
        // The default row has no end date and shows its per-second rate.
        assertRow(0, "Default", "", "₹ 0.01/sec");
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy");
        // Dated rows show their dates as dd MMM yyyy, unlike the dialog's dd - MMM - yyyy.
        assertRow(1, f.format(new Date(midnight(20))), f.format(new Date(midnight(15))), "₹ 0.5/min");
        list().performItemClick(row(1), 1, 1);
        assertEquals("Rate: 0.5/min", ShadowToast.getTextOfLatestToast());

        // A long press on the default row only toasts: no confirm dialog appears and nothing is
        // deleted.
        longPress(0);
        assertEquals("Default record can only be modified", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, db().getAllRecords().size());

        longPress(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You want to delete this record?", shadowOf(ask).getMessage().toString());
        // Confirming deletes the row and finishes the screen, which starts itself again.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneData.idle();
        assertTrue(settings.isFinishing());
        settings = reopen();
        assertEquals(1, list().getCount());
        assertRow(0, "Default", "", "₹ 0.01/sec");
        assertEquals(1, db().getAllRecords().size());
    }

    @Test
    public void addTariffWithDatePickersStoresItListsItAndPricesCallsInItsRange() {
        Dialog d = openAdd();
        // A fresh dialog sets both dates to today's local midnight.
        String today = new SimpleDateFormat("dd - MMM - yyyy").format(new Date(midnight(0)));
        assertEquals(today, text(d, R.id.fromDate));
        assertEquals(today, text(d, R.id.toDate));
        // From 10 days ago to 5 days ago, so the to date lies after the from date.
        pick(d, R.id.fromDate, "FROMDATE", 10);
        pick(d, R.id.toDate, "TODATE", 5);
        SimpleDateFormat f = new SimpleDateFormat("dd - MMM - yyyy");
        assertEquals(f.format(new Date(midnight(10))), text(d, R.id.fromDate));
        assertEquals(f.format(new Date(midnight(5))), text(d, R.id.toDate));
        ((RadioButton) d.findViewById(R.id.minutesRadio)).performClick();
        ((EditText) d.findViewById(R.id.callRate)).setText("0.5");
        d.findViewById(R.id.saveButton).performClick();

        // Rows come back in id order: 0 is the default, 1 the tariff from openSettings, and 2 this
        // one, the highest id plus one.
        ArrayList<Object> added = db().getAllRecords().get(2);
        assertEquals("2", added.get(0));
        assertEquals(String.valueOf(midnight(10)), added.get(1));
        assertEquals(String.valueOf(midnight(5)), added.get(2));
        // Minutes were chosen, so the per-second column is 0 and the rate sits in the per-minute
        // column.
        assertEquals(0f, Float.parseFloat(added.get(3).toString()), 0f);
        assertEquals(0.5f, Float.parseFloat(added.get(4).toString()), 0f);
        assertTrue(settings.isFinishing());
        settings = reopen();
        SimpleDateFormat g = new SimpleDateFormat("dd MMM yyyy");
        assertRow(2, g.format(new Date(midnight(10))), g.format(new Date(midnight(5))), "₹ 0.5/min");

        // 120 s inside the range: 0.5/min gives 1.0 where the default 0.01/sec would give 1.2.
        PhoneProviders.call("9876543210", "Asha", PhoneProviders.daysAgo(7, 12, 0), 120, CallLog.Calls.OUTGOING_TYPE);
        // A new MainActivity reloads the tariffs and the log into its static lists, so callerList
        // is priced with the new tariff.
        start(MainActivity.class, null);
        assertEquals(1.0f, (Float) MainActivity.callerList.get(0).get(7), 1e-6f);
    }

    @Test
    public void dialogRefusesBadRateReversedOrOverlappingDatesAndCancelStoresNothing() {
        Dialog d = openAdd();
        EditText rate = d.findViewById(R.id.callRate);
        View save = d.findViewById(R.id.saveButton);
        // An empty rate is refused first, with an error on the field.
        save.performClick();
        assertEquals("Enter the rate", rate.getError().toString());
        rate.setText("abc");
        save.performClick();
        assertEquals("Enter valid rate", rate.getError().toString());

        rate.setText("0.5");
        // the last range encloses the stored one (20 to 15 days ago)
        int[][] ranges = {{3, 4}, {17, 2}, {25, 16}, {22, 13}};
        String[] toasts = {"From date should be less than To date", "From date overlap with other records",
                "To date overlap with other records", "To date overlap with other records"};
        for (int i = 0; i < ranges.length; i++) {
            pick(d, R.id.fromDate, "FROMDATE", ranges[i][0]);
            pick(d, R.id.toDate, "TODATE", ranges[i][1]);
            save.performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // No refused save closes the dialog, finishes the screen or stores a row.
        assertTrue(d.isShowing());
        assertFalse(settings.isFinishing());
        assertEquals(2, db().getAllRecords().size());

        d.findViewById(R.id.cancelButton).performClick();
        assertFalse(d.isShowing());
        assertEquals(2, db().getAllRecords().size());
    }

    @Test
    public void recreatedScreenKeepsItsDialogWorking() {
        openAdd();
        ActivityController<? extends Activity> c = controllers.get(controllers.size() - 1);
        // Recreation rebuilds the screen and restores the dialog fragment under its tag.
        c.recreate();
        settings = (TariffSetting) c.get();
        Dialog d = dialog("ADD_BUTTON");
        // The picker writes into TariffDialogFragment's static date text, so this text shows only
        // if the recreated dialog has pointed that static field at its own view.
        pick(d, R.id.fromDate, "FROMDATE", 10);
        assertEquals(new SimpleDateFormat("dd - MMM - yyyy").format(new Date(midnight(10))), text(d, R.id.fromDate));
        d.findViewById(R.id.cancelButton).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void tapOnDefaultRowModifiesDefaultRate() {
        String created = db().getCreationDate();
        list().performItemClick(row(0), 0, 0);
        PhoneData.idle();
        // Tapping the default row opens the dialog under the tag MODIFY, filled from the default
        // row.
        Dialog d = dialog("MODIFY");
        assertEquals("Default", text(d, R.id.fromDate));
        assertEquals("0.01", text(d, R.id.callRate));
        // The default rate is per second, so the seconds option starts checked.
        assertTrue(((RadioButton) d.findViewById(R.id.secondsRadio)).isChecked());
        ((RadioButton) d.findViewById(R.id.minutesRadio)).performClick();
        ((EditText) d.findViewById(R.id.callRate)).setText("0.6");
        d.findViewById(R.id.saveButton).performClick();

        ArrayList<Object> def = db().getAllRecords().get(0);
        // Switching to minutes zeroes the per-second column and moves the rate into the per-minute
        // one.
        assertEquals(0f, Float.parseFloat(def.get(3).toString()), 0f);
        assertEquals(0.6f, Float.parseFloat(def.get(4).toString()), 0f);
        // the creation date and read count survive: read since by getTariff and by this test
        assertEquals(created.replace("Count: 1", "Count: 3"), db().getCreationDate());
        settings = reopen();
        // Saving also restarts the screen, and the default row now shows the per-minute rate.
        assertRow(0, "Default", "", "₹ 0.6/min");
    }

    @Test
    public void rate1234ToastsCreationDateAndReadCountAndStoresNothing() {
        Dialog d = openAdd();
        ((EditText) d.findViewById(R.id.callRate)).setText("1234");
        d.findViewById(R.id.saveButton).performClick();
        PhoneData.idle();
        String toast = ShadowToast.getTextOfLatestToast();
        ArrayList<ArrayList<Object>> rows = db().getAllRecords();
        // Column 1 of the default row holds the creation date text, starting with today in E, dd
        // MMM yyyy.
        String created = rows.get(0).get(1).toString();
        assertTrue(created, created.startsWith(new SimpleDateFormat("E, dd MMM yyyy").format(new Date())));
        // MainActivity read the table once at its start.
        assertEquals(created + " Count: 1", toast);
        // The dialog closes with no row added and no screen restarted.
        assertFalse(d.isShowing());
        assertEquals(2, rows.size());
        assertNull(PhoneData.nextStarted());
    }

    @Test
    public void insertTakesMaxIdPlusOneAndEachReadCountsOnDefaultRow() {
        TariffDBOperations db = db();
        // Ids 0 and 1 already exist, so these two inserts take 2 and 3.
        db.insertRecord("1", "2", 0.1f, 0);
        db.insertRecord("3", "4", 0.2f, 0);
        db.deleteRecord(2);
        // After 2 is deleted the highest id is 3, so this insert takes 4 and id 2 is not reused.
        db.insertRecord("5", "6", 0.3f, 0);
        ArrayList<ArrayList<Object>> rows = db.getAllRecords();
        List<Object> ids = new ArrayList<>();
        for (ArrayList<Object> r : rows)
            ids.add(r.get(0));
        assertEquals(List.of("0", "1", "3", "4"), ids);

        // Column 2 of the default row is the read count, and each getAllRecords call raises it by
        // one.
        int count = Integer.parseInt(db.getAllRecords().get(0).get(2).toString());
        assertEquals(count + 1, Integer.parseInt(db.getAllRecords().get(0).get(2).toString()));
    }

    // --- helpers ---

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Builds TariffSetting from the intent the app just started. */
    private TariffSetting reopen() {
        // The intent that the last save, delete or menu tap started must name TariffSetting.
        Intent next = PhoneData.nextStarted();
        assertEquals(TariffSetting.class.getName(), next.getComponent().getClassName());
        return start(TariffSetting.class, next);
    }

    private static TariffDBOperations db() {
        // A new helper on the application context, so rows written through the screen are read
        // back here.
        return new TariffDBOperations(RuntimeEnvironment.getApplication());
    }

    private ListView list() {
        return settings.findViewById(R.id.tariffList);
    }

    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private void longPress(int position) {
        // Calls the long-click listener directly, as a long press would.
        list().getOnItemLongClickListener().onItemLongClick(list(), row(position), position, position);
    }

    private void assertRow(int position, String from, String to, String rate) {
        View r = row(position);
        assertEquals(from, text(r, R.id.fromDate));
        assertEquals(to, text(r, R.id.toDate));
        assertEquals(rate, text(r, R.id.tariffRate));
    }

    private static String text(Object parent, int id) {
        // Dialogs and list rows use the same field ids, so one helper reads either.
        View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private Dialog dialog(String tag) {
        // Each dialog fragment is found under the tag it was shown with.
        Dialog d = ((DialogFragment) settings.getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** The screen's add button (android:onClick="addTariffRecord"). */
    private Dialog openAdd() {
        // The first child of the content frame is the layout's root; each Button directly inside
        // it is clicked.
        ViewGroup root = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof Button)
                root.getChildAt(i).performClick();
        // Runs the pending fragment transaction so the dialog is shown.
        PhoneData.idle();
        return dialog("ADD_BUTTON");
    }

    /** Taps a date of the dialog and sets its picker to midnight, days ago. */
    private void pick(Dialog d, int id, String tag, int days) {
        // The tap shows DatePickerFragment under FROMDATE or TODATE, opening on the date already
        // held.
        d.findViewById(id).performClick();
        PhoneData.idle();
        DatePickerDialog picker = (DatePickerDialog) dialog(tag);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(midnight(days));
        // Calendar months are zero-based, which is what updateDate expects.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // OK calls onDateSet, which stores local midnight of the chosen day and sets the dialog's
        // date text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneData.idle();
    }
}
