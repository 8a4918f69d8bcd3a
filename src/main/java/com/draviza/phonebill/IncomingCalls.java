/*
 * Lists every incoming call from the shared MainActivity.callerList rows and lets the user ring a
 * number back by tapping it. setAllValues keeps rows whose column 3 equals the incoming call type
 * and copies their number, name, date and duration into index-aligned lists. It then turns each
 * duration into formatted text. onCreate hands these lists to IncomingCallsCustomAdapter, and the
 * click listener uses the tapped position to pick the number to call.
 */
package com.draviza.phonebill;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.draviza.calls.FetchAllCalls;

import java.util.ArrayList;

public class IncomingCalls extends Activity {
	ArrayList<Object> numberList = null;
	ArrayList<Object> nameList = null;
	ArrayList<Object> dateList = null;
	ArrayList<Object> durationList = null;
	ArrayList<Object> checkNumberList = null;
	/**
	 * Shared rows from MainActivity, read by column: 0 number, 1 name, 2 date, 3 call-log type, 5
	 * duration.
	 */
	ArrayList<ArrayList<Object>> callerList = new ArrayList<ArrayList<Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming_calls);

		//Control Ad
		AdView mAdView = (AdView) findViewById(R.id.incomingAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		callerList = MainActivity.callerList;

		// Must run before the adapter is built, since it creates the lists passed in below.
		setAllValues();

		ListView incomingCallsCallsList = (ListView) findViewById(R.id.incomingCallsList);

		incomingCallsCallsList.setAdapter(new IncomingCallsCustomAdapter(this,
				numberList, nameList, dateList, durationList, checkNumberList));
		incomingCallsCallsList.setOnItemClickListener(new incomingCallsListClick());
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
		numberList = new ArrayList<Object>();
		nameList = new ArrayList<Object>();
		dateList = new ArrayList<Object>();
		durationList = new ArrayList<Object>();
		checkNumberList = new ArrayList<Object>();

		for (int i = 0; i < callerList.size(); i++) {
			// Column 3 must parse as an integer; every row is checked, and only incoming calls are
			// kept.
			if (Integer.parseInt(callerList.get(i).get(3).toString()) == CallLog.Calls.INCOMING_TYPE) {
				numberList.add(callerList.get(i).get(0));
				nameList.add(callerList.get(i).get(1));
				dateList.add(callerList.get(i).get(2));
				durationList.add(callerList.get(i).get(5));
			}
		}

		// Set Call Duration to HH:mm:ss format
		for (int i = 0; i < durationList.size(); i++) {
			// Each duration is replaced in place by formatDuration's text, so the list ends up
			// holding display strings.
			durationList.set(i, FetchAllCalls.formatDuration(durationList.get(i)));
		}
	}

	/**
	 * The list has no header view, so a click position maps straight to the same index in
	 * numberList.
	 */
	private class incomingCallsListClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Call the selected number
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri
					.parse("tel:" + numberList.get(position).toString()));
			startActivity(callIntent);

		}
	}
}
