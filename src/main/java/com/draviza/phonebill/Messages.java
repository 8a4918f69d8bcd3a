/*
 * Shows the SMS conversation list in a fragment with a banner ad, a list whose rows open a
 * conversation, and a button that opens a new message. On first view it fetches the messages
 * through FetchAllCalls.getSMSlogs, splits each row into parallel per-column lists and stores them
 * in MainActivity's static MESSAGES fields. On later views, while those fields are set, it reuses
 * them instead of querying again. The parallel lists share indexes with the adapter rows, and the
 * click listener relies on that.
 */
package com.draviza.phonebill;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.draviza.calls.FetchAllCalls;

import java.util.ArrayList;

public class Messages extends Fragment 
{
	/**
	 * Rows from getSMSlogs: index 0 is the number, 1 the date, 2 the body, 3 the name, 4 the
	 * contact bitmap and 5 the type.
	 */
	ArrayList<ArrayList<Object>> messageList = new ArrayList<ArrayList<Object>>();
	ArrayList<Object> numberList = null, nameList = null, dateList = null,
			bodyList = null, checkNumberList = null,	typeList = null;
	ArrayList<Bitmap> bitmapArrayList = null;
	FetchAllCalls fetchAllCalls = null;
	
	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
		
		AdView mAdView = (AdView) rootView.findViewById(R.id.messagesAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		//get all messages list, or reuse the one cached in MainActivity
		if(MainActivity.MESSAGESmessageList == null && 
				MainActivity.MESSAGESnumberList == null &&
				MainActivity.MESSAGESnameList == null && 
				MainActivity.MESSAGESdateList == null &&
				MainActivity.MESSAGESbodyList == null && 
				MainActivity.MESSAGESbitmapArrayList == null &&
				MainActivity.MESSAGEStypeList == null)
		{
			// Reached only when every cached field is null, as on first use and after
			// MainActivity.onDestroy; the raw rows are cached before setAllValues, so both stay
			// paired.
			fetchAllCalls = new FetchAllCalls();
			messageList = fetchAllCalls.getSMSlogs(
					rootView.getContext().getContentResolver());
			
			MainActivity.MESSAGESmessageList = messageList;
			
			setAllValues();
		}
		else
			setMessagesFromMain();
		
		// This local ListView shadows the messageList field; the field keeps the fetched rows.
		ListView messageList = (ListView)rootView.findViewById(R.id.messagesList);
	    //set the adapter to message list
	    messageList.setAdapter(
	    	new MessagesCustomAdapter(rootView.getContext(), numberList, nameList, dateList, 
	    			bodyList, checkNumberList, bitmapArrayList, typeList));
	    messageList.setOnItemClickListener(new smsListClick());
	    
	    ImageView dialer = (ImageView)rootView.findViewById(R.id.dialerButton);
	    dialer.setOnClickListener(
	    	new View.OnClickListener() 
	    	{
	    		public void onClick(View v) 
	    		{
	    			// An sms: URI with no recipient lets a messaging app start a new message.
	    			Intent app = new Intent(Intent.ACTION_VIEW);
	    			app.setData(Uri.parse("sms:")); 
	    			startActivity(app);
	    		}
	    	});
		
		return rootView;
	}
	
	private void setAllValues()
	{
		//create fresh lists and fill them from the fetched messages
		numberList = new ArrayList<Object>();
		nameList = new ArrayList<Object>();
		dateList = new ArrayList<Object>();
		bodyList = new ArrayList<Object>();
		checkNumberList = new ArrayList<Object>();
		bitmapArrayList = new ArrayList<Bitmap>();
		typeList = new ArrayList<Object>();
		
		// Each pass turns one row into one entry in each list, so all lists end up the same size
		// as messageList.
		for(int i=0;i<messageList.size();i++)
		{
			String tempMsg = null;
			// Bodies are flattened to one line and cut past 40 characters; a 55-character body,
			// for example, keeps its first 40 characters plus "...". Replacing newlines with
			// spaces keeps the length, so checking before the replace matches the result. A null
			// body shows a fixed notice instead.
			if(messageList.get(i).get(2) != null)
			{
				if(messageList.get(i).get(2).toString().length() > 40)
					tempMsg = messageList.get(i).get(2).toString().replace("\n", 
							" ").substring(0, 40) + "...";
				else
					tempMsg = messageList.get(i).get(2).toString().replace("\n", " ");
			}
			else
				tempMsg = "No conversation to show.";
			
			numberList.add(messageList.get(i).get(0));
			dateList.add(messageList.get(i).get(1));
			bodyList.add(tempMsg);
			nameList.add(messageList.get(i).get(3));
			// The cast throws ClassCastException if index 4 holds something other than a bitmap; a
			// null passes and leaves the row's image unset in the adapter.
			bitmapArrayList.add((Bitmap)messageList.get(i).get(4));
			typeList.add(messageList.get(i).get(5));
		}
		
		// Publishing the lists to MainActivity lets a recreated fragment skip the query through
		// setMessagesFromMain.
		MainActivity.MESSAGESnumberList = numberList;
		MainActivity.MESSAGESnameList = nameList;
		MainActivity.MESSAGESdateList = dateList;
		MainActivity.MESSAGESbodyList = bodyList;
		MainActivity.MESSAGESbitmapArrayList = bitmapArrayList;
		MainActivity.MESSAGEStypeList = typeList;
	}
	
	private void setMessagesFromMain()
	{
		//reuse the lists cached in MainActivity
		numberList = MainActivity.MESSAGESnumberList;
		nameList = MainActivity.MESSAGESnameList;
		dateList = MainActivity.MESSAGESdateList;
		bodyList = MainActivity.MESSAGESbodyList;
		bitmapArrayList = MainActivity.MESSAGESbitmapArrayList;
		typeList = MainActivity.MESSAGEStypeList;
	}
	
	// On List Item one of the elements click listener
	private class smsListClick implements AdapterView.OnItemClickListener 
	{
		@Override  
		public void onItemClick(AdapterView<?> a, View v, int i, long id) 
		{	
			// Index i is the tapped row, which follows the lists' order; a null number gives a
			// bare sms: URI.
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setData(Uri.parse("sms:" + 
					(numberList.get(i)  != null ? numberList.get(i).toString() : "")));
		    startActivity(smsIntent);
		}
	}
}
