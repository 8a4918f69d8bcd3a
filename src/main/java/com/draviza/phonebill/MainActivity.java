/*
 * Shows a three-page swipe screen whose pages are the Calls, Summary and Messages fragments, with
 * action-bar tabs kept in step with the ViewPager in both directions. On creation it loads the
 * tariff records and the device call log into static lists. Its other static lists act as a cache
 * that the fragments and the call-list screens read and fill, so the data outlives fragment
 * recreation while the activity lives. onDestroy resets every cache to null or zero, which makes
 * readers such as Messages fetch again. Menu handlers only start other activities or the contacts
 * app.
 */
package com.draviza.phonebill;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.draviza.calls.FetchAllCalls;
import com.draviza.calls.TariffDBOperations;

import java.util.ArrayList;

public class MainActivity extends Activity implements ActionBar.TabListener
{
	SectionsPagerAdapter mSectionsPagerAdapter;

	ViewPager mViewPager;
	
	/**
	 * Position of the most recently selected tab, written in onTabSelected; it is static, so any
	 * class can read it.
	 */
	public static int pageNumber = 0;
	/**
	 * Sizes are in sp: unselected tab titles use LIST_TEXT_SIZE-2, i.e. 14, and the selected one
	 * 16. NUMBER_OF_TABS is also the pager adapter's getCount, so getItem is only asked for
	 * positions 0 to 2.
	 */
	public static final int LIST_TEXT_SIZE = 16, LIST_OTHER_SIZE = 12, 
			NUMBER_OF_TABS = 3;

	public static final String CHECK_NUMBER = "CHECK_NUMBER";
	
	/**
	 * Per-page caches filled by the fragments; null means not loaded yet, and Messages only
	 * refetches when all of its MESSAGES lists are null.
	 */
	public static ArrayList<Object> 
		CALLSnumberList = null, CALLSnameList = null, CALLSdateList = null,
		CALLSdurationList = null, CALLScheckNumberList = null, 
		SUMMARYnumberList = null, SUMMARYnameList  = null, SUMMARYdateList  = null,
		SUMMARYdurationList = null, SUMMARYcheckNumberList = null, SUMMARYcheckNumberList2 = null,
		MESSAGESnumberList = null, MESSAGESnameList = null, MESSAGESdateList = null, MESSAGESbodyList  = null, 
		MESSAGEStypeList = null;
	
	public static ArrayList<ArrayList<Object>> MESSAGESmessageList = null;
	
	public static ArrayList<Bitmap> CALLSbitmapArrayList = null, SUMMARYbitmapArrayList = null, MESSAGESbitmapArrayList = null;
	
	public static ArrayList<Float> CALLScallCostList = null;
	public static ArrayList<Float> SUMMARYcallCostList = null;
	
	public static Integer SUMMARYtotalIncomingCall = 0, SUMMARYtotalOutgoingCall = 0;
	
	/**
	 * Rows from FetchAllCalls.getAllCallsLogs; MissedCalls reads index 0 as number, 1 as name, 2
	 * as date and 3 as call type. The list starts empty, is replaced in getAllCalls and becomes
	 * null in onDestroy.
	 */
	public static ArrayList<ArrayList<Object>> 
		callerList = new ArrayList<ArrayList<Object>>();
	
