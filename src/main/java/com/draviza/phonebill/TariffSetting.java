/*
 * Lists tariff records and lets the user add, modify or delete them. onCreate takes
 * MainActivity.tariffList, and setValues splits its rows into static parallel lists that a
 * TariffCustomAdapter shows. The add button, or a tap on row 0, opens a TariffDialogFragment; the
 * string in tag records the mode as "ADD_BUTTON" or "MODIFY". The date click handlers read tag and
 * open a date picker only when not modifying. A long press on any other row asks for confirmation,
 * deletes the record, reloads MainActivity's tariffs and restarts the activity so onCreate
 * rebuilds the lists.
 */
package com.draviza.phonebill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.draviza.calls.DatePickerFragment;
import com.draviza.calls.TariffDBOperations;
import com.draviza.calls.TariffDialogFragment;

import java.util.ArrayList;

public class TariffSetting extends Activity {

    /**
     * Rebuilt by setValues on every onCreate; index i in each list matches row i of tariffList and
     * of the ListView.
     */
    public static ArrayList<Integer> tariffId = null;
    public static ArrayList<Long> fromDate = null;
    public static ArrayList<Long> toDate = null;
    public static ArrayList<Float> ratePerSec = null;
    public static ArrayList<Float> ratePerMin = null;
    public static ArrayList<String> contactType = null;
    public static ArrayList<ArrayList<Object>> tariffList = null;

    /**
     * Assigned just before each dialog is shown.
     */
    public static Intent tariffActivity = null;
    public static TariffDialogFragment tariffDialog = null;
    /**
     * Mode of the last dialog opened, also used as its fragment tag; the date click handlers read
     * it.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff_setting);

        AdView mAdView = (AdView) findViewById(R.id.tariffAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Assigns MainActivity's list object itself, not a copy.
        tariffList = MainActivity.tariffList;
        setValues();
        // A dialog restored after recreation keeps its mode; so does the tag that the date
        // pickers check.
        if (savedInstanceState != null)
            tag = savedInstanceState.getString("tag");

        // This local ListView shadows the static tariffList field for the rest of onCreate.
        ListView tariffList = (ListView) findViewById(R.id.tariffList);
        TariffCustomAdapter tariffCustomAdapter = new TariffCustomAdapter(TariffSetting.this, tariffId, fromDate, toDate, ratePerSec, ratePerMin, contactType);
        tariffList.setAdapter(tariffCustomAdapter);

        tariffList.setLongClickable(true);
        // A long press deletes; a short tap modifies the default row or shows another row's rate.
        tariffList.setOnItemLongClickListener(new tariffListLongClick());
        tariffList.setOnItemClickListener(new tariffListClick());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this activity adds no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // action_settings is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each tariffList row must hold, at indexes 0 to 5: id, from millis, to millis, per-second
     * rate, per-minute rate and contact type. Values are parsed from their toString, so a
     * non-numeric value throws NumberFormatException.
     */
    private void setValues()
    {
        tariffId = new ArrayList<Integer>();
        fromDate = new ArrayList<Long>();
        toDate = new ArrayList<Long>();
        ratePerSec = new ArrayList<Float>();
        ratePerMin = new ArrayList<Float>();
        contactType = new ArrayList<String>();
        for (int i=0; i<tariffList.size(); i++)
        {
            tariffId.add(Integer.parseInt(tariffList.get(i).get(0).toString()));
            // Row 0 is the default tariff; its stored dates are not parsed, and 0 is stored for
            // both.
            if (i == 0)
            {fromDate.add(0l); toDate.add(0l);} else
            {
                fromDate.add(Long.parseLong(tariffList.get(i).get(1).toString()));
                toDate.add(Long.parseLong(tariffList.get(i).get(2).toString()));
            }
            ratePerSec.add(Float.parseFloat(tariffList.get(i).get(3).toString()));
            ratePerMin.add(Float.parseFloat(tariffList.get(i).get(4).toString()));
            contactType.add(tariffList.get(i).get(5).toString());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tag);
    }

    public void addTariffRecord(View view)
    {
        tariffDialog = new TariffDialogFragment();
        tariffActivity = getIntent();
        // The same string serves as the fragment tag and as the mode that onFromDateClick and
        // onToDateClick check.
        tag = "ADD_BUTTON";
        tariffDialog.show(getFragmentManager(), tag);
    }

    public void onFromDateClick(View view)
    {
        // In MODIFY mode no picker opens, so the default record's dates cannot be set. The tags
        // "FROMDATE" and "TODATE" tell the picker which field it is filling.
        if (!tag.equalsIgnoreCase("MODIFY"))
        {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.show(getFragmentManager(), "FROMDATE");
        }
    }

    public void onToDateClick(View view)
    {
        if (!tag.equalsIgnoreCase("MODIFY"))
        {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.show(getFragmentManager(), "TODATE");
        }
    }

    private class tariffListClick implements AdapterView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> a, View v, int position, long id)
        {
            // Only the default row opens the editor, in MODIFY mode.
            if (position == 0)
            {
                tariffDialog = new TariffDialogFragment();
                tariffActivity = getIntent();
                tag = "MODIFY";
                tariffDialog.show(getFragmentManager(), tag);
            }
            else
            {
                // Uses the same rule as the adapter: show the per-second rate when it is above
                // zero, otherwise the per-minute rate.
                if (ratePerSec.get(position)>0.0f)
                    Toast.makeText(v.getContext(), "Rate: " +  String.valueOf(ratePerSec.get(position)) + "/sec",  Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(v.getContext(), "Rate: " +  String.valueOf(ratePerMin.get(position)) + "/min",  Toast.LENGTH_LONG).show();
            }
        }
    }

    private class tariffListLongClick implements AdapterView.OnItemLongClickListener
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> a, View v, final int position, long id)
        {
            // The default row is protected from deletion.
            if (position == 0)
            {
                Toast.makeText(v.getContext(), "Default record can only be modified", Toast.LENGTH_LONG).show();
            }
            else
            {
                final TariffDBOperations tariffDBOperations = new TariffDBOperations(v.getContext());
                new AlertDialog.Builder(v.getContext()).setMessage("You want to delete this record?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Deletes by the row's tariff id and calls MainActivity.getTariff
                                // before finishing. Restarting with the same intent then runs
                                // onCreate again, which re-reads MainActivity.tariffList and
                                // rebuilds every static list.
                                tariffDBOperations.deleteRecord(tariffId.get(position));
                                MainActivity.getTariff(v.getContext());
                                finish();
                                startActivity(getIntent());
                            }
                        }).setNegativeButton("No", null).show();
            }
            // Returning true marks the long press as handled, so the item click listener does not
            // also fire.
            return true;
        }
    }

}
