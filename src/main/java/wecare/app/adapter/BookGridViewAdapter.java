/*
 * Fills a booking grid with maintenance items, each cell showing an icon, a name, a selection tick
 * and an estimate warning. Selection lives in the map passed in by the caller, keyed by
 * maintenance code: tapping a cell adds or removes that code in this same map object and then asks
 * the fragment to refresh its select-all button text from the map's size. setData swaps both list
 * and map and redraws the grid.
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
import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.fragment.MaintenanceStepOneFragment;

/**
 * 预约中选择车辆保养相关项目的主界面的GridView界面的适配器
 * 
 */
public class BookGridViewAdapter extends BaseAdapter {

    private List<MainTenanceItemData> list;
    private Context context;
    private Map<String, MaintenanceItemModel> map;
    private MaintenanceStepOneFragment instance;

    /**
     * A null or empty list becomes a fresh empty list; the map is stored unchecked and must be
     * non-null before any cell is drawn, since getView calls containsKey on it.
     */
    public BookGridViewAdapter(Context context, List<MainTenanceItemData> list,
            Map<String, MaintenanceItemModel> map, MaintenanceStepOneFragment instance) {

        if (null != list && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<MainTenanceItemData>();
        }
        this.context = context;
        this.map = map;
        this.instance = instance;
    }

    /**
     * A null list is ignored entirely, including the new map, and no redraw happens; an empty list
     * is accepted and clears the grid.
     */
    public void setData(List<MainTenanceItemData> list, Map<String, MaintenanceItemModel> map) {
        if (null != list) {
            this.list = list;
            this.map = map;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public MainTenanceItemData getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.add_keep_record_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.show_icon);
            viewHolder.isSelected = (ImageView)convertView.findViewById(R.id.show_isselected);
            viewHolder.projectsDes = (TextView)convertView.findViewById(R.id.keep_project_des);
            viewHolder.selectProjectParent = (FrameLayout)convertView.findViewById(R.id.select_project_parent);
            viewHolder.warning = (ImageView)convertView.findViewById(R.id.warning);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final MainTenanceItemData partTypeData = list.get(position);
        // A resource id of 0 from getPartImages gets the launcher icon instead.
        int iconPath = WeCareApplication.getPartImages(partTypeData.MaintenanceCode);
        if (iconPath == 0) {
            viewHolder.icon.setImageResource(R.drawable.ic_launcher);
        } else {
            viewHolder.icon.setImageResource(iconPath);
        }
        String partName = WeCareApplication.getPartName(partTypeData.MaintenanceCode);
        viewHolder.projectsDes.setText(partName);

        // Set on every bind, because a recycled cell may still show the tick of the item it held
        // before.
        if (map.containsKey(partTypeData.MaintenanceCode)) {
            viewHolder.isSelected.setVisibility(ImageView.VISIBLE);
        } else {
            viewHolder.isSelected.setVisibility(ImageView.INVISIBLE);
        }
        // A new listener replaces the recycled one on each bind, so a tap always acts on this
        // position's item and holder.
        viewHolder.selectProjectParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles membership: a selected code is removed, an unselected one gets a new
                // MaintenanceItemModel with the item's name and code. The tick is changed directly
                // without notifyDataSetChanged; when instance is null only the map and the tick
                // change.
                if (map.containsKey(partTypeData.MaintenanceCode)) {
                    viewHolder.isSelected.setVisibility(View.INVISIBLE);
                    map.remove(partTypeData.MaintenanceCode);
                    if (instance != null)
                        instance.setSelectAllBtnTxt(instance.isSelectAll(map.size()));
                } else {
                    viewHolder.isSelected.setVisibility(View.VISIBLE);
                    MaintenanceItemModel model = new MaintenanceItemModel();
                    model.setTypeName(partTypeData.Name);
                    model.setTypeCode(partTypeData.MaintenanceCode);
                    map.put(partTypeData.MaintenanceCode, model);
                    if (instance != null)
                        instance.setSelectAllBtnTxt(instance.isSelectAll(map.size()));
                }
            }
        });
        
        if(partTypeData.IsEstimated){
        	viewHolder.warning.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.warning.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        ImageView isSelected;
        ImageView warning;
        TextView projectsDes;
        FrameLayout selectProjectParent;
    }
}
