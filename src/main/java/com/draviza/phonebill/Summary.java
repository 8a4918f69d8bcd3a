/*
 * Builds the call summary tab: it merges call-log rows per number into summed durations and costs,
 * shows total incoming and outgoing duration and a pie chart of their shares in a list header, and
 * lists the merged entries through SummaryCustomAdapter. Work is split: onCreateView only inflates
 * the layout, loads an ad and keeps the root view, and onCreateWhenVisible builds everything else
 * the first time setUserVisibleHint reports the tab as visible. If all seven static summary lists
 * on MainActivity are set, it reuses them; if all are null, setAllValues rebuilds them from
 * MainActivity.callerList. Clicking a row opens CallsDetailActivity.
 */
package com.draviza.phonebill;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.draviza.calls.FetchAllCalls;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Summary extends Fragment {

    /**
     * Each row is read by index: 0 number, 1 name, 2 date, 3 call type, 5 duration in seconds, 6
     * merge key, 7 cost.
     */
    ArrayList<ArrayList<Object>> callerList = new ArrayList<ArrayList<Object>>();
    ArrayList<Object> numberList = null;
    ArrayList<Object> nameList = null;
    ArrayList<Object> durationList = null;
    ArrayList<Object> dateList = null;
    /**
     * Holds the merge key for each entry and is parallel to the number, name, date, duration,
     * bitmap and cost lists.
     */
    ArrayList<Object> checkNumberList = null;
    ArrayList<Bitmap> bitmapArrayList = null;
    /**
     * Summed cost for each merged entry, at the same index as checkNumberList.
     */
    ArrayList<Float> callCostList = null;
    /**
     * Sum of the column 5 durations of incoming-type rows, in seconds.
     */
    Integer totalIncomingCall = 0;
    Integer totalOutgoingCall = 0;
    Integer totalCall = 0;
    /**
     * Intent extra key under which the clicked entry's number is passed to CallsDetailActivity.
     */
    public static final String CHECK_NUMBER = "CHECK_NUMBER";
    /**
     * Static, so the value is shared by every instance: "YES" after a fresh rebuild and "NO" when
     * the cached lists are reused.
     */
    public static String sortingRequired = "NO";
    FetchAllCalls fetchAllCalls;

    private PieChart mChart;
    /**
     * Slice labels; the index matches the yData order and the entry index the toast uses to pick a
     * label.
     */
    private String[] xData = {
            "Received Calls",
            "Outgoing Calls"

    };
    private double[] yData;

    /**
     * Maps each merge key to its total raw seconds, filled before the durations are turned into
     * text.
     */
    public Map< String, Integer> map = new HashMap<String, Integer>();
    /**
     * Set by onCreateView and read by onCreateWhenVisible, so the view must be created before the
     * tab becomes visible.
     */
    View rootView = null;
    /**
     * Set on the first build so later visibility changes do not add a second header or adapter.
     */
    boolean isTabLoaded = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_summary, container, false);

        // AdMob implementation
        AdView mAdView = (AdView) rootView.findViewById(R.id.summaryAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        this.rootView = rootView;
        return rootView;
    }

    /**
     * Builds the header, chart and list from cached or freshly computed data, then wires row
     * clicks and the dialer button.
     */
    public void onCreateWhenVisible(){
        isTabLoaded = true;
        final View rootView = this.rootView;
        ListView summaryList = (ListView) rootView.findViewById(R.id.summaryList);
        LayoutInflater inflater = (LayoutInflater)
                rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listHeader = inflater.inflate(R.layout.summarylist_header, null);

        callerList = MainActivity.callerList;

        // Rebuilds only when all seven cached lists are null; otherwise it takes the cached lists
        // and totals as they are.
        if(MainActivity.SUMMARYnumberList== null && MainActivity.SUMMARYnameList== null && MainActivity.SUMMARYdateList== null
                && MainActivity.SUMMARYdurationList== null && MainActivity.SUMMARYcheckNumberList== null && MainActivity.SUMMARYbitmapArrayList== null
                && MainActivity.SUMMARYcallCostList== null)
        {
            setAllValues();
            sortingRequired = "YES";
            // Only the two totals are written back to MainActivity here.
            MainActivity.SUMMARYtotalIncomingCall = totalIncomingCall;
            MainActivity.SUMMARYtotalOutgoingCall = totalOutgoingCall;
        }
        else{
            numberList = MainActivity.SUMMARYnumberList;
            nameList = MainActivity.SUMMARYnameList;
            dateList = MainActivity.SUMMARYdateList;
            durationList = MainActivity.SUMMARYdurationList;
            checkNumberList = MainActivity.SUMMARYcheckNumberList;
            bitmapArrayList = MainActivity.SUMMARYbitmapArrayList;
            totalIncomingCall = MainActivity.SUMMARYtotalIncomingCall;
            totalOutgoingCall = MainActivity.SUMMARYtotalOutgoingCall;
            callCostList =  MainActivity.SUMMARYcallCostList;
            totalCall = totalIncomingCall + totalOutgoingCall;
            sortingRequired = "NO";
        }

        /*
         * setting duration formating
         * Convert the HH:mm:ss format
         */
        String inCalls = FetchAllCalls.formatDuration(totalIncomingCall);
        // Formats the raw second totals for the header, the same way each entry's duration is
        // formatted.
        String outCalls = FetchAllCalls.formatDuration(totalOutgoingCall);

        /*
         * set formated value on subheader of listview
         */
        ((TextView) listHeader.findViewById(R.id.totIncomingDuration)).setText(inCalls);
        ((TextView) listHeader.findViewById(R.id.totOutgoingDuration)).setText(outCalls);



        /*
         * setting the pie chart
         */

        double totalIncomingCallD = totalIncomingCall.doubleValue();
        double totalOutgoingCallD = totalOutgoingCall.doubleValue();
        double totalCallD = totalIncomingCallD + totalOutgoingCallD;
        // Example: 300 s incoming and 100 s outgoing give 400 total and slices {75, 25}. With both
        // totals at 0, the double division gives NaN for both slices.
        yData = new double[] { (totalIncomingCallD/totalCallD)*100,100-(totalIncomingCallD/totalCallD)*100};
        mChart = (PieChart) listHeader.findViewById(R.id.callsChart);
        // Each slice is shown as a share of the chart total; since yData already adds up to 100,
        // the shown values match yData.
        mChart.setUsePercentValues(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);
        mChart.setHoleRadius(7);
        mChart.setTransparentCircleRadius(15);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e == null)
                    return;
                // The entry's x index picks the label, so a selected entry of 75 at index 0 shows
                // "Received Calls: 75.0%".
                Toast.makeText(rootView.getContext(),xData[e.getXIndex()]+ ": " + e.getVal() + "%", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Requires yData and mChart to be set first, as they are just above.
        addData();


        /*
         * set nested listview
         */

        // Set the custom summary listview Header
        summaryList.addHeaderView(listHeader);
            /* Set the summary call items list with onclick details activity and pass
            * all corresponding details to details activity */
        final SummaryCustomAdapter summaryListAdapter =
                new SummaryCustomAdapter(
                        rootView.getContext(),
                        numberList,
                        nameList,
                        durationList,
                        dateList,
                        checkNumberList,
                        map,
                        bitmapArrayList,
                        callCostList
                );
        // The header was added above, so the click listener sees list positions shifted by one.
        summaryList.setAdapter(summaryListAdapter);
        summaryList.setOnItemClickListener(new summaryListOnClick());

        // Dialer Button
        ImageView dialer = (ImageView)rootView.findViewById(R.id.dialerButton);

        dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                // A bare "tel:" URI opens the dialer with no number filled in.
                intent.setData(Uri.parse("tel:"));
                startActivity(intent);
            }
        });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the build once, on the first time the tab is visible; rootView must already be set
        // by onCreateView.
        if (isVisibleToUser && !isTabLoaded) {
            onCreateWhenVisible();
        }
    }

    private void addData() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // Each entry's x index equals its position, which links it to the label at the same index
        // in xData.
        for(int i = 0; i < yData.length; i++)
            yVals1.add(new Entry((float) yData[i],i));

        ArrayList<String> xVals = new ArrayList<String>();

        for(int i=0;i<xData.length;i++)
            xVals.add(xData[i]);


        // create a dataset and give it a type
        PieDataSet dataSet = new PieDataSet(yVals1, "Calls Summary");
        dataSet.setSliceSpace(3);
        dataSet.setSelectionShift(5);

