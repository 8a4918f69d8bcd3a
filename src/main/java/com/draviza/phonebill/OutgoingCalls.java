package com.draviza.phonebill;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.draviza.calls.FetchAllCalls;

import java.util.ArrayList;

/**
 * OutgoingCalls activity class is designed for showing number of outgoing calls ,
 * number, call date and duration in the listview
 *
 */
public class OutgoingCalls extends Activity {

    // Declaration of all variables
    ArrayList<ArrayList<Object>> callerList = new ArrayList<ArrayList<Object>>();
    /**
     * These lists stay null until setAllValues runs, so it has to run before the adapter is built.
     */
    ArrayList<Object> numberList = null;
    ArrayList<Object> nameList = null;
    ArrayList<Object> dateList = null;
    ArrayList<Object> durationList = null;
    ArrayList<Object> checkNumberList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Initialise Layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ougoing_calls);

        // AdMob implementation
        AdView mAdView = (AdView) findViewById(R.id.outgoingAdView);
        // The ad request is built with no extra targeting options.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Set all Array list values
        callerList = MainActivity.callerList;
        setAllValues();

        // Set outgoing call list item onClick
        // RECEIVE ALL ARRAY LIST TO LISTVIEW (CUSTOM LISTVIEW)
        ListView outgoingCallsUsingAdapter  = (ListView) findViewById(R.id.outgoingCallsList);
        // The adapter gets the same list objects, so the durations must already be formatted
        // before this point.
        final OutgoingCallsCustomAdapter outgoingCallsListAdapter =
                new OutgoingCallsCustomAdapter(
                        this,
                        numberList,
                        nameList,
                        dateList,
                        durationList,
                        checkNumberList
                );
        outgoingCallsUsingAdapter.setAdapter(outgoingCallsListAdapter);
        outgoingCallsUsingAdapter.setOnItemClickListener(new outgoingCallsListClick());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so no items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets all the value to each array list
     */
    private void setAllValues(){
        // Rows are filtered from callerList, whose entries are read by index: 0 number, 1 name, 2
        // date, 3 type, 5 duration in raw form.
        int i;

        // Initialise ArrayList
        numberList = new ArrayList<Object>();
        nameList = new ArrayList<Object>();
        dateList = new ArrayList<Object>();
        durationList = new ArrayList<Object>();
        // checkNumberList is never filled here, so the adapter receives it empty.
        checkNumberList = new ArrayList<Object>();

        // Set appropriate value to each array List if type belongs to 2
        for( i = 0;  i<callerList.size() ; i++) {
            // Only type 2 rows are kept; a type field that isn't an integer string makes parseInt
            // throw and stops the activity.
            if (Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.OUTGOING_TYPE) {

                numberList.add(callerList.get(i).get(0));
                nameList.add(callerList.get(i).get(1));
                dateList.add(callerList.get(i).get(2));
                // After this loop all four lists hold one entry per outgoing call, in callerList
                // order, so a list position maps to the same call in each.
                durationList.add(callerList.get(i).get(5));

            }
        }

        // Format duration into from (HH:mm:ss) format
        for(i = 0 ; i < durationList.size(); i++ ) {
            durationList.set(i,FetchAllCalls.formatDuration(durationList.get(i)));
        }
    }


    /**
     * CLASS for storing onClick events for clicking the particular number from listView
     */
    private class outgoingCallsListClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {

            // Opens the phone dialing activity for calling the particular number from list
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Position indexes numberList directly because this list has no header view;
            // ACTION_CALL dials at once rather than opening the dialer.
            callIntent.setData(Uri.parse("tel:" + numberList.get(position).toString()));
            startActivity(callIntent);
        }
    }
}
