/*
 * Shows a vehicle's basic details as a list of title and value rows. The constructor reads the row
 * titles from the detail_base_info string array and, in one pass, converts the entity into a map
 * from each title to its display text; getView later finds each row's value by its title. Values
 * that are empty or the text "null" become empty strings. Each title's index selects which entity
 * field fills it, so the array's order must follow the switch cases.
 */
package wecare.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wecare.app.R;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.utils.CheckUtils;

/**
 * 车辆基础信息
 * 
 */
public class BaseInfoAdapter extends BaseAdapter {

    private Context mContext;
    private String[] titles;
    /**
     * Keyed by title text, not by index, so two identical titles would share one entry and show
     * the value written last. Stays empty when the constructor gets a null entity.
     */
    private Map<String, String> mMap = new HashMap<String, String>();
    private LayoutInflater inflater;

    /**
     * Titles must be loaded before convertVehicleInfoToMap runs, because both the loop length and
     * the map keys come from them.
     */
    public BaseInfoAdapter(Context context, VehicleInfoEntity basicData) {
        mContext = context;
        titles = context.getResources().getStringArray(R.array.detail_base_info);
        inflater = LayoutInflater.from(context);

        convertVehicleInfoToMap(basicData);
    }

    /**
     * Walks the title indexes, picks the entity field matching each index in the switch and stores
     * the result under that title. A null entity leaves the map empty, so every row then gets null
     * from mMap.get.
     */
    private void convertVehicleInfoToMap(VehicleInfoEntity basicData) {
        if (null == basicData)
            return;
        // Declared outside the loop and not reset on each pass, so an index with no case keeps the
        // text from the index before it.
        String content = "";
        int len = titles.length;
        for (int i = 0; i < len; i++) {
            switch (i) {
                case 0:
                    if (TextUtils.isEmpty(basicData.LicenseNumber) || "null".equals(basicData.LicenseNumber)) {
                        content = "";
                    } else {
                        content = basicData.LicenseNumber;
                    }
                    break;
                // If only BrandName passes CheckUtils.checkString, say "X", the row reads " X  "
                // because all three separators stay.
                case 1:
                    // These four fields are joined with spaces, each blank when empty or "null".
                    content = (CheckUtils.checkString(basicData.ManufacturerName) ? basicData.ManufacturerName : "") + " "
                        + (CheckUtils.checkString(basicData.BrandName) ? basicData.BrandName : "") + " "
                        + (CheckUtils.checkString(basicData.Series) ? basicData.Series : "") + " "
                        + (CheckUtils.checkString(basicData.ModelName) ? basicData.ModelName : "");
                    break;
                case 2:
                    if (TextUtils.isEmpty(basicData.ModelVersion) || "null".equals(basicData.ModelVersion)) {
                        content = "";
                    } else {
                        content = basicData.ModelVersion;
                    }
                    break;
                case 3:
                    if (TextUtils.isEmpty(basicData.ModelYear) || "null".equals(basicData.ModelYear)) {
                        content = "";
                    } else {
                        content = basicData.ModelYear;
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(basicData.Vin) || "null".equals(basicData.Vin)) {
                        content = "";
                    } else {
                        content = basicData.Vin;
                    }
                    break;
                case 5:
                    if (TextUtils.isEmpty(basicData.color) || "null".equals(basicData.color)) {
                        content = "";
                    } else {
                        content = basicData.color;
                    }
                    break;
                case 6:
                    if (TextUtils.isEmpty(basicData.EngineCapacityML) || "null".equals(basicData.EngineCapacityML)) {
                        content = "";
                    } else {
                        // The capacity text is parsed as a float and truncated toward zero, so
                        // "1598.6" shows as "1598" and "1.6" as "1"; text that is not a number
                        // makes parseFloat throw NumberFormatException out of the constructor.
                        float fl = Float.parseFloat(basicData.EngineCapacityML);
                        content = String.valueOf((int)fl);
                    }
                    break;
                case 7:
                    if (TextUtils.isEmpty(basicData.FuelType) || "null".equals(basicData.FuelType)) {
                        content = "";
                    } else {
                        content = basicData.FuelType;
                    }
                    break;
                case 8:
                    if (TextUtils.isEmpty(basicData.FuelClass) || "null".equals(basicData.FuelClass)) {
                        content = "";
                    } else {
                        content = basicData.FuelClass;
                    }
                    break;
                case 9:
                    if (TextUtils.isEmpty(basicData.DrivingForm) ||
                            "null".equals(basicData.DrivingForm)) {
                        content = "";
                    } else {
                        content = basicData.DrivingForm;
                    }
                    break;
                case 10:
                    if (TextUtils.isEmpty(basicData.BodyForm) || "null".equals(basicData.BodyForm)) {
                        content = "";
                    } else {
                        content = basicData.BodyForm;
                    }
                    break;
                case 11:
                    if (TextUtils.isEmpty(basicData.TankCapacityL) ||
                            "null".equals(basicData.TankCapacityL)) {
                        content = "";
                    } else {
                        // Same truncation as engine capacity: "55.9" becomes "55".
                        float fl = Float.parseFloat(basicData.TankCapacityL);
                        content = String.valueOf((int)fl);
                    }
                    break;
                case 12:
                    if (TextUtils.isEmpty(basicData.TyreSpecFrontM) ||
                            "null".equals(basicData.TyreSpecFrontM)) {
                        content = "";
                    } else {
                        content = basicData.TyreSpecFrontM;
                    }
                    break;
                case 13:
                    if (TextUtils.isEmpty(basicData.TyreSpecRearM) ||
                            "null".equals(basicData.TyreSpecRearM)) {
                        content = "";
                    } else {
                        content = basicData.TyreSpecRearM;
                    }
                    break;
                case 14:
                    if (TextUtils.isEmpty(basicData.TyreSpecSpare) ||
                            "null".equals(basicData.TyreSpecSpare)) {
                        content = "";
                    } else {
                        content = basicData.TyreSpecSpare;
                    }
                    break;
            }
            // Runs after the switch for every index, so each title gets an entry, even if only an
            // empty string.
            String key = titles[i];
            mMap.put(key, content);
        }
    }

    @Override
    public int getCount() {
        // The row count comes from the title array alone, whether or not an entity was given.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // A new row is inflated only when the list has no view to recycle; recycled rows reuse
            // the ViewHolder kept in their tag.
            convertView = inflater.inflate(R.layout.layout_base_info_list_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.base_info_title_tv);
            holder.contentView = (TextView)convertView.findViewById(R.id.base_info_content_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The value is looked up by the same title text that convertVehicleInfoToMap used as the
        // map key.
        String key = titles[position];
        holder.titleView.setText(key);
        holder.contentView.setText(mMap.get(key));

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
    }

}
