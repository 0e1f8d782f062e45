/*
 * Shows one alert dialog that holds a date picker above a time picker, seeded from the constructor
 * arguments. The dialog registers itself as the positive button's listener, so onClick is the only
 * path by which a chosen value leaves the dialog, and it passes both pickers' values in a single
 * onDateTimeSet call. The negative button has no listener, so cancelling just dismisses without
 * any callback.
 */
package com.dornemex.ecp.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dornemex.ecp.android.workflow.R;

/**
 * 日期时间选择对话框：上面选日期，下面选时间，确定后一并回调。
 */
public class DateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	/**
	 * The callback used to indicate the user is done filling in the date and
	 * time.
	 */
	public interface OnDateTimeSetListener {
		/**
		 * @param view
		 *            the date picker of the dialog
		 * @param monthOfYear
		 *            0 to 11, as Calendar.MONTH
		 */
		void onDateTimeSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth, int hourOfDay, int minute);
	}

	private final DatePicker mDatePicker;
	private final TimePicker mTimePicker;
	/**
	 * May be null; the positive button then only closes the dialog.
	 */
	private final OnDateTimeSetListener mCallBack;

	public DateTimePickerDialog(Context context,
			OnDateTimeSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, int hourOfDay, int minute, boolean is24HourView) {
		super(context);
		mCallBack = callBack;

		setTitle(R.string.date_picker_dialog_title);
		setButton(BUTTON_POSITIVE, context.getText(R.string.date_time_set), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
				(DialogInterface.OnClickListener) null);

		View view = LayoutInflater.from(context).inflate(
				R.layout.datetime_picker_dialog, null);
		setView(view);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// The null listener means picker changes are not reported while editing; values are read
		// only when the positive button is pressed. monthOfYear is 0-based, so 0 is January.
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
		mTimePicker.setIs24HourView(is24HourView);
		// hourOfDay is 0 to 23 whether or not the picker shows a 24-hour clock.
		mTimePicker.setCurrentHour(hourOfDay);
		mTimePicker.setCurrentMinute(minute);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The null check lets a dialog built without a listener still close normally on the
		// positive button.
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Takes a value still being typed into a picker field.
			mDatePicker.clearFocus();
			mTimePicker.clearFocus();
			// getMonth returns the same 0-based month the constructor took, so a value passed in
			// unchanged comes back unchanged.
			mCallBack.onDateTimeSet(mDatePicker, mDatePicker.getYear(),
					mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
					mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
		}
	}
}
