package com.draviza.calls;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The tag decides which date is picked: FROMDATE sets TariffDialogFragment.fromDate and its text,
 * TODATE sets toDate and its text.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The picker opens on the date it is picking
		Calendar c = Calendar.getInstance();
		// The fragment must be shown with a tag; any tag other than FROMDATE, in any case, picks
		// the to date.
		if (getTag().equalsIgnoreCase("FROMDATE"))
			c.setTimeInMillis(TariffDialogFragment.fromDate);
		else
			c.setTimeInMillis(TariffDialogFragment.toDate);

		// Calendar months are 0-based, as DatePickerDialog expects them.
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		SimpleDateFormat formatDate = new SimpleDateFormat("dd - MMM - yyyy");
		// Local midnight of the chosen day, as TariffDialogFragment keeps its dates
		long date = new Date(year - 1900, month, day).getTime();

		// Both the static date and its text view are set, so the dialog's views must still exist
		// when a date is chosen.
		if (getTag().equalsIgnoreCase("FROMDATE")) {
			TariffDialogFragment.fromDate = date;
			TariffDialogFragment.fromDateText.setText(formatDate.format(date));
		} else {
			TariffDialogFragment.toDate = date;
			TariffDialogFragment.toDateText.setText(formatDate.format(date));
		}
	}
}
