/*
 * Shows maintenance items as a grid of selectable cells, each with an icon and name looked up from
 * the item's maintenance code. Selection lives in each item's PartTypeData flag rather than in the
 * adapter: a tap flips the flag and the check mark together, and every bind sets the mark from the
 * flag. A non-empty list passed in is kept by reference, so the caller reads the chosen items from
 * its own list after the user taps.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.PartTypeData;
import wecare.app.entity.VehicleMaintenanceItemData;

public class MyGridViewAdapter extends BaseAdapter {
	private List<VehicleMaintenanceItemData> list;
	private Context context;

	public MyGridViewAdapter(Context context,
			List<VehicleMaintenanceItemData> list) {
		// Null or empty input is replaced by a new empty list, so getCount returns 0 instead of
		// failing.
		if (list != null && list.size() > 0) {
			this.list = list;
		} else {
			this.list = new ArrayList<VehicleMaintenanceItemData>();
		}
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.add_keep_record_item_view, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
			holder.isSelected = (ImageView) convertView
					.findViewById(R.id.show_isselected);
			holder.projectsDes = (TextView) convertView
					.findViewById(R.id.keep_project_des);
			holder.selectProjectParent = (FrameLayout) convertView
					.findViewById(R.id.select_project_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VehicleMaintenanceItemData data = list
				.get(position);
		final PartTypeData partTypeData = data.getPartTypeData();
		// The check mark follows this item's flag, so a reused view does not keep another item's mark.
		holder.isSelected.setVisibility(partTypeData.isFlag() ? View.VISIBLE : View.INVISIBLE);
		// getPartImages returns 0 when no drawable is known for the code, and the launcher icon is
		// used in that case.
		int icon = WeCareApplication.getPartImages(data.getMaintenanceCode());
		if (icon == 0) {// 如果加载不到图标的话，补一个默认的图标
			holder.icon.setImageResource(R.drawable.ic_launcher);
		} else {
			holder.icon.setImageResource(icon);
		}
		holder.projectsDes.setText(WeCareApplication.getPartName(data
				.getMaintenanceCode()));
		// The listener is replaced on each bind and captures this item's PartTypeData and holder,
		// so a reused cell toggles the item now shown in it.
		final ViewHolder viewHolder = holder;
		holder.selectProjectParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (partTypeData.isFlag()) {// 如果已经选择了，就需要取消该操作
					partTypeData.setFlag(false);
					viewHolder.isSelected.setVisibility(View.INVISIBLE);
				} else {
					partTypeData.setFlag(true);
					viewHolder.isSelected.setVisibility(View.VISIBLE);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		ImageView isSelected;
		TextView projectsDes;
		FrameLayout selectProjectParent;
	}

}
