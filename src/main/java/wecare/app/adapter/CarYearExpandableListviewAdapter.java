/*
 * Drives an expandable list of model years, each group holding that year's model versions, and
 * answers QQListView's queries for its pinned group header. Group rows show the year with an arrow
 * for expanded or collapsed; child rows show the version, a tick when the entry is selected and a
 * separator except after the last child. getQQHeaderState tells the list how to draw the header
 * for the current position, and groupStatusMap records a click status per group for QQListView to
 * read back.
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
import java.util.List;

import wecare.app.R;
import wecare.app.entity.VMData;
import wecare.app.entity.VMDataModel;
import wecare.app.view.QQListView;

/**
 * 选择车型界面中年款列表显示的适配器
 * 
 */
public class CarYearExpandableListviewAdapter extends BaseExpandableListAdapter
        implements QQListView.QQHeaderAdapter {

    private Context context;
    private List<VMDataModel> list;
    private LayoutInflater inflater;
    /**
     * Keyed by group position, so entries refer to positions, not to the years currently at them.
     */
    private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
    private ExpandableListView listView;

    public CarYearExpandableListviewAdapter(Context context, ExpandableListView listview,
            List<VMDataModel> children) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listview;
        this.list = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        int size = list.get(groupPosition).getList().size();
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.point_task_item_view_car_year, null);
            holder.tv = (TextView)convertView.findViewById(R.id.new_hand_task_description);
            holder.iv = (ImageView)convertView.findViewById(R.id.is_selected);
            holder.view = convertView.findViewById(R.id.fen_ge_xian);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
        }
        // For a group with 4 versions, child 3 hides the separator and children 0 to 2 show it.
        if (childPosition == size - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        VMData obj = list.get(groupPosition).getList().get(childPosition);
        if (null != obj) {
            holder.tv.setText(obj.getModelVersion());
            // Visibility is set on every bind so a recycled row does not keep another entry's
            // tick.
            holder.iv.setVisibility(obj.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range group positions report 0 children instead of throwing.
        return (groupPosition >= 0 && groupPosition < list.size()) ? list.get(groupPosition)
                .getList().size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        // Negative positions give null; a position at or past the list size still throws from
        // list.get.
        return (groupPosition < 0) ? null : list.get(groupPosition).getModelYear();
    }

    @Override
    public int getGroupCount() {
        return this.list.size();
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
            holder.iv = (ImageView)convertView.findViewById(R.id.new_hand_task_title_pic);
            holder.tv = (TextView)convertView.findViewById(R.id.new_hand_task_title_description);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }
        holder.tv.setText(list.get(groupPosition).getModelYear());
        // Expanded groups show the down arrow, collapsed ones the up arrow.
        if (isExpanded) {
            holder.iv.setImageResource(R.drawable.down_arrow);
        } else {
            holder.iv.setImageResource(R.drawable.up_arrow);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are the group and child positions themselves.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Header state reported to QQListView for the pinned group header
    @Override
    public int getQQHeaderState(int groupPosition, int childPosition) {
        // Returns 2 when childPosition is the group's last child, 0 when it is -1 (the group row)
        // and the group is collapsed, and 1 otherwise. A group with no children gives
        // childrenCount - 1 = -1, so its group row returns 2 before the collapsed check runs; a
        // group of 3 children at child 2 also gives 2.
        int childrenCount = getChildrenCount(groupPosition);
        if (childPosition == childrenCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureQQHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Writes the year at groupPosition into the header's title view.
        String groupData = this.getGroup(groupPosition);
        if (groupData == null)
            ((TextView)header.findViewById(R.id.new_hand_task_title_description)).setText("");

        ((TextView)header.findViewById(R.id.new_hand_task_title_description)).setText(groupData);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // Groups never given a status report 0.
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    class GroupViewHolder {
        TextView tv;
        ImageView iv;
    }

    class ChildViewHolder {
        TextView tv;
        ImageView iv;
        View view;
    }

}
