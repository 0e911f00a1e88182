/*
 * Shows an alert dialog holding a date picker and a 24-hour time picker, showing only the pickers
 * that the chosen DateTimeType needs. When the set button is pressed, it formats the picked values
 * into a string and passes that string to the stored callback. Call setUploadMessage before the
 * button is pressed, because the click handler reads mUploadMessage and eDateTimeType at click
 * time. show does nothing when the context is null.
 */
package com.tencent.smtt.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.tencent.smtt.webkit.ResID;
import com.tencent.smtt.webkit.ValueCallback;

import java.util.Calendar;

public class DateTimePicker {

	public enum DateTimeType {
		DATE,
		TIME,
		WEEK,
		DATETIME_UTC,
		DATETIME_LOCAL,
		MONTH
	}

	private ValueCallback<String> mUploadMessage;
	private AlertDialog mAlert;
	DateTimeType eDateTimeType = DateTimeType.DATETIME_LOCAL;

	public void setUploadMessage(ValueCallback<String> uploadMsg) {
		mUploadMessage = uploadMsg;
	}

	public void seteDateTimeType(DateTimeType eDTType) {
		eDateTimeType = eDTType;
	}

	public void show(Context context) {
		if (context != null) {
			ScrollView DTPicker = (ScrollView) View.inflate(context, ResID.date_time_picker, null);
			Button btnSet = (Button) DTPicker.findViewById(ResID.btnSetDateTime);
			DatePicker dp = (DatePicker) DTPicker.findViewById(ResID.datePicker);
			TimePicker tp = (TimePicker) DTPicker.findViewById(ResID.timePicker);
			tp.setIs24HourView(true);
			// The date picker is hidden only for TIME, so WEEK and MONTH show the date picker
			// without the time picker.
			dp.setVisibility(((eDateTimeType != DateTimeType.TIME) ? View.VISIBLE : View.GONE));
			// The time picker is shown only for the three types whose output includes hours and
			// minutes.
			tp.setVisibility(((eDateTimeType == DateTimeType.TIME)||(eDateTimeType == DateTimeType.DATETIME_UTC)||(eDateTimeType == DateTimeType.DATETIME_LOCAL)
					) ? View.VISIBLE
					: View.GONE);

			btnSet.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					String strDateTime = "";
					// DatePicker months are zero-based, which is why every case that prints a
					// month adds one.
					switch (eDateTimeType) {
					case DATETIME_UTC:
					{
						// Offset is taken for the picked date and time, so a pick across a DST
						// change gets that date's offset.
						Calendar cal = Calendar.getInstance();
						cal.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute(), 0);
						int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
						int dstOffset = cal.get(Calendar.DST_OFFSET);
						// total UTC offset in minutes
						int offset = (zoneOffset + dstOffset) / 60000;
						// For example, an offset of 330 gives 5 hours and 30 minutes, so "+05:30",
						// and -300 gives "-05:00". An offset of zero is written as "Z" rather than
						// "+00:00".
						String tzStr = offset != 0 ? String.format("%c%02d:%02d",
								((offset >= 0) ? '+' : '-'),Math.abs(offset) / 60,
								Math.abs(offset) % 60)
								: "Z";
						strDateTime = String.format("%04d-%02d-%02dT%02d:%02d%s",
								dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute(),tzStr);
					}
						break;
					case DATE:
						strDateTime = String.format("%04d-%02d-%02d",
								dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth());
						break;
					case WEEK:
					{
						// Starts from now, so fields not set here come from the default
						// Calendar; week rules are set to ISO.
						Calendar cal = Calendar.getInstance();
						cal.setFirstDayOfWeek(Calendar.MONDAY);
						cal.setMinimalDaysInFirstWeek(4);
						cal.set(Calendar.YEAR, dp.getYear());
						cal.set(Calendar.MONTH, dp.getMonth());
						cal.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
						// An ISO week belongs to the year of its Thursday, which can differ from the
						// picked year near January 1 or December 31.
						cal.add(Calendar.DAY_OF_MONTH, 3 - (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
						// The week number is read under the Monday and four-day rules set above,
						// and the year comes from the shifted Thursday.
						strDateTime = String.format("%04d-W%02d", cal.get(Calendar.YEAR),cal.get(Calendar.WEEK_OF_YEAR));
					}
						break;
					case TIME:
						strDateTime = String.format("%02d:%02d", tp.getCurrentHour(), tp.getCurrentMinute());
						break;
					case MONTH:
						strDateTime = String.format("%04d-%02d",
								dp.getYear(), dp.getMonth() + 1);
						break;
					case DATETIME_LOCAL:
						strDateTime = String.format("%04d-%02d-%02dT%02d:%02d",
								dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute());
						break;
					default:
						break;
					}
					Log.v("DateTime in DateTimePicker:", strDateTime);
					// This throws if setUploadMessage was never called with a callback.
					mUploadMessage.onReceiveValue(strDateTime);
					mAlert.dismiss();
				}
			});

			// mAlert is assigned before the dialog is shown, so the click handler can dismiss it.
			mAlert = new AlertDialog.Builder(context).create();
			mAlert.setTitle("Reminder");
			mAlert.setView(DTPicker);
			mAlert.show();
		}
	}
}
