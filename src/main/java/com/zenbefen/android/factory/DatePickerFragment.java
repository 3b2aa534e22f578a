package com.zenbefen.android.factory;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Dialog fragment showing a date picker. It opens on today's date, or on the last date picked
 * when the same instance is shown again.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Receives the picked date. The month is as on a calendar: January is 1.
	 */
	public interface OnPickDate {
		void onPick(int year, int monthOfYear, int dayOfMonth);
	}

	private OnPickDate onPickDate;

	/** Date to open on; the month is 0-based as DatePicker uses it. -1 means today. */
	private int year = -1, month, day;

	public DatePickerFragment() {
	}

	/**
	 * Sets the listener told about each picked date; null removes it.
	 */
	public void setOnPickDateListener(OnPickDate listener) {
		this.onPickDate = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (year < 0) {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
		if (onPickDate != null) {
			onPickDate.onPick(year, monthOfYear + 1, dayOfMonth);
		}
	}
}
