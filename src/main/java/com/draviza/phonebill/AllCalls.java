/*
 * Shows every call-log row from the list shared through MainActivity.callerList, one entry per
 * call with no merging, under a banner ad. onCreate first takes the shared list, then setAllValues
 * splits each row into parallel lists, then AllCallsCustomAdapter reads those lists by the same
 * position. Because the lists are filled together in one loop, index i in each list describes the
 * same call. Tapping an entry calls that number straight away.
 */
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

public class AllCalls extends Activity {

    /**
     * Parallel per-call lists filled by setAllValues and handed to the adapter by reference; index
     * i of every list belongs to the same call.
     */
    ArrayList<Object> numberList = null;
    ArrayList<Object> nameList = null;
    ArrayList<Object> dateList = null;
    ArrayList<Object> durationList = null;
    ArrayList<Object> checkNumberList = null;
    ArrayList<String> typeList = null;
    ArrayList<ArrayList<Object>> callerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_calls);

        AdView mAdView = (AdView)findViewById(R.id.allCallsAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must run before setAllValues, which iterates callerList; the list is shared with
        // MainActivity rather than copied.
        callerList = MainActivity.callerList;

        setAllValues();

        ListView allCallsList = (ListView)findViewById(R.id.allCallList);
        allCallsList.setAdapter(new AllCallsCustomAdapter(
                this,
                numberList,
                nameList,
                dateList,
                durationList,
                checkNumberList,
                typeList
        ));
        allCallsList.setOnItemClickListener(new allCallsListClick());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so returning true shows a menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds all lists from scratch, so calling it again replaces earlier results rather than
     * appending to them.
     */
    private void setAllValues()
    {
        numberList = new ArrayList<>();
        nameList = new ArrayList<>();
        dateList = new ArrayList<>();
        durationList = new ArrayList<>();
        checkNumberList = new ArrayList<>();
        typeList = new ArrayList<>();

        for(int i=0;i<callerList.size();i++) {

            // Row columns used here: 0 is the number, 1 the name and 2 the date; column 3 holds
            // the numeric call type and column 5 the duration.
            numberList.add(callerList.get(i).get(0));
            nameList.add(callerList.get(i).get(1));
            dateList.add(callerList.get(i).get(2));

            // Every row adds one type entry; a code other than 1, 2 and 3 gets a label that keeps
            // the layout's default type image.
            if(Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.INCOMING_TYPE) {
                typeList.add("INCOMING");
            }

            else if(Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.OUTGOING_TYPE) {
                typeList.add("OUTGOING");
            }

            else if(Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.MISSED_TYPE) {
                typeList.add("MISSED");
            }

            else {
                typeList.add("OTHER");
            }

            // The raw duration is stored first and formatted in the pass below.
            durationList.add(callerList.get(i).get(5));

        }

        //format the duration
        for(int i=0;i<durationList.size();i++) {
            // Replaces each raw duration in place with FetchAllCalls.formatDuration's result,
            // keeping the indexes aligned with the other lists.
            durationList.set(i, FetchAllCalls.formatDuration(durationList.get(i)));
        }

    }

    private class allCallsListClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // No header view is added to this list, so the clicked position is used directly as
            // the index into numberList. ACTION_CALL places the call without showing the dialer
            // first.
            callIntent.setData(Uri.parse("tel:" + numberList.get(position).toString()));
            startActivity(callIntent);
        }

    }
}
