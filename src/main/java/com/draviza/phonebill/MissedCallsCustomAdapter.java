/*
 * Supplies the rows of a missed-calls list from parallel lists of numbers, names and dates that
 * the caller passes in, all read at the same index. Each getView call inflates a new row, fills
 * its three texts, and asks FetchAllCalls for a contact photo for that row's number, which is
 * cropped before it is shown. The row count comes from the name list, so the number and date lists
 * must be at least that long.
 */
package com.draviza.phonebill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draviza.calls.FetchAllCalls;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * MissCall custom adapter
 *
 */
public class MissedCallsCustomAdapter extends BaseAdapter {

    Context context;
    ArrayList<Object> numberList;
    ArrayList<Object> nameList;
    ArrayList<Object> dateList;
    ArrayList<Object> checkNumberList;
    /**
     * Replaced with a new instance on every getView call and used only within that call.
     */
    FetchAllCalls fetchAllCalls;
    /**
     * Each adapter keeps its own inflater, from its own context.
     */
    private LayoutInflater inflater = null;

    public MissedCallsCustomAdapter(
            Context context,
            ArrayList<Object> numberList,
            ArrayList<Object> nameList,
            ArrayList<Object> dateList,
            ArrayList<Object> checkNumberList) {

                    // Store all values passed to the constructor
                        this.context = context;
                        this.numberList = numberList;
                        this.nameList = nameList;
                        this.dateList = dateList;
                        this.checkNumberList = checkNumberList;

                // The inflater comes from the context given to the constructor, so the context
                // must be non-null when the adapter is built.
                inflater = (LayoutInflater)context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // getView reads numberList and dateList at each position below this count, so a shorter
        // list throws IndexOutOfBoundsException.
        return nameList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, rather than the row's data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Holder holder=new Holder();
        // Every call inflates a fresh row, so the Holder only groups the view lookups for this one
        // call.
        final View rowView = inflater.inflate(R.layout.missed_calls_list, null);

        // Set all Views
        holder.callerName=(TextView)rowView.findViewById(R.id.missedCallsName);
        holder.callerNumber=(TextView)rowView.findViewById(R.id.missedCallsNumber);
        holder.callDate=(TextView)rowView.findViewById(R.id.missedCallsDate);
        holder.contactImage =(ImageView)rowView.findViewById(R.id.missedCallsContactImage);

        // Set text of all view on list from numberList, nameList and dateList
        holder.callerName.setText(nameList.get(position).toString());
        holder.callerNumber.setText(numberList.get(position).toString());
        holder.callDate.setText(dateList.get(position).toString());

        // Set contact image of number
        fetchAllCalls = new FetchAllCalls();

        // A null stream means there is no photo for the number, and the image view keeps whatever
        // the layout sets.
        InputStream iStream = fetchAllCalls.getPhotoFromNumber(
                rowView.getContext().getContentResolver(),
                numberList.get(position).toString()
        );

        if (iStream != null) {
            Bitmap bp = BitmapFactory.decodeStream(iStream);
            if (bp != null) {
                // Crops the bitmap using its own width as the size.
                bp = fetchAllCalls.getCroppedBitmap(bp, bp.getWidth());
                holder.contactImage.setImageBitmap(bp);
            }
        }

        // Set font size into textview
        holder.callerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_TEXT_SIZE);
        holder.callerName.setTextColor(Color.rgb(66, 66, 66));
        holder.callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        holder.callerNumber.setTypeface(null, Typeface.ITALIC);
        holder.callDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        return rowView;
    }

    /**
     * Groups the four views that getView fills for one row.
     */
    public class Holder {
        TextView callerNumber;
        TextView callerName;
        TextView callDate;
        ImageView contactImage;
    }
}
