/*
 * Shows one row per distinct number key, with durations and costs summed across calls, under a
 * list header, a banner ad and a dialer button. The first time the view is created, setAllValues
 * builds the rows from MainActivity.callerList and publishes them to MainActivity's CALLS* fields.
 * Later creations find those fields set and reuse the cached rows through setCallsFromMain instead
 * of reprocessing. The header occupies list position 0, so both click handlers subtract one to
 * index the row lists.
 */
package com.draviza.phonebill;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.draviza.calls.FetchAllCalls;

import java.io.InputStream;
import java.util.ArrayList;

public class Calls extends Fragment {

    ArrayList<Object> numberList = null;
    ArrayList<Object> nameList = null;
    ArrayList<Object> dateList = null;
    ArrayList<Object> durationList = null;
    ArrayList<Object> checkNumberList = null;
    ArrayList<Float> callCostList = null;
    ArrayList<Bitmap> bitmapArrayList = null;
    ArrayList<ArrayList<Object>> callerList = new ArrayList<>();
    FetchAllCalls fetchAllCalls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calls, container, false);

        AdView mAdView = (AdView)rootView.findViewById(R.id.callsAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ListView incomingList = (ListView)rootView.findViewById(R.id.fragmentCallsList);
        LayoutInflater li = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = li.inflate(R.layout.calls_list_header, null);
        // The header is added before setAdapter, which older ListView versions require.
        incomingList.addHeaderView(header);

        callerList = MainActivity.callerList;

        // Rows are rebuilt only when all seven cached lists are null; once setAllValues has stored
        // them, later views reuse the cached lists and photos and do not reflect changes to
        // callerList.
        if (MainActivity.CALLSnumberList == null && MainActivity.CALLSnameList == null &&
                MainActivity.CALLSdateList == null && MainActivity.CALLSdurationList == null &&
                MainActivity.CALLScheckNumberList == null && MainActivity.CALLSbitmapArrayList == null &&
                MainActivity.CALLScallCostList == null)
            setAllValues();
        else
            setCallsFromMain();

        CallsCustomAdapter ccadapter = new CallsCustomAdapter(
                rootView.getContext(),
                numberList,
                nameList,
                dateList,
                durationList,
                checkNumberList,
                bitmapArrayList,
                callCostList
        );

        incomingList.setAdapter(ccadapter);
        incomingList.setOnItemClickListener(new callsListClick());
        incomingList.setLongClickable(true);
        incomingList.setOnItemLongClickListener(new callsListLongClick());

        ImageView dialer = (ImageView) rootView.findViewById(R.id.dialerButton);
        dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_DIAL);
                // A "tel:" URI with an empty number opens the dialer with nothing filled in.
                i.setData(Uri.parse("tel:" ));
                startActivity(i);
            }
        });

        return rootView;
    }

    /**
     * Builds the merged rows in two passes: first grouping by key and summing, then formatting
     * durations and loading photos, so formatting only ever sees final totals.
     */
    private void setAllValues()
    {
        numberList = new ArrayList<>();
        nameList = new ArrayList<>();
        dateList = new ArrayList<>();
        durationList = new ArrayList<>();
        checkNumberList = new ArrayList<>();
        bitmapArrayList = new ArrayList<>();
        callCostList = new ArrayList<>();

        fetchAllCalls = new FetchAllCalls();

        // Merge calls to the same number into one row, summing duration and cost
        for(int i=0;i<callerList.size();i++) {
            // Column 6 is the grouping key for merging; column 7 is the call's cost and must parse
            // as a float.
            Object temp = callerList.get(i).get(6);

            // A key already seen is merged into its first row, except the key "UNKNOWN" (compared
            // case-insensitively), which always gets a row of its own. Example: two calls with the
            // same key, durations 30 and 45 and costs 1.5 and 2.0, become one row with 75 and 3.5,
            // keeping the first call's number, name and date.
            if (checkNumberList.indexOf(temp)!=-1 && !temp.toString().equalsIgnoreCase("UNKNOWN")) {

                int previousI = checkNumberList.indexOf(callerList.get(i).get(6));
                // Both stored values are parsed as integers before adding, so column 5 must hold
                // integer text; the sum is stored back as an Integer.
                durationList.set(previousI,
                        Integer.parseInt(durationList.get(previousI).toString()) +
                                Integer.parseInt(callerList.get(i).get(5).toString()));
                callCostList.set(previousI,
                        callCostList.get(previousI) +
                                Float.parseFloat(callerList.get(i).get(7).toString()));
            }
            else {
                numberList.add(callerList.get(i).get(0));
                nameList.add(callerList.get(i).get(1));
                dateList.add(callerList.get(i).get(2));
                durationList.add(callerList.get(i).get(5));
                // checkNumberList records each row's key at the same index, which is how indexOf
                // locates the row to merge into.
                checkNumberList.add(temp);
                callCostList.add(Float.parseFloat(callerList.get(i).get(7).toString()));
            }

        }

        // Runs over the merged rows only, so each distinct key has its photo looked up once.
        for(int i=0;i<durationList.size();i++) {
            durationList.set(i, FetchAllCalls.formatDuration(durationList.get(i)));
            InputStream is = fetchAllCalls.getPhotoFromNumber(
                    getActivity().getContentResolver(),
                    numberList.get(i).toString()
            );
            // Exactly one entry, null when there is no stream or no decodable bitmap, is added per
            // row so bitmapArrayList stays aligned with the other lists.
            if(is!=null) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if(bitmap!=null) {
                    bitmap = fetchAllCalls.getCroppedBitmap(bitmap, bitmap.getWidth());
                    bitmapArrayList.add(bitmap);
                }
                else
                    bitmapArrayList.add(null);
            }
            else
                bitmapArrayList.add(null);

        }

        // Publishes the finished lists by reference so later fragment views skip the merge and
        // photo lookups.
        MainActivity.CALLSnumberList = numberList;
        MainActivity.CALLSnameList = nameList;
        MainActivity.CALLSdateList = dateList;
        MainActivity.CALLSdurationList = durationList;
        MainActivity.CALLScheckNumberList = checkNumberList;
        MainActivity.CALLSbitmapArrayList = bitmapArrayList;
        MainActivity.CALLScallCostList = callCostList;
    }

    /**
     * Takes the cached lists from MainActivity by reference instead of rebuilding them.
     */
    private void setCallsFromMain() {

        numberList = MainActivity.CALLSnumberList;
        nameList = MainActivity.CALLSnameList;
        dateList = MainActivity.CALLSdateList;
        durationList = MainActivity.CALLSdurationList;
        checkNumberList = MainActivity.CALLScheckNumberList;
        bitmapArrayList = MainActivity.CALLSbitmapArrayList;
        callCostList = MainActivity.CALLScallCostList;
    }

    private class callsListClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position 0 is the list header
            if (position!=0) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Subtracting one maps the list position past the header to the matching row
                // index.
                callIntent.setData(Uri.parse("tel:" + numberList.get(position-1).toString()));
                startActivity(callIntent);

            }

        }

    }

    private class callsListLongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Long-pressing the header returns false, so that press is not consumed; long-pressing
            // a row opens the dialer with the number filled in.
            boolean consumed = false;
            if (position!=0) {
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + numberList.get(position - 1).toString()));
                startActivity(i);

                consumed = true;
            }
            return consumed;
        }
    }

}
