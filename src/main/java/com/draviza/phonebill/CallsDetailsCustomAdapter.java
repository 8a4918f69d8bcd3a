/*
 * Supplies the rows of the single-contact call list: each row shows one call's date, duration and
 * cost, plus an icon chosen by its type label. It reads index-aligned lists handed in by its
 * caller, and getCount takes the row count from durationList alone.
 */
package com.draviza.phonebill;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CallsDetailsCustomAdapter extends BaseAdapter {

	/**
	 * Parallel lists from the caller: entry i of each describes the same call.
	 */
	ArrayList<Object> dateList = null;
	ArrayList<Object> durationList = null;
	ArrayList<Object> checkNumberList = null;
	ArrayList<String> typeList = null;
	ArrayList<Float> callCostList = null;
	Context context;
	/**
	 * Each adapter keeps its own, from its own context.
	 */
	private LayoutInflater inflater = null;

	public CallsDetailsCustomAdapter(Context context, ArrayList<Object> dateList,
			ArrayList<Object> durationList,ArrayList<Object> checkNumberList,
			ArrayList<String> typeList, ArrayList<Float> callCostList) {

		this.context = context;
		this.dateList = dateList;
		this.durationList = durationList;
		this.checkNumberList = checkNumberList;
		this.typeList = typeList;
		this.callCostList=callCostList;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Only durationList sets the count, so dateList, typeList and callCostList must be at
		// least as long.
		return durationList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		TextView callDate;
		TextView callDuration;
		TextView callCost;
		ImageView infoImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and a new holder, so nothing carried in convertView is
		// used.
		Holder holder = new Holder();

		View rowView;

		rowView = inflater.inflate(R.layout.calls_detail_list, null);

		holder.callDate = (TextView) rowView.findViewById(R.id.callDetailDate);
		holder.callDuration = (TextView) rowView
				.findViewById(R.id.callDetailDuration);
		holder.callCost = (TextView) rowView
				.findViewById(R.id.callDetailCost);
		holder.infoImage = (ImageView) rowView
				.findViewById(R.id.callIndicatorImage);

		holder.callDate.setText(dateList.get(position).toString());
		holder.callDuration.setText(durationList.get(position).toString());
		
		// "#.##" keeps at most two decimals and drops trailing zeros: 3.456 shows as 3.46, 12.50
		// as 12.5, 3.0 as 3.
		DecimalFormat df = new DecimalFormat("#.##");
		
		// The amount is shown after the rupee sign and a space.
		holder.callCost.setText("\u20b9 "+df.format(callCostList.get(position)));

		// Set Incoming Icon
		if (typeList.get(position).equalsIgnoreCase("INCOMING")) {
			holder.infoImage.setImageResource(R.drawable.phone_incoming_green);
		}
		// Set Outgoing Icon
		if (typeList.get(position).equalsIgnoreCase("OUTGOING")) {
			holder.infoImage.setImageResource(R.drawable.phone_outgoing_blue);
		}
		// Set Missed Icon
		if (typeList.get(position).equalsIgnoreCase("MISSED")) {
			holder.infoImage.setImageResource(R.drawable.phone_missed_red);
		}

		// Sizes come from shared MainActivity values, in scaled pixels, so they follow the user's
		// font scale.
		holder.callDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
		holder.callDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);
		holder.callCost.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.LIST_OTHER_SIZE);

		return rowView;
	}

}
