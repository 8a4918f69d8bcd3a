/*
 * Supplies the rows of the incoming-calls list: each row shows a caller's name, number, call date
 * and duration, plus the contact photo when one is found. The row count comes from nameList. Every
 * getView inflates a new row, looks up the photo by that row's number through FetchAllCalls, crops
 * it to its width, and sets fixed text sizes and styles.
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

public class IncomingCallsCustomAdapter extends BaseAdapter{

	/**
	 * Parallel lists from the caller; entry i of each belongs to the same call.
	 */
	ArrayList<Object> numberList=null;
	ArrayList<Object> nameList=null;
	ArrayList<Object> dateList=null;
	ArrayList<Object> durationList=null;
	ArrayList<Object> checkNumberList=null;
	/**
	 * Replaced with a new instance on every getView call and only used inside it.
	 */
	FetchAllCalls fetchAllCalls;
	Context context;
	/**
	 * Each adapter keeps its own, from its own context.
	 */
	private LayoutInflater inflater=null;

	public IncomingCallsCustomAdapter(Context context, ArrayList<Object> numberList, ArrayList<Object> nameList, 
	ArrayList<Object> dateList, ArrayList<Object> durationList, ArrayList<Object> checkNumberList) {
		
		this.context=context;
		this.numberList = numberList;
		this.nameList = nameList;
		this.dateList = dateList;
		this.durationList = durationList;
		this.checkNumberList = checkNumberList;
		inflater = ( LayoutInflater )this.context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes from nameList, so numberList, dateList and durationList must be at least
		// as long.
		return nameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder
    {
        TextView callerName;
        TextView callerNumber;
        TextView callDate;
        TextView callDuration;
        ImageView contactImage;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and a new holder are made each time; convertView is not read.
		Holder holder=new Holder();
        View rowView;
        
        rowView = inflater.inflate(R.layout.incoming_calls_list, null);
        
        holder.callerName=(TextView) rowView.findViewById(R.id.incomingCallsName);
        holder.callerNumber=(TextView) rowView.findViewById(R.id.incomingCallsNumber);
        holder.callDate=(TextView) rowView.findViewById(R.id.incomingCallsDate);
        holder.callDuration=(TextView) rowView.findViewById(R.id.incomingCallsDuration);
        holder.contactImage=(ImageView) rowView.findViewById(R.id.incomingCallsContactImage);
        
        holder.callerName.setText(nameList.get(position).toString());
        holder.callerNumber.setText(numberList.get(position).toString());
        holder.callDate.setText(dateList.get(position).toString());
        holder.callDuration.setText(durationList.get(position).toString());
        
		//Set call Image
		fetchAllCalls = new FetchAllCalls();
		// The photo is looked up for every bound row, using the content resolver from the row's
		// context.
		InputStream is = fetchAllCalls.getPhotoFromNumber(rowView.getContext().getContentResolver(),
				numberList.get(position).toString());
		if (is != null) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// With no stream or no decodable image, the layout's default image stays in place.
			if (bitmap != null) {
				// Crops using the bitmap's own width as the size.
				bitmap = fetchAllCalls.getCroppedBitmap(bitmap,
						bitmap.getWidth());
				holder.contactImage.setImageBitmap(bitmap);
			}
		}
        
        // The name uses the larger shared list size in dark grey, while the other fields use the
        // smaller shared size.
        holder.callerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_TEXT_SIZE);
        holder.callerName.setTextColor(Color.rgb(66, 66, 66));
        
        holder.callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        // A null typeface with ITALIC keeps the default font family and makes it italic.
        holder.callerNumber.setTypeface(null, Typeface.ITALIC);
        
        holder.callDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
        
        holder.callDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);

		return rowView;
    }

}
