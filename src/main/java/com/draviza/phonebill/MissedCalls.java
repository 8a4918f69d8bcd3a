/*
 * Lists only the missed calls from the call log that MainActivity loaded, with a banner ad, and
 * places a call to a number when its row is tapped. It filters MainActivity.callerList by call
 * type into parallel number, name and date lists that feed MissedCallsCustomAdapter. List
 * positions therefore map straight to those lists.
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

import java.util.ArrayList;

public class MissedCalls extends Activity 
{
	ArrayList<Object> 
		numberList = null, nameList = null, dateList = null, checkNumberList = null;
	ArrayList<ArrayList<Object>> callerList  = new ArrayList<ArrayList<Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_missed_calls);
		
		AdView mAdView = (AdView)findViewById(R.id.missedAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		//get all calls list
		callerList = MainActivity.callerList;
		
		setAllValues();
		
		ListView missedCallsCallsList = (ListView)findViewById(R.id.missedCallsList);
	    //set the adapter to call list
	    missedCallsCallsList.setAdapter(
	    		new MissedCallsCustomAdapter(
	    				MissedCalls.this, numberList, nameList, dateList, checkNumberList));
	    missedCallsCallsList.setOnItemClickListener(new missedCallsListClick());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so this activity adds no options menu items of
		// its own.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setAllValues()
	{
		//create fresh lists and keep only the missed calls
		numberList = new ArrayList<Object>();
		nameList = new ArrayList<Object>();
		dateList = new ArrayList<Object>();
		checkNumberList = new ArrayList<Object>();
		
		for(int i=0;i<callerList.size();i++)
		{
			// The type is read from index 3 as text, so a non-numeric value throws
			// NumberFormatException. A row typed "3" matches MISSED_TYPE and keeps its number,
			// name and date; an incoming (1) or outgoing (2) row is dropped.
			int callType = Integer.parseInt(callerList.get(i).get(3).toString());
			
			//call type 3 is a missed call
			if(callType == CallLog.Calls.MISSED_TYPE)
			{
				numberList.add(callerList.get(i).get(0));
				nameList.add(callerList.get(i).get(1));
				dateList.add(callerList.get(i).get(2));
			}
		}
	}
	
	private class missedCallsListClick implements AdapterView.OnItemClickListener 
	{
		
		/*
		 * Call on number click
		 */
		@Override  
		public void onItemClick(AdapterView<?> a, View v, int i, long id) 
		{
			// ACTION_CALL dials at once instead of opening the dialer and needs the CALL_PHONE
			// permission; i indexes the filtered lists because the adapter shows them in the same
			// order.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
		    callIntent.setData(Uri.parse("tel:" + numberList.get(i).toString()));
		    startActivity(callIntent);
		}
	}
}
