/*
 * Binds the parallel call lists from AllCalls to rows of R.layout.all_calls_list. The lists are
 * kept by reference, and getCount uses nameList's size, so every list needs at least that many
 * entries. Each getView inflates a new row, fills its texts from the entries at that position,
 * looks up and crops the contact photo for the number, and picks a call-type icon from the row's
 * type label.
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

public class AllCallsCustomAdapter extends BaseAdapter {

    Context context;
    ArrayList<Object> numberList;
    ArrayList<Object> nameList;
    ArrayList<Object> dateList;
    ArrayList<Object> durationList;
    ArrayList<Object> checkNumberList;
    ArrayList<String> typeList;
    /**
     * Replaced with a new instance on every getView call and used only within that call.
     */
    FetchAllCalls fetchAllCalls;

    private LayoutInflater inflater = null;

    public AllCallsCustomAdapter(Context c,
                                 ArrayList<Object> nlist,
                                 ArrayList<Object> nmlist,
                                 ArrayList<Object> dlist,
                                 ArrayList<Object> dulist,
                                 ArrayList<Object> cnlist,
                                 ArrayList<String> tlist) {
        this.context = c;
        this.numberList = nlist;
        this.nameList = nmlist;
        this.dateList = dlist;
        this.durationList = dulist;
        this.checkNumberList = cnlist;
        this.typeList = tlist;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Row count comes from nameList alone; a shorter list elsewhere would fail with an index
        // error in getView.
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the call data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new row and a new Holder are built for every bind; the
        // holder is not stored as a tag and only groups the view lookups within this call.
        Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.all_calls_list, null);

        holder.callerName = (TextView) rowView.findViewById(R.id.allCallsName);
        holder.callerNumber = (TextView) rowView.findViewById(R.id.allCallsNumber);
        holder.callDate = (TextView) rowView.findViewById(R.id.allCallsDate);
        holder.callDuration = (TextView) rowView.findViewById(R.id.allCallsDuration);
        holder.infoImage = (ImageView) rowView.findViewById(R.id.allCallsTypeImage);
        holder.contactImage = (ImageView) rowView.findViewById(R.id.allCallsContactImage);

        holder.callerName.setText(nameList.get(position).toString());
        holder.callerNumber.setText(numberList.get(position).toString());
        holder.callDate.setText(dateList.get(position).toString());
        holder.callDuration.setText(durationList.get(position).toString());

        // The photo is looked up and decoded again every time a row is bound, including when it
        // scrolls back into view.
        fetchAllCalls = new FetchAllCalls();
        InputStream is = fetchAllCalls.getPhotoFromNumber(
                rowView.getContext().getContentResolver(),
                numberList.get(position).toString()
        );
        // A null stream, or a stream that does not decode to a bitmap, leaves the contact image
        // with the layout's default.
        if(is!=null) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if(bitmap!=null) {
                // The bitmap's own width is passed as the size for the crop.
                bitmap = fetchAllCalls.getCroppedBitmap(bitmap, bitmap.getWidth());
                holder.contactImage.setImageBitmap(bitmap);
            }
        }

        // Text sizes come from MainActivity's constants in sp units, so they follow the user's
        // font scale.
        holder.callerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_TEXT_SIZE);
        holder.callerName.setTextColor(Color.rgb(66, 66, 66));
        holder.callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        holder.callerNumber.setTypeface(null, Typeface.ITALIC);
        holder.callDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        holder.callDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);

        // Three separate case-insensitive checks; a label such as "OTHER" matches none of them and
        // the icon stays as the layout set it.
        if(typeList.get(position).equalsIgnoreCase("INCOMING"))
            holder.infoImage.setImageResource(R.drawable.phone_incoming_green);

        if(typeList.get(position).equalsIgnoreCase("OUTGOING"))
            holder.infoImage.setImageResource(R.drawable.phone_outgoing_blue);

        if(typeList.get(position).equalsIgnoreCase("MISSED"))
            holder.infoImage.setImageResource(R.drawable.phone_missed_red);

        return rowView;
    }

    /**
     * Groups the six child views of one row for a single getView call.
     */
    public class Holder {

        TextView callerName;
        TextView callerNumber;
        TextView callDate;
        TextView callDuration;
        ImageView infoImage;
        ImageView contactImage;

    }

}