// add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Several palettes are joined, but the two slices use only the first two colors.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        // Adds a percent sign to each value shown on a slice.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        // Forces a redraw so the new data appears at once.
        mChart.invalidate();
    }


    /**
     * Resets the totals and rebuilds the parallel lists from callerList, merging rows that share a
     * merge key, then formats the durations and loads one bitmap per entry.
     */
    private void setAllValues(){

        int i;

        totalCall = 0;
        totalIncomingCall = 0;
        totalOutgoingCall = 0;

        // Initialise ArrayList
        numberList = new ArrayList<Object>();
        nameList = new ArrayList<Object>();
        durationList = new ArrayList<Object>();
        dateList = new ArrayList<Object>();
        checkNumberList = new ArrayList<Object>();
        bitmapArrayList = new ArrayList<Bitmap>();
        callCostList = new ArrayList<Float>();

        fetchAllCalls = new FetchAllCalls();

        Object temp;

        // Merge all calls per number, summing duration and cost
        for( i = 0;  i < callerList.size() ; i++) {

            // The merge key for this row; rows are grouped by this value, not by the displayed
            // number.
            temp = callerList.get(i).get(6);
            // each duration for incoming and outgoing call seperately
            int duration = Integer.parseInt(callerList.get(i).get(5).toString());

            // Rows whose key is "UNKNOWN" are never merged, so each one gets its own entry.
            // Example: two rows for key A with 60 s at cost 1.0 and 30 s at cost 0.5 give one
            // entry of 90 s and cost 1.5, keeping the first row's number, name and date.
            if (checkNumberList.indexOf(temp) != -1 && !temp.toString().equalsIgnoreCase("UNKNOWN") ) {
                int previousI = checkNumberList.indexOf(callerList.get(i).get(6));
                // durationList still holds raw seconds here; they are turned into text only in the
                // loop below.
                durationList.set(previousI,Integer.parseInt(durationList.get(previousI).toString())+duration);
                callCostList.set(previousI, (callCostList.get(previousI) + Float.parseFloat(callerList.get(i).get(7).toString())));
            }
            else {
                numberList.add(callerList.get(i).get(0));
                nameList.add(callerList.get(i).get(1));
                dateList.add(callerList.get(i).get(2));
                durationList.add(callerList.get(i).get(5));
                checkNumberList.add(temp);
                callCostList.add(Float.parseFloat(callerList.get(i).get(7).toString()));
            }

            // Calculate the total duration of all incoming and outgoing calls
            if (Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.INCOMING_TYPE)
                totalIncomingCall += duration;

            // Rows of any other type still add to their entry's duration, but not to either total.
            if (Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.OUTGOING_TYPE)
                totalOutgoingCall += duration;
        }

        // Format duration into from (HH:mm:ss) format
        for(i = 0 ; i < durationList.size(); i++ ) {
            // push raw duration in hashmap
            // The raw seconds must go into the map before the entry is replaced by its formatted
            // string.
            map.put(checkNumberList.get(i).toString(), Integer.parseInt(durationList.get(i).toString()));
            // Repeated "UNKNOWN" keys share one map key, so the map keeps the seconds of the last
            // such entry.
            durationList.set(i, FetchAllCalls.formatDuration(durationList.get(i)));

            // Uses getActivity, so the fragment must be attached to its activity when this runs.
            InputStream iStream = fetchAllCalls.getPhotoFromNumber(
                    getActivity().getContentResolver(),
                    numberList.get(i).toString()
            );


            // Exactly one bitmap or null is added for each entry, which keeps bitmapArrayList
            // aligned with the other lists.
            if (iStream != null) {
                Bitmap bp = BitmapFactory.decodeStream(iStream);
                if (bp != null) {
                    bp = fetchAllCalls.getCroppedBitmap(bp, bp.getWidth());
                    bitmapArrayList.add(bp);
                }
                else
                    bitmapArrayList.add(null);

            }
            else
                bitmapArrayList.add(null);
        }


        // Counts only incoming and outgoing seconds, matching the chart total.
        totalCall = totalIncomingCall + totalOutgoingCall;
    }

    /**
     * CLASS for storing onClick events for clicking the particular number from listView
     */
    private class summaryListOnClick implements AdapterView.OnItemClickListener {
        /**
         * Looks up the number in MainActivity.SUMMARYcheckNumberList2 at the position minus one,
         * so that list must be in the same order as the displayed rows.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            // Position 0 is the list header, so items are shifted by one
            if(position != 0 ) {
                // The activity is started from the clicked view's context and gets only the merge
                // key as its extra.
                Intent callsActivity = new Intent(view.getContext(), CallsDetailActivity.class);
                callsActivity.putExtra(CHECK_NUMBER,
                        MainActivity.SUMMARYcheckNumberList2.get(position - 1).toString());
                view.getContext().startActivity(callsActivity);
            }
        }
    }


}
