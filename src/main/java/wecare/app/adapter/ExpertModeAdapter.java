/*
 * Shows one editable row for each maintenance item and collects the user's answers in a list of
 * records that lines up with the rows by position. The records list is the one the caller passed
 * in, so the activity sees the last date and distance entered for each row. getView creates
 * records lazily and stamps each one with its row's maintenance code. Tapping the date opens a
 * date picker whose clear and finish buttons write straight to the record at that position.
 * Tapping the distance opens a numeric dialog that writes to the row's record. setData swaps in
 * new items and empties the records, so earlier input is dropped.
 */
package wecare.app.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.ExpertModeActivity;
import wecare.app.entity.VehicleMaintenanceItemData;
import wecare.app.entity.VehicleMaintenanceItemRecord;
import wecare.app.utils.DisplayUtil;

public class ExpertModeAdapter extends BaseAdapter {
	/**
	 * Index i holds the record for row i. This initial empty list is replaced by the caller's list
	 * in the constructor.
	 */
	private List<VehicleMaintenanceItemRecord> projects = new ArrayList<VehicleMaintenanceItemRecord>();
	private ArrayList<VehicleMaintenanceItemData> list;
	private ExpertModeActivity context;

	/**
	 * A null or empty item list becomes a new empty list, so getCount never reads null. The
	 * projects list is kept as given.
	 */
	public ExpertModeAdapter(ExpertModeActivity context, ArrayList<VehicleMaintenanceItemData> list, List<VehicleMaintenanceItemRecord> projects) {
		if (list != null && list.size() > 0) {
			this.list = list;
		} else {
			this.list = new ArrayList<VehicleMaintenanceItemData>();
		}
		this.context = context;
		this.projects = projects;
	}

	/**
	 * A null list keeps the current items, but the records are cleared in every case, so every row
	 * starts blank until getView rebuilds its record.
	 */
	public void setData(ArrayList<VehicleMaintenanceItemData> list) {
		if (list != null) {
			this.list = list;
		}
		projects.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VehicleMaintenanceItemData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.expert_mode_activity_item_view, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.selectTime = (TextView) convertView.findViewById(R.id.last_date);
			holder.editDistance = (TextView) convertView.findViewById(R.id.edit_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VehicleMaintenanceItemData mainTenanceItemData = list.get(position);
		final VehicleMaintenanceItemRecord record;

		// The record is created on first display of a row. Rows may be shown out of order (after
		// setData while scrolled down), so the rows above get their empty records first and the
		// new record lands at this position.
		while (projects.size() < position) {
			projects.add(new VehicleMaintenanceItemRecord());
		}
		// After the padding loop, size is at least position, so the record either already exists
		// or is appended exactly at this position.
		if (projects.size() >= position + 1) {
			record = projects.get(position);
		} else {
			record = new VehicleMaintenanceItemRecord();
			projects.add(record);
		}
		// The type code is refreshed on every display, so the record matches the item now shown at
		// this position.
		record.setTypeCode(mainTenanceItemData.getMaintenanceCode());
		holder.title.setText(WeCareApplication.getPartName(mainTenanceItemData.getMaintenanceCode()));
		String date = projects.get(position).getLastData();
		if (TextUtils.isEmpty(date)) {
			holder.selectTime.setText("");
			holder.selectTime.setHint(context.getString(R.string.select_time_string));
		} else {
			holder.selectTime.setText(date);
		}
		int lastKM = projects.get(position).getLastKm();
		// A distance of 0 or less means nothing was entered and shows an empty field.
		if (lastKM <= 0) {
			holder.editDistance.setText("");
		} else {
			holder.editDistance.setText(String.valueOf(lastKM));
		}
		
		// Listeners are set again on each bind, so a recycled row always acts on its current
		// position and record.
		holder.selectTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String selecttime = holder.selectTime.getText().toString().trim();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				// The current text seeds the picker if it parses as yyyy-MM-dd; empty or
				// unparsable text leaves the picker on the current date.
				if (!TextUtils.isEmpty(selecttime)) {
					Date date;
					try {
						date = sdf.parse(selecttime);
						calendar.setTime(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// The date-set callback does nothing; the finish button reads the picker itself
				// instead.
				final DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
					}
				}, year, month, day);
				datePickerDialog.setCanceledOnTouchOutside(false);
				// Clearing empties both the field and the stored date, which getView then shows as
				// the hint.
				datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						holder.selectTime.setText("");
						holder.selectTime.setHint(context.getString(R.string.select_time_string));
						projects.get(position).setLastData("");
					}
				});
				datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePickerDialog.dismiss();
					}
				});
				datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.finish_string), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePickerDialog.dismiss();
						DatePicker datePicker = datePickerDialog.getDatePicker();
						int _day = datePicker.getDayOfMonth();
						int _month = datePicker.getMonth();
						int _year = datePicker.getYear();
						// The picker's month is zero-based, so _month < 9 pads displayed months 1
						// to 9. For example, month index 2 and day 5 give "-03-05".
						String time = _year + "-" + ((_month < 9) ? "0" : "") + (_month + 1) + "-" + ((_day < 10) ? "0" : "") + _day;
						holder.selectTime.setText(time);
						projects.get(position).setLastData(time);
					}
				});
				datePickerDialog.show();
			}
		});

		holder.editDistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the record captured at bind time, which is the same object as
				// projects.get(position).
				showEditDistanceDialog(record, holder.editDistance);
			}
		});

		return convertView;
	}

	/**
	 * Reuses a two-button dialog layout and replaces its content with a number field. The field is
	 * prefilled with the current distance, with the cursor at the end.
	 */
	private void showEditDistanceDialog(final VehicleMaintenanceItemRecord record, final TextView tv) {
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_upgrade);
		
		TextView exitword = (TextView) dialog.findViewById(R.id.title);
		LinearLayout exitContent = (LinearLayout) dialog.findViewById(R.id.content);
		Button cancelExitBtn = (Button) dialog.findViewById(R.id.cannelBtn);
		Button commitExitBtn = (Button) dialog.findViewById(R.id.commitBtn);
		exitword.setText(context.getString(R.string.please_input_last_time_keep_distance));
		final EditText txt = new EditText(context);
		txt.setTextColor(context.getResources().getColor(R.color.real_edit_text_color));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int lastKm = record.getLastKm();
		if (lastKm > 0) {
			String lastKmStr = String.valueOf(record.getLastKm());
			txt.setText(lastKmStr);
			txt.setSelection(lastKmStr.length());
		}
		txt.setBackgroundResource(R.drawable.common_edit_text_bg);
		txt.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Six characters cap a digits-only entry at 999999, well within int range for the parseInt
		// on commit.
		txt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		exitContent.setPadding(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10));
		exitContent.removeAllViews();
		exitContent.addView(txt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50)));

		cancelExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		commitExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String value = txt.getText().toString();
				// An empty entry resets the distance to 0, which getView shows as blank.
				if (!TextUtils.isEmpty(value)) {
					record.setLastKm(Integer.parseInt(value));
					tv.setText(value);
				} else {
					record.setLastKm(0);
					tv.setText("");
				}
			}
		});
		dialog.show();
	}

	static class ViewHolder {
		TextView title;
		TextView selectTime;
		TextView editDistance;
	}
}
