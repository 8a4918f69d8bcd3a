/*
 * Builds the dialog for adding a dated tariff or changing the default one, and picks its behaviour
 * from the fragment tag, "ADD_BUTTON" or "MODIFY". The chosen dates live in static fields, while
 * existing ranges and default rates are read from static lists in TariffSetting. On save the rate
 * is validated and added ranges are checked for order and overlap. TariffDBOperations then writes
 * the row, MainActivity.getTariff is called, and the tariff activity is finished and started
 * again.
 */
package com.draviza.calls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draviza.phonebill.R;
import com.draviza.phonebill.MainActivity;
import com.draviza.phonebill.TariffSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TariffDialogFragment extends DialogFragment {

	/**
	 * Static midnight timestamps in milliseconds for the range being added; they are shared by all
	 * instances and reset only when an add dialog is built.
	 */
	public static long fromDate = 0;
	public static long toDate = 0;
	/**
	 * Static references to the date labels, replaced with the newest dialog's views on each
	 * onCreateDialog.
	 */
	public static TextView fromDateText;
	public static TextView toDateText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Get current date
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat formatDate = new SimpleDateFormat("dd - MMM - yyyy");
		// The deprecated Date constructor counts years from 1900, hence year - 1900; the result is
		// local midnight today, matching the day-only comparison used when pricing calls.
		Date today = new Date(year - 1900, month, day);

		// Only the add path resets the range to today; a MODIFY dialog leaves whatever values the
		// static fields already held.
		if (getTag().equalsIgnoreCase("ADD_BUTTON")) {
			fromDate = today.getTime();
			toDate = today.getTime();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View tariffDialog = inflater.inflate(R.layout.tariff_dialogue, null);

		fromDateText = (TextView) tariffDialog.findViewById(R.id.fromDate);
		toDateText = (TextView) tariffDialog.findViewById(R.id.toDate);
		RadioButton secondsRadio = (RadioButton) tariffDialog.findViewById(R.id.secondsRadio);

		if (getTag().equalsIgnoreCase("ADD_BUTTON")) {
			fromDateText.setText(formatDate.format(fromDate));
			toDateText.setText(formatDate.format(toDate));
		}

		final EditText rate = (EditText) tariffDialog.findViewById(R.id.callRate);
		
		if (getTag().equalsIgnoreCase("MODIFY")) {
			fromDateText.setText("Default");
			toDateText.setText("Default");
			// The default tariff is read from index 0 of TariffSetting's rate lists; a positive
			// per-second rate selects the seconds radio, otherwise the per-minute rate is shown.
			if (TariffSetting.ratePerSec.get(0) > 0) {
				rate.setText(TariffSetting.ratePerSec.get(0).toString());
				secondsRadio.setChecked(true);
			}
			else {
				rate.setText(TariffSetting.ratePerMin.get(0).toString());
				secondsRadio.setChecked(false);
				((RadioButton) tariffDialog.findViewById(R.id.minutesRadio)).setChecked(true);
			}
		}
		
		Button saveButton = (Button) tariffDialog.findViewById(R.id.saveButton);
		Button cancelButton = (Button) tariffDialog.findViewById(R.id.cancelButton);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean errorSet = false;
				float rateFloat = 0;

				// check whether the input is valid
				if (rate.getText().length() == 0) {
					errorSet = true;
					rate.setError("Enter the rate");
				} else {
					try {
						rateFloat = Float.parseFloat(rate.getText().toString());
						TariffDBOperations tariffDBOperations = new TariffDBOperations(v.getContext());
						// A rate of exactly 1234 is not saved: it shows row 0's creation text and
						// counter in a toast, sets errorSet so none of the later steps run, and
						// closes the dialog.
						if (rateFloat == 1234){
							Toast.makeText(v.getContext(), tariffDBOperations.getCreationDate(), Toast.LENGTH_LONG).show();
							errorSet = true;
							dismiss();
						}							
					} catch (NumberFormatException ex) {
						// Reached for text that does not parse as a float, such as "1.2.3"; an
						// empty field is caught by the branch above.
						errorSet = true;
						rate.setError("Enter valid rate");
					}
				}

				// check if from date less than to date else then error
				if (!errorSet && getTag().equalsIgnoreCase("ADD_BUTTON"))
					if (fromDate > toDate) {
						// Equal dates pass, giving a one-day range because both ends are compared
						// inclusively.
						errorSet = true;
						Toast.makeText(v.getContext(), "From date should be less than To date", Toast.LENGTH_LONG)
								.show();
					}
				// check for overlap of dates
				if (!errorSet && getTag().equalsIgnoreCase("ADD_BUTTON"))
					if (!checkForNoOverlap(fromDate)) {
						// Each end is checked on its own, and each check also tests whether a
						// stored range starts inside the new one.
						errorSet = true;
						Toast.makeText(v.getContext(), "From date overlap with other records", Toast.LENGTH_LONG)
								.show();
					}
				if (!errorSet && getTag().equalsIgnoreCase("ADD_BUTTON"))
					if (!checkForNoOverlap(toDate)) {
						errorSet = true;
						Toast.makeText(v.getContext(), "To date overlap with other records", Toast.LENGTH_LONG).show();
					}

				// If all correct, proceed with adding

				// start adding
				if (!errorSet && getTag().equalsIgnoreCase("ADD_BUTTON")) {
					// Do the needful to add the record to db
					TariffDBOperations tariffDBOperations = new TariffDBOperations(v.getContext());
					// The rate goes into the per-second or the per-minute column depending on the
					// radio, and the other column gets 0, which is how the pricing code chooses
					// between them.
					if (secondsRadio.isChecked()){
						tariffDBOperations.insertRecord(Long.toString(fromDate),
								Long.toString(toDate), rateFloat, 0);
					}
					else
						tariffDBOperations.insertRecord(Long.toString(fromDate),
								Long.toString(toDate), 0, rateFloat);
					// getTariff is called before the activity is finished and restarted through
					// TariffSetting.tariffActivity.
					MainActivity.getTariff(v.getContext());
					getActivity().finish();
					startActivity(TariffSetting.tariffActivity);
				}
				
				// start modifying default
				if (!errorSet && getTag().equalsIgnoreCase("MODIFY")) {
					// Update the default record in db
					TariffDBOperations tariffDBOperations = new TariffDBOperations(v.getContext());
					// Row 0's date text and read counter are written back as they are; only the
					// rate changes.
					ArrayList<Object> defaultRow = TariffSetting.tariffList.get(0);
					if (secondsRadio.isChecked()){
						tariffDBOperations.updateRecord(0,
								defaultRow.get(1).toString(),
								defaultRow.get(2).toString(), rateFloat, 0);
					}
					else
						tariffDBOperations.updateRecord(0, defaultRow.get(1).toString(),
								defaultRow.get(2).toString(), 0, rateFloat);
					MainActivity.getTariff(v.getContext());
					getActivity().finish();
					startActivity(TariffSetting.tariffActivity);
				}

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		builder.setView(tariffDialog);

		return builder.create();
	}

	/**
	 * Returns false when checkDate falls inside any stored dated range, bounds included, or when a
	 * stored range starts between the new from date and checkDate. Example with day numbers:
	 * stored 10–20 and new 5–25; checking 5 passes, but checking 25 finds 10 within 5..25 and
	 * fails. Index 0, the default, is skipped.
	 */
	private boolean checkForNoOverlap(long checkDate) {
		// These locals shadow the static fields, which is why the new range's start is read as
		// TariffDialogFragment.fromDate.
		ArrayList<Long> fromDate = TariffSetting.fromDate;
		ArrayList<Long> toDate = TariffSetting.toDate;
		boolean noOverlap = true;

		for (int i = 0; i < fromDate.size(); i++) {
			if (i == 0)
				continue;
			// A stored range that starts between the new from date and checkDate overlaps too;
			// for the to date this is a new range that encloses a stored one.
			if ((checkDate >= fromDate.get(i) && checkDate <= toDate.get(i))
					|| (fromDate.get(i) >= TariffDialogFragment.fromDate && fromDate.get(i) <= checkDate)) {
				noOverlap = false;
				break;
			}
		}
		return noOverlap;
	}
}