	/**
	 * Rows from TariffDBOperations.getAllRecords, reloaded by getAllCalls at creation and by
	 * getTariff on demand.
	 */
	public static ArrayList<ArrayList<Object>> tariffList = new ArrayList<ArrayList<Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// The adapter must exist before the loop below, since each tab's custom view comes from
		// its getCustomView.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
			getFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) 
		{
			// Tabs are added one per page in adapter order, so a tab's position equals its page
			// position; this activity receives all tab callbacks.
			actionBar.addTab(
				actionBar.newTab()
					.setCustomView( mSectionsPagerAdapter.getCustomView(i))
					.setTabListener(this));
		}

		// Swiping selects the matching tab, which calls onTabSelected, which in turn sets the
		// pager's item; with that method this keeps tabs and pages in step whichever one the user
		// moves.
		mViewPager.setOnPageChangeListener(
			new ViewPager.SimpleOnPageChangeListener() 
			{
				@Override
				public void onPageSelected(int position) 
				{
					actionBar.setSelectedNavigationItem(position);
				}
			});
		
		TextView title0 = (TextView) findViewById(R.id.tabTitle1);
		TextView title1 = (TextView) findViewById(R.id.tabTitle0);
		TextView title2 = (TextView) findViewById(R.id.tabTitle2);
    	
    	// Starting state with page 0 selected: its title is bold at 16sp while the other two are
    	// 14sp (12+2), the same sizes onTabSelected and onTabUnselected set later.
    	title0.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE);
    	title1.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_OTHER_SIZE+2);
    	title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_OTHER_SIZE+2);
    	
    	title0.setTextColor(Color.WHITE);
		title0.setTypeface(null, Typeface.BOLD);
		title1.setTextColor(Color.WHITE);
		title2.setTextColor(Color.WHITE);
		
		// Runs directly on the calling thread at the end of onCreate, replacing tariffList and
		// callerList.
		getAllCalls(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// The settings item is consumed with no action; any other item falls through to the
		// default handling.
		if (id == R.id.action_settings) 
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onTabSelected(
		ActionBar.Tab tab, FragmentTransaction fragmentTransaction) 
	{
		// Bolds and enlarges only the newly selected title; the previous one is reset in
		// onTabUnselected, which the action bar calls for the old tab.
		pageNumber = tab.getPosition();
		
		TextView title0 = (TextView) findViewById(R.id.tabTitle1);
    	TextView title1 = (TextView) findViewById(R.id.tabTitle0);
    	TextView title2 = (TextView) findViewById(R.id.tabTitle2);
		
		if(pageNumber == 0) 
		{
			title0.setTypeface(null, Typeface.BOLD);
			title0.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE);
		}
		
		if(pageNumber == 1) 
		{
			title1.setTypeface(null, Typeface.BOLD);
			title1.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE);
		}
		
		if(pageNumber == 2) 
		{
			title2.setTypeface(null, Typeface.BOLD);
			title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE);
		}
		
		// Moves the pager to the tapped tab; action-bar tabs do not move a ViewPager on their own.
		mViewPager.setCurrentItem(pageNumber);
	}

	public void onTabUnselected(
		ActionBar.Tab tab, FragmentTransaction fragmentTransaction) 
	{
		TextView title0 = (TextView) findViewById(R.id.tabTitle1);
    	TextView title1 = (TextView) findViewById(R.id.tabTitle0);
    	TextView title2 = (TextView) findViewById(R.id.tabTitle2);
		
		// Returns the title to the 14sp normal style (16-2), the same size every unselected title
		// starts with in onCreate.
		if(tab.getPosition() == 0) 
		{
			title0.setTypeface(null, Typeface.NORMAL);
			title0.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE-2);
		}
		
		if(tab.getPosition() == 1) 
		{
			title1.setTypeface(null, Typeface.NORMAL);
			title1.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE-2);
		}
		
		if(tab.getPosition() == 2) 
		{
			title2.setTypeface(null, Typeface.NORMAL);
			title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE-2);
		}
	}

	public void onTabReselected(
		ActionBar.Tab tab, FragmentTransaction fragmentTransaction) 
	{
		
	}

	/**
	 * These public handlers take a MenuItem, the signature required for handlers named in a menu
	 * resource's onClick attribute; each starts one activity of this app.
	 */
	public void onClickTariffSetting(MenuItem item) 
	{
		/*
		 * Set Tariff Settings
		 */
		Intent tariffSettingActivity = new Intent(this, TariffSetting.class);
		startActivity(tariffSettingActivity);
	}

	public void onClickAllCalls(MenuItem item) 
	{
		/*
		 * to show all calls
		 */
		Intent allCallsActivity = new Intent(this, AllCalls.class);
		startActivity(allCallsActivity);
	}

	public void onClickIncomingCalls(MenuItem item) 
	{	
		/*
		 * to show all incoming calls
		 */
		Intent incomingCallsActivity = new Intent(this, IncomingCalls.class);
		startActivity(incomingCallsActivity);
	}

	public void onClickOutgoingCalls(MenuItem item) 
	{
		/*
		 * to show all outgoing calls
		 */
		Intent outgoingCallsActivity = new Intent(this, OutgoingCalls.class);
		startActivity(outgoingCallsActivity);
	}

	public void onClickMissedCalls(MenuItem item) 
	{
		/*
		 * to show all missed calls
		 */
		Intent missedCallsActivity = new Intent(this, MissedCalls.class);
		startActivity(missedCallsActivity);
	}

	public void onClickContactsHandler(MenuItem item) 
	{
		// A view intent on the Contacts content URI opens the contacts list in whichever app
		// handles it.
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivity(it);
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter 
	{
		public SectionsPagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}

		/**
		 * Builds a new fragment for each position; positions outside 0 to 2 give null, but
		 * getCount keeps the pager within that range.
		 */
		@Override
		public Fragment getItem(int position) 
		{
			Fragment fragment = null;
			
			switch (position) 
			{
				case 0:
					fragment = new Calls();
					break;
					
				case 1:
					fragment = new Summary();
					break;
					
				case 2:
					fragment = new Messages();
					break;
			}
			
			return fragment;
		}

		@Override
		public int getCount() 
		{
			return NUMBER_OF_TABS;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public CharSequence getPageTitle(int position) 
		{
			// Page titles are the string resources upper-cased with the default locale, which the
			// lint suppression above acknowledges.
			String title = null;
			
			switch (position) 
			{
				case 0:
					title = getString(R.string.calls).toUpperCase();
					break;
					
				case 1:
					title = getString(R.string.summary).toUpperCase();
					break;
					
				case 2:
					title = getString(R.string.messages).toUpperCase();
					break;
			}
			
			return title;
		}
		
		public View getCustomView(int position)
		{
			// Inflates a separate title layout for each tab with no parent, so the action bar
			// attaches it; any other position gives null.
			View customView = null;
			
			switch (position) 
			{
				case 0:
					customView = getLayoutInflater().inflate(
							R.layout.calls_tab_title, null, false);
					break;
					
				case 1:
					customView = getLayoutInflater().inflate(
							R.layout.summary_tab_title, null, false);
					break;
					
				case 2:
					customView = getLayoutInflater().inflate(
							R.layout.messages_tab_title, null, false);
					break;
			}
			
			return customView;
		}
	}

	public static class PlaceholderFragment extends Fragment 
	{
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Stores the section number in the fragment's arguments bundle under ARG_SECTION_NUMBER,
		 * so it is kept when the framework recreates the fragment.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) 
		{
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() 
		{
			
		}
	}
	
	/**
	 * Both loads run on the caller's thread: the tariff records come first, then the call log is
	 * read through the content resolver.
	 */
	private void getAllCalls(Context context)
	{
		//get the tariff details from TariffDBOperations
		TariffDBOperations tariffDBOperations = new TariffDBOperations(context);
		tariffList = tariffDBOperations.getAllRecords();
		
		ContentResolver resolver = context.getContentResolver();
		//get call log details from call logs
		FetchAllCalls fetchAllCalls = new FetchAllCalls();
		callerList = fetchAllCalls.getAllCallsLogs(resolver);
	}
	
	/**
	 * Static, so other screens can reload tariffList after tariffs change without holding an
	 * instance of this activity.
	 */
	public static void getTariff(Context context)
	{
		//get the tariff details from TariffDBOperations
		TariffDBOperations tariffDBOperations = new TariffDBOperations(context);
		tariffList = tariffDBOperations.getAllRecords();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Clearing the static caches lets a later MainActivity start from fresh data. callerList
		// and tariffList become null rather than empty, so code that reads them before the next
		// onCreate gets null.
		CALLSnumberList = null; CALLSnameList = null; CALLSdateList = null;
		CALLSdurationList = null; CALLScheckNumberList = null; CALLSbitmapArrayList = null;
		CALLScallCostList = null;
		
		SUMMARYnumberList = null; SUMMARYnameList  = null; SUMMARYdateList  = null;
		SUMMARYdurationList = null; SUMMARYcheckNumberList = null; SUMMARYbitmapArrayList = null;
		SUMMARYtotalIncomingCall = 0; SUMMARYtotalOutgoingCall = 0;
		SUMMARYcallCostList = null;
		
		MESSAGESnumberList = null; MESSAGESnameList = null; MESSAGESdateList = null;
		MESSAGESbodyList = null; MESSAGESbitmapArrayList = null; MESSAGEStypeList = null;
		MESSAGESmessageList = null;
		
		callerList = null; tariffList = null; 
	}
}
