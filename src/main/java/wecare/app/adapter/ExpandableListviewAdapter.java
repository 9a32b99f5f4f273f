/*
 * Backs an expandable list whose groups are manufacturers and whose children are a flattened view
 * of each manufacturer's series. A series with a blank name adds its models directly as children,
 * while a named series takes one child row. getChildrenCount and getChild walk the same series
 * list with the same rule, so counts and lookups line up. The class also serves the pinned header
 * of QQListView. It reports a header state for each position, fills the header text from the group
 * name, and keeps a click status for each group that the list can set and read back.
 */
package wecare.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import wecare.app.R;
import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;
import wecare.app.view.QQListView;

public class ExpandableListviewAdapter extends BaseExpandableListAdapter implements
		QQListView.QQHeaderAdapter {
	private LayoutInflater inflater;
	// 数据源
	private List<ManufactureVehicleModel> list;
	/**
	 * Click status for each group position, as set by the list; groups that were never set read
	 * back as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	/**
	 * Queried by getQQHeaderState to learn whether a group is expanded.
	 */
	private ExpandableListView listView;

	public ExpandableListviewAdapter(Context context, ExpandableListView listview,
			List<ManufactureVehicleModel> date) {
		inflater = LayoutInflater.from(context);
		listView = listview;
		list = date;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ManufactureVehicleModel model = list.get(groupPosition);
		List<SerieVehicleModels> serieVehicleModelsList = model.getList();
		int size = serieVehicleModelsList.size();
		int count = 0;
		for (int i = 0; i < size; i++) {
			SerieVehicleModels models = serieVehicleModelsList.get(i);

			// Blank series names are inlined: each of their models takes one child slot, exactly
			// as getChildrenCount counts them.
			if (TextUtils.isEmpty(models.getSerie().trim())) {
				int len = models.getModelList().size();
				if (count + len > childPosition) {
					return models.getModelList().get(childPosition - count);
				} else {
					count += len;
				}
			} else {
				if ((count + 1) > childPosition) {
					return models;
				} else {
					count++;
				}
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		final int size = getChildrenCount(groupPosition);
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.point_task_item_view, null);
			holder.tv = (TextView) convertView.findViewById(R.id.new_hand_task_description);
			holder.view = convertView.findViewById(R.id.fen_ge_xian);
			holder.rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The divider is hidden only under the last child, compared against the flattened child
		// count.
		if (childPosition == (size - 1)) {
			holder.view.setVisibility(View.GONE);
		} else {
			holder.view.setVisibility(View.VISIBLE);
		}

		Object object = getChild(groupPosition, childPosition);

		// A child is either a named series or a single model from a blank-named series; both show
		// plain text without the arrow.
		if (object instanceof SerieVehicleModels) {
			holder.rightArrow.setVisibility(View.GONE);
			SerieVehicleModels models = (SerieVehicleModels) object;
			holder.tv.setText(models.getSerie());
		} else if (object instanceof ManufacturerModel) {
			holder.rightArrow.setVisibility(View.GONE);
			ManufacturerModel manufacturerModel = (ManufacturerModel) object;
			holder.tv.setText(manufacturerModel.getModelName());
		}
		return convertView;
	}

	/**
	 * Sums one slot for each named series plus the size of each blank-named series' model list; a
	 * null data list counts as 0 children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (null != list) {
			ManufactureVehicleModel model = list.get(groupPosition);
			List<SerieVehicleModels> serieVehicleModelsList = model.getList();
			int size = serieVehicleModelsList.size();
			for (int i = 0; i < size; i++) {
				SerieVehicleModels serieVehicleModels = serieVehicleModelsList.get(i);
				if (TextUtils.isEmpty(serieVehicleModels.getSerie().trim())) {
					count += serieVehicleModels.getModelList().size();
				} else {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public String getGroup(int groupPosition) {
		// Negative positions give null, which configureQQHeader checks before writing the header
		// text.
		return groupPosition < 0 ? null : list.get(groupPosition).getManufacturerName();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.header, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.new_hand_task_title_pic);
			holder.tv = (TextView) convertView
					.findViewById(R.id.new_hand_task_title_description);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		holder.tv.setText(list.get(groupPosition).getManufacturerName());

		// 根据isExpanded决定ImageView的状态
		if (isExpanded) {
			holder.iv.setImageResource(R.drawable.down_arrow);
		} else {
			holder.iv.setImageResource(R.drawable.up_arrow);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves, as returned by getGroupId and getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ChildViewHolder {
		TextView tv;
		View view;
		ImageView rightArrow;
	}

	class GroupViewHolder {
		TextView tv;
		ImageView iv;
	}

	// 悬停标题状态：0 隐藏，1 显示，2 被推上
	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		// Example: for a group with 4 children, child 3 gives 2, so the header is pushed up as the
		// last row leaves. A collapsed group's own row (child -1) gives 0, and every other
		// position gives 1.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureQQHeader(View header, int groupPosition, int childPosition, int alpha) {
		String groupData = this.getGroup(groupPosition);

		if (groupData == null) {
			((TextView) header.findViewById(R.id.new_hand_task_title_description)).setText("");
		}
		((TextView) header.findViewById(R.id.new_hand_task_title_description)).setText(groupData);
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Overwrites any earlier status for the same group.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}
}
