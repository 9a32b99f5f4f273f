/*
 * Shows maintenance items as a grid of selectable cells with icons and names from each item's
 * maintenance code, keeping the selection in the typeCode map the caller passes in. A code counts
 * as selected when it is a key in the map, stored with itself as value; taps add or remove it and
 * show or hide the check mark. The item whose Name equals partName is marked and added to the map
 * each time it is bound. Because the map is the caller's own, the caller reads the chosen codes
 * from it.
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
import java.util.Map;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.MainTenanceItemData;

public class MyGridViewByHandAdapter extends BaseAdapter {
	private List<MainTenanceItemData> list;
	private Context context;
	private String partName;
	/**
	 * Must not be null; getView reads it on every bind and writes it on taps and on partName
	 * matches.
	 */
	private Map<String, String> typeCode;

	public MyGridViewByHandAdapter(Context context,
			List<MainTenanceItemData> list, String partName,
			Map<String, String> typeCode) {
		// Null or empty input is replaced by a new empty list, so getCount returns 0 instead of
		// failing.
		if (list != null && list.size() > 0) {
			this.list = list;
		} else {
			this.list = new ArrayList<MainTenanceItemData>();
		}
		this.context = context;
		this.partName = partName;
		this.typeCode = typeCode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MainTenanceItemData getItem(int position) {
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
		final MainTenanceItemData data = list.get(position);
		// The mark is first set from the map, so a reused cell drops the previous item's state.
		if (typeCode.containsKey(data.MaintenanceCode)) {
			holder.isSelected.setVisibility(View.VISIBLE);
		} else {
			holder.isSelected.setVisibility(View.INVISIBLE);
		}
		final ViewHolder viewHolder = holder;

		int icon = WeCareApplication.getPartImages(data.MaintenanceCode);
		if (icon == 0) {// 如果加载不到图标的话，补一个默认的图标
			holder.icon.setImageResource(R.drawable.ic_launcher);
		} else {
			holder.icon.setImageResource(icon);
		}
		holder.projectsDes.setText(WeCareApplication
				.getPartName(data.MaintenanceCode));
		// Runs on every bind, so this item's code goes back into the map whenever the cell is
		// drawn, even after a tap removed it; a null partName never matches.
		if (data.Name.equals(partName)) {
			holder.isSelected.setVisibility(View.VISIBLE);
			typeCode.put(data.MaintenanceCode, data.MaintenanceCode);
		}
		holder.selectProjectParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Membership is keyed by maintenance code, so items sharing a code share one
				// selection.
				if (typeCode.containsKey(data.MaintenanceCode)) {
					typeCode.remove(data.MaintenanceCode);
					viewHolder.isSelected.setVisibility(View.INVISIBLE);
				} else {
					typeCode.put(data.MaintenanceCode, data.MaintenanceCode);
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
