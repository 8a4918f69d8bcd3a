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
 * OutgoingCalls Custom Adapter class is used to show calls listview with number of outgoing call, number of call, date of call, duration of call, image of contact
 *
 */
public class OutgoingCallsCustomAdapter extends BaseAdapter {

    Context context;
    ArrayList<Object> numberList;
    ArrayList<Object> nameList;
    ArrayList<Object> dateList;
    ArrayList<Object> durationList;
    ArrayList<Object> checkNumberList;
    FetchAllCalls fetchAllCalls;
    /**
     * Each adapter keeps its own, from its own context.
     */
    private LayoutInflater inflater = null;

    public OutgoingCallsCustomAdapter(
            Context context,
            ArrayList<Object> numberList,
            ArrayList<Object> nameList,
            ArrayList<Object> dateList,
            ArrayList<Object> durationList,
            ArrayList<Object> checkNumberList

    ) {
        // Get all values from OutgoingCallsCustomAdapter constructors
        this.context = context;
        // Lists are held by reference; index i must line up across numberList, nameList, dateList
        // and durationList.
        this.numberList = numberList;
        this.nameList = nameList;
        this.dateList = dateList;
        this.durationList = durationList;
        this.checkNumberList = checkNumberList;

        inflater = (LayoutInflater)this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Size comes from nameList, so the other lists must be at least this long.
        return nameList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the row data.
        return i;
    }

    /**
     * It returns a row ID for the data in the data set at the particular position
     *
     * @param i
     * @return long
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * set all the views of listview(outgoing contact image, contactname, number, date and duration)
     *
     * @param i
     * @param view
     * @param viewGroup
     * @return View
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final Holder holder=new Holder();
        // The recycled view parameter is ignored; every call inflates a fresh row and reloads the
        // contact photo.
        final View rowView = inflater.inflate(R.layout.outgoing_calls_list, null);

        // Set all Views
        holder.callerName = (TextView)rowView.findViewById(R.id.outgoingCallsName);
        holder.callerNumber = (TextView)rowView.findViewById(R.id.outgoingCallsNumber);
        holder.callDate = (TextView)rowView.findViewById(R.id.outgoingCallsDate);
        holder.callDuration = (TextView)rowView.findViewById(R.id.outgoingCallsDuration);
        holder.contactImage = (ImageView)rowView.findViewById(R.id.outgoingCallsContactImage);

        // Set text of all view on list from numberList, nameList, dateList and durationList
        holder.callerName.setText(nameList.get(i).toString());
        holder.callerNumber.setText(numberList.get(i).toString());
        holder.callDate.setText(dateList.get(i).toString());
        // durationList is expected to hold already formatted strings; toString is shown as is.
        holder.callDuration.setText(durationList.get(i).toString());

        // Set contact image of number

        fetchAllCalls = new FetchAllCalls();

          // Looks up the photo by the row's number; a null stream or a failed decode leaves the
          // layout's default image.
          InputStream iStream = fetchAllCalls.getPhotoFromNumber(
                  rowView.getContext().getContentResolver(),
                  numberList.get(i).toString()
          );

          if (iStream != null) {
              Bitmap bp = BitmapFactory.decodeStream(iStream);
              if (bp != null) {
                  // Crop size is the bitmap's own width.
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
            holder.callDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);

        return rowView;
    }

    /**
     * Created per call and never stored as a view tag, so it holds nothing between calls.
     */
    public class Holder{
        TextView callerNumber;
        TextView callerName;
        TextView callDate;
        TextView callDuration;
        ImageView contactImage;
    }
}
