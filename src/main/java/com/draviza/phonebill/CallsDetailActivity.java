/*
 * Shows the call history and totals for one contact. It reads the shared call rows from
 * MainActivity.callerList and keeps those whose column 6 matches the number passed in the intent.
 * From them it builds index-aligned lists of date, duration, cost and type label, and sums
 * incoming and outgoing durations. onCreate must run setAllValues first, because the header's
 * name, number, photo, duration texts and pie-chart percentages all come from it. addData then
 * draws the two-slice chart, and CallsDetailsCustomAdapter shows one row per matching call.
 */
package com.draviza.phonebill;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class CallsDetailActivity extends Activity {
	ArrayList<Object> dateList = null;
	ArrayList<Object> durationList = null;
	ArrayList<Object> checkNumberList = null;
	ArrayList<String> typeList = null;
	ArrayList<Float> callCostList = null;
	
	/**
	 * Each row is read by column: 0 number, 1 name, 2 date, 3 call-log type, 5 duration, 6 the
	 * value matched against checkNumber, 7 cost.
	 */
	ArrayList<ArrayList<Object>> callerList = new ArrayList<ArrayList<Object>>();

	private PieChart mChart;
	String checkNumber = null;
	Integer totalIncomingCall = 0;
	Integer totalOutgoingCall = 0;
	Integer totalCall = 0;
	private String callerName;
	private String callerNumber;
	
	/**
	 * Two percentages, incoming share first, in the same order as the labels in xData, so entry
	 * index i is labelled by xData[i].
	 */
	private double yData[];
	private String[] xData = { "Received Calls", "Outgoing Calls" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calls);
		
		//Ad
		AdView mAdView = (AdView) findViewById(R.id.callDetailAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// The value every row's column 6 is compared with in setAllValues.
		checkNumber = getIntent().getStringExtra(MainActivity.CHECK_NUMBER);

		ListView callDetailList = (ListView) findViewById(R.id.callsDetailList);
		
		//Inflate Header
		LayoutInflater inflateHeader = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View listHeader = inflateHeader.inflate(R.layout.calls_detail_list_header, null);
		// The header is added before setAdapter is called; older platform ListViews only accept
		// headers added before the adapter is set.
		callDetailList.addHeaderView(listHeader);

		// This is the same list object MainActivity holds, so it must already be filled when this
		// activity starts.
		callerList = MainActivity.callerList;

		// Must run before the lines below, which read callerName, callerNumber and the two totals
		// that it sets.
		setAllValues();
		
		//Set Name & Number
		TextView callDetailName=(TextView)findViewById(R.id.callDetailsName);
		TextView callDetailNumber=(TextView)findViewById(R.id.callDetailsNumber);
		ImageView callDetailImage=(ImageView)findViewById(R.id.callDetailsImage);
		
		callDetailName.setText(callerName);
		callDetailNumber.setText(callerNumber);
		
		//Set call Image
		FetchAllCalls fetchAllCalls = new FetchAllCalls();
		// Looks up the photo by the number taken from the last matching row; if no stream or no
		// decodable bitmap comes back, the layout's own image stays.
		InputStream is = fetchAllCalls.getPhotoFromNumber(getContentResolver(), callerNumber);
		if(is!=null){
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if(bitmap!=null){
				bitmap = fetchAllCalls.getCroppedBitmap(bitmap,bitmap.getWidth());
				callDetailImage.setImageBitmap(bitmap);
			}
		}
		
		//Set Total Duration
		String inCalls=FetchAllCalls.formatDuration(totalIncomingCall);
		String outCalls=FetchAllCalls.formatDuration(totalOutgoingCall);
		
		TextView totIncomingDuration=(TextView)listHeader.findViewById(R.id.totIncomingDurationContact);
		TextView totOutgoingDuration=(TextView)listHeader.findViewById(R.id.totOutgoingDurationContact);

		totIncomingDuration.setText(inCalls);
		totOutgoingDuration.setText(outCalls);
		
		
		//Pie Chart Settings
		double totalIncomingCallD = totalIncomingCall.doubleValue();
		double totalOutgoingCallD = totalOutgoingCall.doubleValue();
		double totalCallD = totalIncomingCallD + totalOutgoingCallD;
		// Example: incoming 120 and outgoing 60 give a total of 180, so yData is {66.67, 33.33}.
		// The second slice is 100 minus the first, so the pair always adds up to 100.
		yData = new double[] { (totalIncomingCallD / totalCallD) * 100,
				(100 - (totalIncomingCallD / totalCallD) * 100) };

		// The chart sits inside the list header, so it is found through listHeader rather than the
		// activity layout.
		mChart = (PieChart) listHeader.findViewById(R.id.contactChart);
		mChart.setUsePercentValues(true);
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);
		mChart.setHoleRadius(7);
		mChart.setTransparentCircleRadius(15);
		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(true);

		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			// The toast label is picked by the entry's x index, which addData sets to 0 for
			// received and 1 for outgoing.
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				if (e == null)
					return;
				Toast.makeText(
						mChart.getContext(),
						xData[e.getXIndex()] + ": " + e.getVal() + "%",
						Toast.LENGTH_SHORT).show();
			}

			public void onNothingSelected() {
			}
		});

		// Needs yData filled and mChart assigned above, and both have been by this point.
		addData();
		
		// The adapter indexes all the lists by row position, so date, duration, type and cost
		// entries for one call share an index.
		callDetailList.setAdapter(new CallsDetailsCustomAdapter(this, dateList, durationList, checkNumberList, typeList, callCostList));
	}

	
	//Pie Chart
	private void addData() {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		// Entry i gets x index i, which ties it to xData[i] and to the label list built below.
		for (int i = 0; i < yData.length; i++)
			yVals1.add(new Entry((float) yData[i], i));

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < xData.length; i++)
			xVals.add(xData[i]);

		PieDataSet dataSet = new PieDataSet(yVals1, "Calls Summary");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);

		// add a lot of colors
		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Several color palettes are joined into one list; slices take colors from it by position,
		// so with two slices only the first colors are used.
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
		// Together with setUsePercentValues, each slice shows its share of the whole, followed by
		// a percent sign.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.GRAY);
		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);

		// Forces a redraw so the new data appears.
		mChart.invalidate();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// setValues
	private void setAllValues() {
		// Fresh lists and zeroed totals, so a repeat call does not add rows or durations twice.
		dateList = new ArrayList<Object>();
		durationList = new ArrayList<Object>();
		checkNumberList = new ArrayList<Object>();
		typeList = new ArrayList<String>();
		callCostList = new ArrayList<Float>();
		Object temp;
		totalCall = 0;
		totalIncomingCall = 0;
		totalOutgoingCall = 0;

		for (int i = 0; i < callerList.size(); i++) {
			temp = callerList.get(i).get(6);
			// A string comparison that ignores case, made against the value from the intent.
			if(temp.toString().equalsIgnoreCase(checkNumber)){
				// Overwritten on every match, so the header shows the last matching row's number
				// and name.
				callerNumber=callerList.get(i).get(0).toString();
				callerName=callerList.get(i).get(1).toString();
				dateList.add(callerList.get(i).get(2));
				durationList.add(callerList.get(i).get(5));
				// Column 7 must parse as a float, or a NumberFormatException ends this method.
				callCostList.add(Float.parseFloat(callerList.get(i).get(7).toString()));
				// Type 1 is incoming, 2 outgoing, 3 missed. A row with any other type gets a label
				// that keeps the layout's default type image, so typeList stays one entry a row.
				if (Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.INCOMING_TYPE) {
					typeList.add("INCOMING");
					// The raw column 5 value is summed here, before the loop below turns durations
					// into text.
					totalIncomingCall = totalIncomingCall
							+ Integer
									.parseInt(callerList.get(i).get(5).toString());
				}
				else if (Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.OUTGOING_TYPE) {
					typeList.add("OUTGOING");
					totalOutgoingCall = totalOutgoingCall
							+ Integer
									.parseInt(callerList.get(i).get(5).toString());
				}
				else if (Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.MISSED_TYPE) {
					typeList.add("MISSED");
				}
				else {
					typeList.add("OTHER");
				}
			}
		}
		
		totalCall=totalIncomingCall+totalOutgoingCall;
		
		// Set Call Duration to HH:mm:ss format
		for (int i = 0; i < durationList.size(); i++) {
			durationList.set(i, FetchAllCalls.formatDuration(durationList.get(i)));
		}
	}

}
