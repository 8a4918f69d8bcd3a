/*
 * Keeps tariff rows in an SQLite table named rateMain through SQLiteOpenHelper, and offers insert,
 * update, delete and read helpers used by the tariff dialog. Row 0 is a default tariff seeded when
 * the database is created: its fromDate holds the creation time as formatted text, and its toDate
 * column serves as an integer counter that getAllRecords raises on every call and getCreationDate
 * reports. Rows added later get an id one above the current maximum.
 */
package com.draviza.calls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TariffDBOperations extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "PhoneBillDB.db";
	public static final String RATEMAIN_COLUMN_TARIFFID = "tariffId";
	public static final String RATEMAIN_COLUMN_FROMDATE = "fromDate";
	public static final String RATEMAIN_COLUMN_TODATE = "toDate";
	public static final String RATEMAIN_COLUMN_RATEPERSEC = "ratePerSec";
	public static final String RATEMAIN_COLUMN_RATEPERMIN = "ratePerMin";
	public static final String RATEMAIN_COLUMN_CONTACTS = "contacts";

	public TariffDBOperations(Context context) {
		// Database version 1; onUpgrade runs only when this number is raised.
		super(context, DATABASE_NAME, null, 1);
	}

	/**
	 * Runs once, when the database file is first created. It seeds row 0 with 0.01 per second and
	 * 0 per minute, and its toDate of 0 starts the counter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// create table
		db.execSQL("create table rateMain " + "(tariffId INTEGER primary key, fromDate TEXT, toDate TEXT,"
				+ "ratePerSec REAL, ratePerMin REAL, contacts TEXT)");

		// at creation, the default tariff row is inserted
		Date today = new Date();
		SimpleDateFormat formatDate = new SimpleDateFormat("E, dd MMM yyyy HH:mm");
		ContentValues contentValues = new ContentValues();
		contentValues.put(RATEMAIN_COLUMN_TARIFFID, 0);
		contentValues.put(RATEMAIN_COLUMN_FROMDATE, formatDate.format(today));
		contentValues.put(RATEMAIN_COLUMN_TODATE, 0);
		contentValues.put(RATEMAIN_COLUMN_RATEPERSEC, 0.01f);
		contentValues.put(RATEMAIN_COLUMN_RATEPERMIN, 0.0f);
		contentValues.put(RATEMAIN_COLUMN_CONTACTS, "ALL");
		db.insert("rateMain", null, contentValues);
	}

	/**
	 * Runs the same create-and-seed statements as onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("create table rateMain " + "(tariffId INTEGER primary key, fromDate TEXT, toDate TEXT,"
				+ "ratePerSec REAL, ratePerMin REAL, contacts TEXT)");
		Date today = new Date();
		SimpleDateFormat formatDate = new SimpleDateFormat("E, dd MMM yyyy HH:mm");
		ContentValues contentValues = new ContentValues();
		contentValues.put(RATEMAIN_COLUMN_TARIFFID, 0);
		contentValues.put(RATEMAIN_COLUMN_FROMDATE, formatDate.format(today));
		contentValues.put(RATEMAIN_COLUMN_TODATE, 0);
		contentValues.put(RATEMAIN_COLUMN_RATEPERSEC, 0.01f);
		contentValues.put(RATEMAIN_COLUMN_RATEPERMIN, 0.0f);
		contentValues.put(RATEMAIN_COLUMN_CONTACTS, "ALL");
		db.insert("rateMain", null, contentValues);
	}

	/**
	 * Chooses the id as max(tariffId) + 1, so the first added tariff gets 1 while only row 0
	 * exists. The contacts column is always "ALL", and true is returned whatever insert reports.
	 */
	public boolean insertRecord(String fromDate, String toDate, float ratePerSec, float ratePerMin) {

		Cursor resultSet = this.getReadableDatabase().rawQuery("Select max(tariffId) from rateMain", null);
		resultSet.moveToFirst();
		Integer tariffId = resultSet.getInt(0);
		tariffId += 1;
		resultSet.close();
		SQLiteDatabase dbInsert = this.getWritableDatabase();
		// a new tariff is added
		ContentValues contentValues = new ContentValues();
		contentValues.put(RATEMAIN_COLUMN_TARIFFID, tariffId);
		contentValues.put(RATEMAIN_COLUMN_FROMDATE, fromDate);
		contentValues.put(RATEMAIN_COLUMN_TODATE, toDate);
		contentValues.put(RATEMAIN_COLUMN_RATEPERSEC, ratePerSec);
		contentValues.put(RATEMAIN_COLUMN_RATEPERMIN, ratePerMin);
		contentValues.put(RATEMAIN_COLUMN_CONTACTS, "ALL");

		dbInsert.insert("rateMain", null, contentValues);

		return true;
	}

	/**
	 * Overwrites the dates, both rates and contacts of the row with this id; when no row has that
	 * id nothing changes, yet true is still returned.
	 */
	public boolean updateRecord(Integer tariffId, String fromDate, String toDate, float ratePerSec, float ratePerMin) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(RATEMAIN_COLUMN_FROMDATE, fromDate);
		contentValues.put(RATEMAIN_COLUMN_TODATE, toDate);
		contentValues.put(RATEMAIN_COLUMN_RATEPERSEC, ratePerSec);
		contentValues.put(RATEMAIN_COLUMN_RATEPERMIN, ratePerMin);
		contentValues.put(RATEMAIN_COLUMN_CONTACTS, "ALL");
		db.update("rateMain", contentValues, "tariffId = ? ", new String[] { Integer.toString(tariffId) });
		return true;
	}

	/**
	 * Removes the row with this id; nothing happens when no row matches.
	 */
	public void deleteRecord(Integer tariffId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("rateMain", "tariffId = ? ", new String[] { Integer.toString(tariffId) });
	}

	/**
	 * Each call first adds 1 to row 0's toDate, so just listing the tariffs advances the counter,
	 * and the returned row 0 already includes this call's increment.
	 */
	public ArrayList<ArrayList<Object>> getAllRecords() {
		ArrayList<ArrayList<Object>> allRecords = new ArrayList<ArrayList<Object>>();
		SQLiteDatabase db = this.getReadableDatabase();
		// CAST turns the stored text or number into an integer before adding, so a stored 4
		// becomes 5.
		db.execSQL("update rateMain set " + RATEMAIN_COLUMN_TODATE + " = (CAST(" + RATEMAIN_COLUMN_TODATE
				+ " AS INTEGER) + 1) where " + RATEMAIN_COLUMN_TARIFFID + " = 0");
		// Ordered by id so the default row 0 comes first. Each row becomes six strings in column
		// order: id, from, to, per-second, per-minute and contacts.
		Cursor res = db.rawQuery("select * from rateMain order by tariffId asc", null);
		ArrayList<Object> oneRecord;
		res.moveToFirst();
		while (res.isAfterLast() == false) {
			oneRecord = new ArrayList<Object>();
			oneRecord.add(res.getString(res.getColumnIndex(RATEMAIN_COLUMN_TARIFFID)));
			oneRecord.add(res.getString(res.getColumnIndex(RATEMAIN_COLUMN_FROMDATE)));
			oneRecord.add(res.getString(res.getColumnIndex(RATEMAIN_COLUMN_TODATE)));
			oneRecord.add(res.getString(res.getColumnIndex(RATEMAIN_COLUMN_RATEPERSEC)));
			oneRecord.add(res.getString(res.getColumnIndex(RATEMAIN_COLUMN_RATEPERMIN)));
			oneRecord.add(res.getString(res.getColumnIndex(RATEMAIN_COLUMN_CONTACTS)));
			allRecords.add(oneRecord);
			res.moveToNext();
		}
		res.close();
		return allRecords;
	}

	/**
	 * Builds text of the form "<creation time> Count: 7", where the number is row 0's toDate
	 * counter; this requires row 0 to exist.
	 */
	public String getCreationDate() {
		Cursor resultSet = this.getReadableDatabase().rawQuery("Select * from rateMain where tariffId=0", null);
		resultSet.moveToFirst();
		String creationDate = resultSet.getString(resultSet.getColumnIndex(RATEMAIN_COLUMN_FROMDATE)) + " Count: "
				+ resultSet.getString(resultSet.getColumnIndex(RATEMAIN_COLUMN_TODATE));
		resultSet.close();
		return creationDate;

	}
}
