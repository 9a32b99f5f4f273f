/*
 * Lists maintenance history entries, one row per record, each showing its date, its rounded
 * mileage in kilometres, where the work was done, and a status icon and label. setData copies the
 * given records into the adapter's own list, and getData returns that list itself rather than a
 * copy.
 */
package wecare.app.adapter;

import android.common.DateTimeUtility;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.datamodel.MaintenanceStatus;
import wecare.app.utils.StringUtil;

public class HistoryAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter: setData replaces its contents, never the list object itself.
	 */
	private ArrayList<MaintenanceDetail> mData = new ArrayList<MaintenanceDetail>();
	private LayoutInflater inflater;
	private Context context;

	public HistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setData(ArrayList<MaintenanceDetail> maintenanceDetails) {
		mData.clear();
		// Null or empty input leaves the list empty, and the view is still refreshed.
		if (maintenanceDetails != null && !maintenanceDetails.isEmpty()) {
			mData.addAll(maintenanceDetails);
		}
		notifyDataSetChanged();
	}

	public ArrayList<MaintenanceDetail> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_history_list_item, null);

			holder = new ViewHolder();

			holder.timeView = (TextView) convertView.findViewById(R.id.history_item_time);
			holder.mileageView = (TextView) convertView.findViewById(R.id.history_item_mileage);
			holder.addressView = (TextView) convertView.findViewById(R.id.history_item_address);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.history_item_status);
			holder.statusView = (TextView) convertView.findViewById(R.id.history_item_status_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MaintenanceDetail detail = mData.get(position);
		holder.timeView.setText(DateTimeUtility.getDateTimeString(detail.getDateTime(), "yyyy/MM/dd"));
		// Mileage is rounded to a whole number and formatted by StringUtil.switchToString before
		// the kilometre suffix is added.
		holder.mileageView.setText(StringUtil.switchToString(String.valueOf(Math.round(detail.getMileage()))) + "公里");

		// Records entered by hand show a fixed label in place of a store name.
		if (detail.isEditByHand()) {
			holder.addressView.setText(convertView.getResources().getString(R.string.edit_record_by_hand));
		} else {
			holder.addressView.setText(detail.getStoreName());
		}

		// Every branch sets the icon, the text and the colour, so a recycled row keeps nothing
		// from its old status. Any status other than cancelled or finished shows as not finished.
		if (detail.getStatus() == MaintenanceStatus.CANCELED) {
			holder.statusIcon.setImageResource(R.drawable.history_cancel_icon);
			holder.statusView.setText(R.string.history_status_yqx);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.history_status_yqx));
		} else if (detail.getStatus() == MaintenanceStatus.FINISHED) {
			holder.statusIcon.setImageResource(R.drawable.history_done_icon);
			holder.statusView.setText(R.string.history_status_ywc);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.history_status_ywc));
		} else {
			holder.statusIcon.setImageResource(R.drawable.history_undone_icon);
			holder.statusView.setText(R.string.history_status_wwc);
			holder.statusView.setTextColor(context.getResources().getColor(R.color.history_status_wwc));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView timeView;
		TextView mileageView;
		TextView addressView;
		ImageView statusIcon;
		TextView statusView;
	}

}
