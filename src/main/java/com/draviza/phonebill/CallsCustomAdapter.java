/*
 * Binds the merged rows from Calls to rows of R.layout.calls_list, showing name, number, date,
 * formatted duration, cost and a cached contact photo. getCount uses nameList's size, so every
 * list passed in needs at least that many entries. Each row's info icon carries the row's number
 * key as its tag; tapping it opens CallsDetailActivity with that key under CHECK_NUMBER.
 */
package com.draviza.phonebill;

import android.content.Context;
import android.content.Intent;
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

import com.draviza.calls.FetchAllCalls;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CallsCustomAdapter extends BaseAdapter {

    Context context;
    ArrayList<Object> numberList;
    ArrayList<Object> nameList;
    ArrayList<Object> dateList;
    ArrayList<Object> durationList;
    ArrayList<Object> checkNumberList;
    ArrayList<Bitmap> bitmapArrayList;
    ArrayList<Float> callCostList;
    /**
     * Never assigned or read here; photos arrive ready in bitmapArrayList.
     */
    FetchAllCalls fetchAllCalls;

    /**
     * Name of the intent extra that carries the number key to CallsDetailActivity.
     */
    public static final String CHECK_NUMBER = "CHECK_NUMBER";

    private LayoutInflater inflater = null;

    public CallsCustomAdapter(Context c,
                              ArrayList<Object> nlist,
                              ArrayList<Object> nmlist,
                              ArrayList<Object> dlist,
                              ArrayList<Object> dulist,
                              ArrayList<Object> cnlist,
                              ArrayList<Bitmap> barlist,
                              ArrayList<Float> callCostList) {
        this.context = c;
        this.numberList = nlist;
        this.nameList = nmlist;
        this.dateList = dlist;
        this.durationList = dulist;
        this.checkNumberList = cnlist;
        this.bitmapArrayList = barlist;
        this.callCostList = callCostList;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Row count comes from nameList alone; every other list must hold at least as many
        // entries.
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row and holder are built on every bind because convertView is ignored; the holder
        // only groups lookups within this call.
        Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.calls_list, null);

        holder.callerName = (TextView) rowView.findViewById(R.id.callerName);
        holder.callerNumber = (TextView) rowView.findViewById(R.id.callerNumber);
        holder.callDate = (TextView) rowView.findViewById(R.id.callDate);
        holder.callDuration = (TextView) rowView.findViewById(R.id.callDuration);
        holder.callCost = (TextView) rowView.findViewById(R.id.callAmount);
        holder.infoImage = (ImageView) rowView.findViewById(R.id.infoImage);
        holder.contactImage = (ImageView) rowView.findViewById(R.id.contactImage);

        holder.callerName.setText(nameList.get(position).toString());
        holder.callerNumber.setText(numberList.get(position).toString());
        holder.callDate.setText(dateList.get(position).toString());
        holder.callDuration.setText(durationList.get(position).toString());
        // "#.##" keeps at most two decimals and drops trailing zeros: 3.5 shows as "3.5", 2.456 as
        // "2.46" and 3.0 as "3".
        DecimalFormat df = new DecimalFormat("#.##");
        // The cost is shown after the Indian rupee sign.
        holder.callCost.setText("\u20B9 "+df.format(callCostList.get(position)));

        // A null entry means no photo was found, so the layout's default image stays.
        if (bitmapArrayList.get(position)!=null)
            holder.contactImage.setImageBitmap(bitmapArrayList.get(position));

        holder.callerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_TEXT_SIZE);
        holder.callerName.setTextColor(Color.rgb(66, 66, 66));
        holder.callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        holder.callerNumber.setTypeface(null, Typeface.ITALIC);
        holder.callDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        holder.callDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        holder.callCost.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        // Every row shows the same info icon; the row it belongs to is carried by its tag, set
        // below.
        holder.infoImage.setImageResource(R.drawable.information_outline_blue);
        holder.infoImage.setClickable(true);
        // The tag carries the row's number key so one shared listener class can tell rows apart
        // without knowing the position.
        holder.infoImage.setTag(checkNumberList.get(position));
        holder.infoImage.setOnClickListener(new callsInfoClick());

        return rowView;
    }

    private class callsInfoClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent callsActivity = new Intent(v.getContext(), CallsDetailActivity.class);
            // The key is sent as a string through toString on the tag.
            callsActivity.putExtra(CHECK_NUMBER, v.getTag().toString());
            // The activity is started through the context given to the constructor, not the
            // clicked view's context.
            context.startActivity(callsActivity);
        }

    }

    /**
     * Groups the seven child views of one row for a single getView call.
     */
    public class Holder {

        TextView callerName;
        TextView callerNumber;
        TextView callDate;
        TextView callDuration;
        TextView callCost;
        ImageView infoImage;
        ImageView contactImage;

    }
}
