/*
 * Reads the device call log, SMS store and contacts through a ContentResolver and turns each row
 * into a positional list of plain values for display. getAllCallsLogs walks every call newest
 * first, prices outgoing calls against the tariff rows held in MainActivity.tariffList, and uses
 * getContactFromNumber when the log has no cached name. getSMSlogs keeps messages newer than a
 * 31-day cutoff and adds each sender's name and a circular contact photo, built by
 * getPhotoFromNumber and then getCroppedBitmap. formatDuration is a static helper that turns
 * stored seconds into a minutes:seconds label.
 */
package com.draviza.calls;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.draviza.phonebill.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FetchAllCalls {
    /**
     * Returns one inner list per call-log row, in this order: number (or "Unknown"), name,
     * formatted date, type code, new flag, duration in seconds as text, last ten digits of the
     * number (or "UNKNOWN"), and a float cost. Callers read these by index, so adding or
     * reordering entries shifts every later position.
     */
    public ArrayList<ArrayList<Object>> getAllCallsLogs(ContentResolver cr) {

        final String strOrder = CallLog.Calls.DATE + " DESC";

        Uri callUri = Uri.parse("content://call_log/calls");

        ArrayList<ArrayList<Object>> allCalls = new ArrayList<ArrayList<Object>>();
        // The null projection asks for every column, and the DATE DESC order makes the result list
        // come back newest call first.
        Cursor cur = cr.query(callUri, null, null, null, strOrder);
        while (cur.moveToNext()) {
            ArrayList<Object> eachRecord = new ArrayList<Object>();
            long callDateMillis = cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE));
            String callerNumber = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
            String callerName = cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME));
            String callDuration = cur.getString(cur.getColumnIndex(CallLog.Calls.DURATION));
            String callType = cur.getString(cur.getColumnIndex(CallLog.Calls.TYPE));
            Date callDate = new Date(callDateMillis);
            SimpleDateFormat formatDate = new SimpleDateFormat("E, dd MMM yyyy HH:mm");

            //Calculate the call cost
            float callCost = 0;
            // Only outgoing calls are priced; every other call type keeps a cost of 0.
            if (Integer.parseInt(callType) == CallLog.Calls.OUTGOING_TYPE) {
                int checkIfProcessed = 0;
                // Duration is stored as text in seconds; it is parsed to float so the per-minute
                // branch can use fractional minutes.
                float callDurationFloat = Float.parseFloat(callDuration);
                float tariffApplicable;


                // Entry 0 of the tariff list is the default; the dated entries are only scanned
                // when at least one exists beyond it.
                if (MainActivity.tariffList.size() > 1) {
                    // Drops the time of day: the deprecated Date(year, month, day) constructor
                    // takes getYear's 1900-based year unchanged, giving local midnight of the
                    // call's day, the same kind of value the tariff dialog stores as range bounds.
                    long justDate = new Date(callDate.getYear(), callDate.getMonth(), callDate.getDate()).getTime();
                    for (int i = 0; i < MainActivity.tariffList.size(); i++) {
                        if (i == 0)
                            continue;
                        // Entries 1 and 2 hold the range bounds as millisecond text, and both ends
                        // are inclusive, so a call on the to-date still matches. The first
                        // matching entry wins because of the break below.
                        if (justDate >= Long.parseLong(MainActivity.tariffList.get(i).get(1).toString()) && justDate <= Long.parseLong(MainActivity.tariffList.get(i).get(2).toString())) {
                            checkIfProcessed = 1;
                            tariffApplicable = Float.parseFloat(MainActivity.tariffList.get(i).get(3).toString());
                            // A positive entry 3 is a per-second rate; otherwise entry 4 is
                            // applied per minute. Example: 90 s at 0.01 per second costs 0.9; with
                            // entry 3 at 0 and 1.5 per minute it costs 1.5 × 1.5 = 2.25.
                            if (tariffApplicable > 0)
                                callCost = tariffApplicable * callDurationFloat;
                            else {
                                tariffApplicable = Float.parseFloat(MainActivity.tariffList.get(i).get(4).toString());
                                callCost = tariffApplicable * (callDurationFloat / 60);
                            }
                            break;
                        }
                    }
                }

                //Fall back to the default tariff if no dated tariff matched
                if (checkIfProcessed == 0) {
                    // Also reached when the list holds only the default entry; get(0) requires the
                    // tariff list to be non-empty.
                    tariffApplicable = Float.parseFloat(MainActivity.tariffList.get(0).get(3).toString());
                    if (tariffApplicable > 0)
                        callCost = tariffApplicable * callDurationFloat;
                    else {
                        tariffApplicable = Float.parseFloat(MainActivity.tariffList.get(0).get(4).toString());
                        callCost = tariffApplicable * (callDurationFloat / 60);
                    }

                }
            }

            if (callerNumber != null)
                eachRecord.add(callerNumber);
            else
                eachRecord.add("Unknown");

            if (callerName != null)
                eachRecord.add(callerName);
            else {
                //Get a contact if it exists
                ArrayList<String> name = getContactFromNumber(cr, callerNumber);
                // getContactFromNumber returns null rather than an empty list when no contact
                // matches, so this null check is what guards get(0).
                if (name != null)
                    eachRecord.add(name.get(0));
                else
                    eachRecord.add("Unknown");
            }
            eachRecord.add(formatDate.format(callDate));
            eachRecord.add(callType);
            String callNew = cur.getString(cur.getColumnIndex(CallLog.Calls.NEW));
            eachRecord.add(callNew);

            //Add duration
            eachRecord.add(callDuration);

            //Add the last 10 digits of the number
            if (callerNumber != null) {
                // Keeps only the trailing ten characters; a 13-character number keeps characters 3
                // through 12, while shorter numbers are added whole.
                if (callerNumber.length() > 10)
                    eachRecord.add(callerNumber.substring(callerNumber.length() - 10, callerNumber.length()));
                else
                    eachRecord.add(callerNumber);
            } else
                eachRecord.add("UNKNOWN");

            //Add call cost
            eachRecord.add(callCost);

            allCalls.add(eachRecord);
        }
        cur.close();


        return allCalls;

    }

    /**
     * Expects any object whose toString parses as an int number of seconds. Example: 125 gives min
     * 2 and sec 5, and the single-digit second is padded to "2:05"; minutes are neither padded nor
     * wrapped, so 3725 gives "62:05".
     */
    public static String formatDuration(Object duration) {
        //Min = sec/60, sec = sec%60
        int min = (Integer.parseInt(duration.toString())) / 60;
        Integer sec = (Integer.parseInt(duration.toString())) % 60;

        return (min + ":" + (sec.toString().length() == 1 ? "0" + sec.toString() : sec.toString()));
    }

    /**
     * Resolves the number to a contact id through PhoneLookup, using only the first match, then
     * reads the PHOTO blob from that contact's photo subdirectory. Returns a ByteArrayInputStream
     * over those bytes, or null when no contact matches, there is no photo row, or the blob is
     * null.
     */
    public InputStream getPhotoFromNumber(ContentResolver cr, String number) {
        InputStream input = null;
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] projection = {"_id"};
        Cursor contactCursor = cr.query(lookupUri,
                projection, null, null, null);

        if (contactCursor.moveToFirst()) {
            String contactId =
                    contactCursor.getString(contactCursor.getColumnIndex("_id"));
            Uri uri =
                    ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            Long.parseLong(contactId));
            Uri photoUri = Uri.withAppendedPath(uri,
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor cursor = cr.query(photoUri,
                    new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        input = new ByteArrayInputStream(data);
                    }
                }
                cursor.close();
            }
        }
        contactCursor.close();
        return input;
    }

    /**
     * Returns a one-element list holding the display name of the first contact matching the
     * number, or null when nothing matches.
     */
    public ArrayList<String> getContactFromNumber(ContentResolver cr, String number) {
        ArrayList<String> returnList = new ArrayList<String>();
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] projection = {"display_name"};
        Cursor contactCursor = cr.query(lookupUri,
                projection, null, null, null);

        if (contactCursor.moveToFirst()) {

            String contactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            returnList.add(contactName);
            // Closed before the early return so that both exits release the cursor.
            contactCursor.close();
            return returnList;

        }
        contactCursor.close();
        return null;
    }

    /**
     * The radius argument is used as the side length: the bitmap is scaled to radius×radius,
     * stretching it if it was not square, and then masked to a circle. The result is a new
     * ARGB_8888 bitmap.
     */
    public Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
        Bitmap sbmp;

        if (bmp.getWidth() != radius || bmp.getHeight() != radius) {
            sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);
        } else {
            sbmp = bmp;
        }
        Bitmap output = Bitmap.createBitmap(sbmp.getWidth(),
                sbmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // A fully transparent fill, so pixels outside the circle stay clear in the result.
        canvas.drawARGB(0, 0, 0, 0);

        // The circle's colour never appears in the output; with SRC_IN only its coverage decides
        // where bitmap pixels are kept.
        paint.setColor(Color.parseColor("#BAB399"));

        // For a 100-pixel side this gives centre (50.7, 50.7) and radius 50.1; the integer
        // division happens before the float offsets are added.
        canvas.drawCircle(sbmp.getWidth() / 2 + 0.7f,
                sbmp.getHeight() / 2 + 0.7f, sbmp.getWidth() / 2 + 0.1f, paint);

        // SRC_IN keeps source pixels only where the destination, the circle, was already drawn, so
        // the circle must be drawn before the bitmap; in the other order nothing would be masked.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sbmp, rect, rect, paint);

        return output;
    }

    /**
     * Returns one list per message: number, formatted date, body, contact name or null, circular
     * photo Bitmap or null, and a "Received:", "Sent:" or "Draft:" label.
     */
    public ArrayList<ArrayList<Object>> getSMSlogs(ContentResolver cr) {
        ArrayList<ArrayList<Object>> allSMS = new ArrayList<ArrayList<Object>>();
        // 2678400000 ms is 31 × 86,400,000, which is 31 days; the subtraction below turns it into
        // an absolute cutoff timestamp.
        long monthBack = 2678400000l;
        Uri uri = Uri.parse("content://sms");
        // No sort order is passed, so the early break below depends on the provider returning
        // messages newest first.
        Cursor cursor = cr.query(uri, null, null, null, null);
        Date today = new Date();
        monthBack = today.getTime() - monthBack;


        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ArrayList<Object> eachRecord = new ArrayList<Object>();
                String body = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
                String number = cursor.getString(cursor.getColumnIndexOrThrow("ADDRESS"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("DATE"));
                String type = cursor.getString(cursor.getColumnIndexOrThrow("TYPE"));

                // Stops at the first message older than the cutoff; no later row is examined.
                if (monthBack > (Long.parseLong(date))) {
                    break;
                }

                Date smsDayTime = new Date(Long.valueOf(date));
                SimpleDateFormat formatDate = new SimpleDateFormat("E, dd MMM yyyy HH:mm");

                eachRecord.add(number);
                eachRecord.add(formatDate.format(smsDayTime));
                eachRecord.add(body);

                //Get Name from SMS
                ArrayList<String> returnContact = getContactFromNumber(cr, number);
                if (returnContact != null)
                    eachRecord.add(returnContact.get(0));
                else
                    eachRecord.add(null);

                // Each kept message runs two contact queries, one for the name and one for the
                // photo.
                InputStream is = getPhotoFromNumber(cr, number);

                if (is != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        // Passing the photo's own width as the side squares it at that width
                        // before it is masked.
                        bitmap = getCroppedBitmap(bitmap, bitmap.getWidth());
                        eachRecord.add(bitmap);
                    } else {
                        eachRecord.add(null);
                    }
                } else {
                    eachRecord.add(null);
                }

                // Codes 1 and 2 get their own labels; 3 and every other code are labelled
                // "Draft:".
                switch (Integer.parseInt(type)) {
                    case 1: {
                        eachRecord.add("Received:");
                        break;
                    }
                    case 2: {
                        eachRecord.add("Sent:");
                        break;
                    }
                    case 3: {
                        eachRecord.add("Draft:");
                        break;
                    }
                    default: {
                        eachRecord.add("Draft:");
                        break;
                    }
                }

                allSMS.add(eachRecord);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return allSMS;
    }
}
