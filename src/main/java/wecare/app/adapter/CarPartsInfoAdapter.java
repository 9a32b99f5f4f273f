/*
 * Shows maintenance parts grouped into sections for SectionedBaseAdapter: headerString gives one
 * title per section and arrList holds the items of the section at the same index. Each row shows
 * the display name looked up from the item's maintenance code beside its part name, and hides its
 * divider on the section's last row. The section count comes from headerString, so arrList needs
 * at least as many lists as there are headers.
 */
package wecare.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.widget.SectionedBaseAdapter;

/**
 * 车辆保养相关信息Adapter
 * 
 */
public class CarPartsInfoAdapter extends SectionedBaseAdapter {

    /**
     * Start empty so that a null constructor argument yields zero sections instead of a null
     * reference.
     */
    private ArrayList<String> headerString = new ArrayList<String>();
    private List<List<MainTenanceItemData>> arrList = new ArrayList<List<MainTenanceItemData>>();
    private LayoutInflater inflater;

    public CarPartsInfoAdapter(Context context, ArrayList<String> headerString,
            List<List<MainTenanceItemData>> arrList) {
        inflater = LayoutInflater.from(context);
        if (null != headerString)
            this.headerString = headerString;
        if (null != arrList)
            this.arrList = arrList;
    }

    @Override
    public Object getItem(int section, int position) {
        return arrList.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return headerString.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Throws IndexOutOfBoundsException when arrList has fewer lists than headerString has
        // titles.
        return arrList.get(section).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_car_parts_list_item, null);
            holder = new ChildViewHolder();
            holder.categoryTitleView = (TextView)convertView.findViewById(R.id.parts_detail_title);
            holder.categoryContentView = (TextView)convertView.findViewById(R.id.parts_detail_content);
            holder.dividerLine = (TextView)convertView.findViewById(R.id.tv_carparts_divider);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
        }
        MainTenanceItemData data = (MainTenanceItemData)getItem(section, position);
        if (null != data) {
            holder.categoryTitleView.setText(WeCareApplication.getPartName(data.MaintenanceCode));
            String partName = "";
            // An empty part name, or the text "null" once surrounding spaces are trimmed, shows as
            // blank.
            if (TextUtils.isEmpty(data.PartName) || "null".equals(data.PartName.trim())) {
                partName = "";
            } else {
                partName = data.PartName;
            }
            // Setting the empty text explicitly clears a recycled row that showed another part.
            if (!TextUtils.isEmpty(partName)) {
                holder.categoryContentView.setText(partName);
            } else {
                holder.categoryContentView.setText("");
            }
            // For a section of 3 items, position 2 hides the divider and positions 0 and 1 show
            // it.
            if (position == arrList.get(section).size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_car_part_detail_section_header_item, null);
            holder = new HeaderViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.section_header_tv);

            convertView.setTag(holder);
        } else {
            // Header views are recycled like rows, with their holder stored in the view's tag.
            holder = (HeaderViewHolder)convertView.getTag();
        }
        holder.titleView.setText(headerString.get(section));

        return convertView;
    }

    class HeaderViewHolder {
        TextView titleView;
    }

    class ChildViewHolder {
        TextView categoryTitleView;
        TextView categoryContentView;
        TextView dividerLine;
    }

}
