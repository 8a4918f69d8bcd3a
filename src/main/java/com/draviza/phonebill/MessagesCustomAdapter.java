/*
 * Turns parallel per-column lists into rows of the messages list, each showing name or number,
 * date, body preview, message type and contact picture. The lists are held by reference and must
 * line up by index. The row count comes from nameList alone.
 */
package com.draviza.phonebill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MessagesCustomAdapter extends BaseAdapter 
{
	ArrayList<Object> numberList, nameList, dateList, bodyList, checkNumberList, typeList;
	ArrayList<Bitmap> bitmapArrayList;
	Context context;
	/**
	 * Each adapter keeps its own inflater, from its own context.
	 */
	private LayoutInflater inflater=null;

	/**
	 * Stores the lists as given rather than copies, and gets the inflater from the given context
	 * once.
	 */
	public MessagesCustomAdapter(
		Context context_, ArrayList<Object> numberList,
		ArrayList<Object> nameList, ArrayList<Object> dateList, 
		ArrayList<Object> bodyList, ArrayList<Object> checkNumberList, 
		ArrayList<Bitmap> bitmapArrayList, ArrayList<Object> typeList) 
	{
		context      = context_;
		this.numberList = numberList;
		this.nameList = nameList;
		this.dateList = dateList;
		this.bodyList = bodyList;
		this.bitmapArrayList = bitmapArrayList;
		this.checkNumberList = checkNumberList;
		this.typeList = typeList;
		
		inflater     = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() 
	{
		// Every other list read in getView needs at least this many entries, or building a row
		// throws IndexOutOfBoundsException.
		return nameList.size();
	}

	public Object getItem(int position) 
	{
		// Returns the position itself rather than a data object.
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Groups a row's views for the setup in getView; a new one is created on each call and is not
	 * kept on the row.
	 */
	public class Holder 
	{
		TextView messageName, messageDate, messageText, messageType;
		ImageView contactImage;
	}

	public View getView(int position,View convertView,ViewGroup parent) 
	{
		Holder holder = new Holder();
		View rowView;
		// Inflates a fresh row for every position; convertView is not reused, so each call does a
		// full inflation.
		rowView = inflater.inflate(R.layout.messages_list, null);
		
		holder.messageName = (TextView) rowView.findViewById( R.id.messageName);
		holder.messageDate = (TextView) rowView.findViewById( R.id.messageDate);
     	holder.messageText = (TextView) rowView.findViewById( R.id.messageText);
     	holder.contactImage = (ImageView) rowView.findViewById(R.id.messageContactImage);
     	holder.messageType = (TextView) rowView.findViewById(R.id.messageType);
		
		// Falls back from the contact name to the number, then to an empty string, so rows for
		// unknown contacts still show who sent them.
		if(nameList.get(position) != null)
			holder.messageName.setText(nameList.get(position).toString());
		else if(numberList.get(position) != null)
			holder.messageName.setText(numberList.get(position).toString());
		else
			holder.messageName.setText("");
		
		// Date, body and type are converted with toString, so a null entry in any of those lists
		// throws NullPointerException.
		holder.messageDate.setText(dateList.get(position).toString());
		holder.messageText.setText(bodyList.get(position).toString());
		
		holder.messageType.setText(typeList.get(position).toString());
		
		// Without a bitmap, the image view keeps whatever the layout defines.
		if(bitmapArrayList.get(position) != null)
			holder.contactImage.setImageBitmap(bitmapArrayList.get(position));
		
		// The name is 16sp dark grey; the other text views use the 12sp secondary size from
		// MainActivity.
		holder.messageName.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_TEXT_SIZE);	
		holder.messageName.setTextColor(Color.rgb(66, 66, 66));
		
		holder.messageDate.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
		
		holder.messageText.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
		
		holder.messageType.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
		
		return rowView;
	}
}
