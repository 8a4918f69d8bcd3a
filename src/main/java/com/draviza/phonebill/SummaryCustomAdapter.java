/*
 * Shows one list row per phone number, built from parallel lists that share an index per row:
 * number, name, duration, date, cost and contact picture. When Summary.sortingRequired equals
 * "YES" in any letter case, the constructor calls sorting(). sorting() orders the numbers by their
 * counts in map and keeps only the first five, then publishes the trimmed lists to MainActivity's
 * static SUMMARY fields. getCount reads only nameList's size, so every other list must be at least
 * that long. getView then fills each row from the same index in each list.
 */
package com.draviza.phonebill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SummaryCustomAdapter extends BaseAdapter{
    /**
     * Parallel lists: index i of each list describes the same row. sorting() swaps the fields for
     * reordered, shortened copies.
     */
    ArrayList<Object> nameList = null;
    ArrayList<Object> numberList = null;
    ArrayList<Object> durationList = null;
    ArrayList<Object> dateList = null;
    ArrayList<Float> callCostList = null;
    ArrayList<Object> checkNumberList = null;
    ArrayList<Bitmap> bitmapArrayList = null;

    private LayoutInflater inflater = null;
    Context context;
    /**
     * Per-number counts keyed by number string; only sorting() reads it, ordering rows by these
     * values from highest to lowest.
     */
    private Map<String, Integer> map;

    public class Holder
    {
        TextView callerName;
        TextView callerNumber;
        TextView callDuration;
        TextView callDate;
        TextView callCost;
        ImageView contactImage;
    }

    /**
     * checkNumberList holds the keys of map. Those keys are the numbers counted, and sorting()
     * uses them to find each number's row.
     */
    public SummaryCustomAdapter(Context context, ArrayList<Object> numberList, ArrayList<Object> personList, ArrayList<Object> durationList, ArrayList<Object> dateList, ArrayList<Object> checkNumberList, Map<String, Integer> map, ArrayList<Bitmap> bitmapArrayList, ArrayList<Float> callCostList)
    {
        this.context = context;
        this.numberList = numberList;
        this.nameList = personList;
        this.durationList = durationList;
        this.dateList = dateList;
        this.checkNumberList = checkNumberList;
        this.bitmapArrayList = bitmapArrayList;
        this.map = map;
        this.callCostList = callCostList;
        // sorting() does not use the inflater, so it can run before the inflater is fetched.
        // Because the comparison ignores case, "yes" also triggers it.
        if (Summary.sortingRequired.equalsIgnoreCase("YES"))
            {sorting(context);}
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return nameList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself as a boxed Integer, not the row's data; getItemId returns
        // the same number.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder holder = new Holder();
        View rowView;

        // Inflated with a null parent, so the root layout params in summary_list are not resolved
        // against the ListView. A new row is built on every call.
        rowView = inflater.inflate(R.layout.summary_list, null);
        holder.callerName =(TextView) rowView.findViewById(R.id.summaryCallerName);
        holder.callerNumber =(TextView) rowView.findViewById(R.id.summaryCallerNumber);
        holder.callDuration =(TextView) rowView.findViewById(R.id.summaryCallDuration);
        holder.callDate = (TextView)  rowView.findViewById(R.id.summaryCallDate);
        holder.callCost = (TextView) rowView.findViewById(R.id.summaryCallCost);
        holder.contactImage = (ImageView) rowView.findViewById(R.id.summaryContactImage);

        holder.callerName.setText(nameList.get(position).toString());
        holder.callerNumber.setText(numberList.get(position).toString());
        holder.callDuration.setText(durationList.get(position).toString());
        holder.callDate.setText(dateList.get(position).toString());
        // "#.##" gives at most two decimals and drops trailing zeros: 12.5f becomes "12.5", 3.456f
        // becomes "3.46", 4.0f becomes "4".
        DecimalFormat df = new DecimalFormat("#.##");
        holder.callCost.setText("₹ " + df.format(callCostList.get(position)));
        // A null bitmap leaves whatever image the layout defines.
        if (bitmapArrayList.get(position)!=null)
            {holder.contactImage.setImageBitmap(bitmapArrayList.get(position));}

        // Sizes are in sp from MainActivity constants; only the name gets the dark grey colour and
        // only the number is italic.
        holder.callerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_TEXT_SIZE);
        holder.callerName.setTextColor(Color.rgb(66, 66, 66));
        holder.callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        holder.callerNumber.setTypeface(null, Typeface.ITALIC);
        holder.callDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        holder.callCost.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);

        return rowView;
    }

    /**
     * Filled by sorting(): the map's entries, then a sortable copy of them.
     */
    List<Map.Entry<String, Integer>> list = null;
    Set<Map.Entry<String, Integer>> set = null;

    // Keeps only the five numbers with the highest counts, in descending order
    public void sorting(final Context context)
    {
        // Counts the entries copied so the loop can stop at five.
        int count = 0;
        ArrayList<Object> numberListTemp = new ArrayList<Object>();
        ArrayList<Object> checkNumberListTemp = new ArrayList<Object>();
        ArrayList<Object> nameListTemp = new ArrayList<Object>();
        ArrayList<Object> durationListTemp = new ArrayList<Object>();
        ArrayList<Object> dateListTemp = new ArrayList<Object>();
        ArrayList<Bitmap> bitmapArrayListTemp = new ArrayList<Bitmap>();
        ArrayList<Float> callCostListTemp = new ArrayList<Float>();

        set = map.entrySet();
        list = new ArrayList<Map.Entry<String, Integer>>(set);
        // Compares o2 to o1, so the highest count comes first: {A=3, B=7, C=5} sorts to B, C, A.
        // Collections.sort is stable, so equal counts keep their entrySet order.
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>()
        {
            public int compare( Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2 )
            {
                return (o2.getValue().compareTo( o1.getValue() ));
            }
        } );

        for(Map.Entry<String, Integer> entry:list)
            {
            // indexOf matches with equals and returns the first match, so checkNumberList must be
            // index-aligned with the other lists. The key's row is then copied from that index in
            // every list.
            int indexOf = checkNumberList.indexOf(entry.getKey());
            numberListTemp.add(numberList.get(indexOf));
            nameListTemp.add(nameList.get(indexOf));
            durationListTemp.add(durationList.get(indexOf));
            dateListTemp.add(dateList.get(indexOf));
            bitmapArrayListTemp.add(bitmapArrayList.get(indexOf));
            checkNumberListTemp.add(checkNumberList.get(indexOf));
            callCostListTemp.add(callCostList.get(indexOf));
            count++;
            // Stops after the fifth entry; a map with fewer than five entries is copied in full.
            if (count == 5)
                break;
            }

        // checkNumberList itself is not replaced and keeps every number. Only the trimmed copy
        // reaches MainActivity, as SUMMARYcheckNumberList2.
        this.numberList = numberListTemp;
        this.nameList = nameListTemp;
        this.durationList = durationListTemp;
        this.dateList = dateListTemp;
        this.bitmapArrayList = bitmapArrayListTemp;
        this.callCostList = callCostListTemp;

        // These assign references, not copies, so MainActivity and this adapter share the same
        // list objects afterwards.
        MainActivity.SUMMARYnumberList = this.numberList;
        MainActivity.SUMMARYnameList = this.nameList;
        MainActivity.SUMMARYdateList = this.dateList;
        MainActivity.SUMMARYdurationList = this.durationList;
        MainActivity.SUMMARYcheckNumberList = checkNumberList;
        MainActivity.SUMMARYbitmapArrayList = this.bitmapArrayList;
        MainActivity.SUMMARYcallCostList = this.callCostList;
        MainActivity.SUMMARYcheckNumberList2 = checkNumberListTemp;
    }
}
