/*
 * Shows maintenance items as a grid of selectable cells and keeps the caller's selection map in
 * step with taps. The map is held by reference and keyed by maintenance code, so whatever else
 * holds it sees an entry added or removed in a click at once. After each toggle the adapter asks
 * the fragment whether the new count means everything is selected, then updates the select-all
 * button text. setData swaps in a new list and map and redraws, and getView binds the icon, name,
 * selection mark and estimate warning for each cell.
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

public class NeedBookGridViewAdapter extends BaseAdapter {

    private List<MainTenanceItemData> list;
    private Context context;

    private Map<String, MaintenanceItemModel> map;
    private MaintenanceStepOneFragment instance;

    public NeedBookGridViewAdapter(Context context, List<MainTenanceItemData> list, Map<String, MaintenanceItemModel> map, MaintenanceStepOneFragment instance) {
        // A null or empty list is replaced by a fresh empty list, so getCount and getItem never
        // touch null; an empty list passed here is therefore not the one the adapter reads later.
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<MainTenanceItemData>();
        }
        this.context = context;
        this.map = map;
        this.instance = instance;


    }

    public void setData(List<MainTenanceItemData> list, Map<String, MaintenanceItemModel> map) {
        // A null list is ignored as a whole: neither the list nor the map changes and no redraw
        // happens.
        if (list != null) {
            this.list = list;
            this.map = map;
            notifyDataSetChanged();
        }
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

    static class  ViewHolder {
        ImageView icon;
        FrameLayout selectProjectParent;
        TextView  projectsDes;
        ImageView isSelected;
        ImageView warning;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Cells are recycled: a view is inflated and its child views cached in the tag only the
        // first time, and later calls reuse the cached holder.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.add_keep_record_item_view, null);
            viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
            viewHolder.isSelected = (ImageView) convertView.findViewById(R.id.show_isselected);
            viewHolder.projectsDes = (TextView) convertView.findViewById(R.id.keep_project_des);
            viewHolder.selectProjectParent = (FrameLayout) convertView.findViewById(R.id.select_project_parent);
            viewHolder.warning  = (ImageView) convertView.findViewById(R.id.warning);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final  MainTenanceItemData partTypeData = list.get(position);
        // viewHolder is reassigned above, so the click listener needs this final copy to capture
        // it.
        final  ViewHolder  viewHolder1 = viewHolder;



        // 保养选项
        int id = WeCareApplication.getRedPartImages(partTypeData.MaintenanceCode);
        // A resource id of 0 means no red image is known for this code, so the launcher icon is
        // shown instead.
        if (id == 0) {
            viewHolder.icon.setImageResource(R.drawable.ic_launcher);
        } else {
            viewHolder.icon.setImageResource(id);
        }

        viewHolder.projectsDes.setText(WeCareApplication.getPartName(partTypeData.MaintenanceCode));
        viewHolder.projectsDes.setTextColor(convertView.getContext().getResources().getColor(R.color.red));

        // The mark is set on every bind because a recycled cell may still show the previous item's
        // state.
        if (map.containsKey(partTypeData.MaintenanceCode)) {
            viewHolder.isSelected.setVisibility(View.VISIBLE);
            
        } else {
            viewHolder.isSelected.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on each bind, so a recycled cell toggles the item now at this
        // position, not the one it first showed.
        viewHolder.selectProjectParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 
                // Example: with codes A and B selected, tapping A removes it, hides the mark and
                // passes size 1 to isSelectAll; tapping A again adds a new model with A's name and
                // code and passes 2.
                if (map.containsKey(partTypeData.MaintenanceCode)) {
                    viewHolder1.isSelected.setVisibility(View.INVISIBLE);
                    map.remove(partTypeData.MaintenanceCode);
                    if (instance  != null)
                     instance.setSelectAllBtnTxt(instance.isSelectAll(map.size()));
                }
                else {
                    viewHolder1.isSelected.setVisibility(View.VISIBLE);
                    MaintenanceItemModel  model = new MaintenanceItemModel();
                    model.setTypeName(partTypeData.Name);
                    model.setTypeCode(partTypeData.MaintenanceCode);
                    map.put(partTypeData.MaintenanceCode, model);

                    if (instance  != null)

                     instance.setSelectAllBtnTxt(instance.isSelectAll(map.size()));
                }

            }
        });

        if (partTypeData.IsEstimated){
            viewHolder.warning.setVisibility(View.VISIBLE);
        }else{
            viewHolder.warning.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
