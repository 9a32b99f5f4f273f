/*
 * Lists maintenance item names, one text row per MaintenanceItemModel, from the adapter's own copy
 * of the data. setData empties the copy and refills it from the given list, so a null or empty
 * list leaves the list blank, and getView swaps one type name for another string resource when it
 * matches.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.datamodel.MaintenanceItemModel;

public class MaintenanceStepThreeAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter; setData copies into it, so later changes to the caller's list show
	 * only after setData is called again.
	 */
	private List<MaintenanceItemModel> mData = new ArrayList<MaintenanceItemModel>();

	private LayoutInflater inflater;

	public MaintenanceStepThreeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<MaintenanceItemModel> data) {
		mData.clear();
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_maintenance_step_3_list_item, null);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.part_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MaintenanceItemModel data = mData.get(position);
		Context context = convertView.getContext();
		// The type name is trimmed before comparing with the steer_liquid string; on a match the
		// SteeringOil_MI string is shown, otherwise the untrimmed name. getTypeName must not
		// return null here.
		if (context.getString(R.string.steer_liquid).equals(data.getTypeName().trim())) {
			holder.nameTv.setText(context.getString(R.string.SteeringOil_MI));
		} else {
			holder.nameTv.setText(data.getTypeName());
		}
		return convertView;

	}

	private class ViewHolder {
		TextView nameTv;
	}
}
