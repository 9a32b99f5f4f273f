/*
 * Adapts one vehicle series to an ExpandableListView as a single group titled with the series
 * name, whose children are the series' model names. It also drives QQListView's pinned header.
 * getQQHeaderState uses the child position and the list's expanded state to decide whether the
 * header is hidden, shown or pushed up. configureQQHeader writes the series name into the header.
 * Group click states set by the list are kept per group in a map, and groups never set read as 0.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import wecare.app.R;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;
import wecare.app.view.QQListView;

/**
 * One series as a single group whose children are its models, in the series' list order.
 */
public class CarSeriaExpandableListviewAdapter extends BaseExpandableListAdapter implements
		QQListView.QQHeaderAdapter {
	private LayoutInflater inflater;
	private SerieVehicleModels model;
	private ExpandableListView listView;
	/**
	 * Maps a group position to the click status QQListView sets for it; a missing key reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	public CarSeriaExpandableListviewAdapter(Context context, ExpandableListView listView,
			SerieVehicleModels model) {
		inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.model = model;
	}

	@Override
	public int getGroupCount() {
		// There is always one group, so every groupPosition the list passes in is 0.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The series' model list must be non-null; its size is the child count.
		return model.getModelList().size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return model.getSerie();
	}

	@Override
	public ManufacturerModel getChild(int groupPosition, int childPosition) {
		return model.getModelList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Recycled views are filled again on each call, so the title and arrow follow the current
		// isExpanded.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.header, null);
		}
		((TextView) convertView.findViewById(R.id.new_hand_task_title_description)).setText(model.getSerie());
		((ImageView) convertView.findViewById(R.id.new_hand_task_title_pic))
				.setImageResource(isExpanded ? R.drawable.down_arrow : R.drawable.up_arrow);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.point_task_item_view, null);
			// The right arrow is hidden only when the row is first inflated; recycled rows already
			// have it hidden.
			convertView.findViewById(R.id.right_arrow).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.new_hand_task_description))
				.setText(getChild(groupPosition, childPosition).getModelName());
		// No divider under the last model: with 3 models, child 2 has none and children 0 and 1
		// have one.
		convertView.findViewById(R.id.fen_ge_xian).setVisibility(isLastChild ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 悬停标题状态：0 隐藏，1 显示，2 被推上
	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		// Checked first. With 5 models, child 4 gives 2. With no models the count minus one is -1,
		// so the group row (childPosition -1) gives 2 whether it is expanded or not. Otherwise a
		// collapsed group row gives 0 and everything else gives 1.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureQQHeader(View header, int groupPosition, int childPosition, int alpha) {
		((TextView) header.findViewById(R.id.new_hand_task_title_description)).setText(getGroup(groupPosition));
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// The containsKey check avoids unboxing null for groups never set, and returns 0 for them
		// instead.
		return groupStatusMap.containsKey(groupPosition) ? groupStatusMap.get(groupPosition) : 0;
	}
}
