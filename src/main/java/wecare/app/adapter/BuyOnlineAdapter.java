/*
 * Lists the purchasable parts for one maintenance item, each row showing brand, part name, price
 * and a picture. setData records the item name and copies the given parts into the adapter's own
 * list before redrawing. Each row asks AppUtils for an image URL sized 45 dp square in pixels and
 * passes it to BOImageLoader, while setBackground sets the picture's background drawable from the
 * item name.
 */
package wecare.app.adapter;

import android.common.DensityUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.datamodel.MaintenancePartsInfo;
import wecare.app.images.BOImageLoader;
import wecare.app.utils.AppUtils;

public class BuyOnlineAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setData adds the elements into it, so later adds or removals on the
     * caller's list do not change the rows.
     */
    private ArrayList<MaintenancePartsInfo> mData = new ArrayList<MaintenancePartsInfo>();
    private LayoutInflater inflater;
    private String name;

    public BuyOnlineAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so a null or empty list leaves no rows. name is not checked, yet
     * setBackground calls name.equals, so it must be non-null before rows are drawn.
     */
    public void setData(String name,ArrayList<MaintenancePartsInfo> partsInfos) {
        this.name = name;
        mData.clear();
        if (null != partsInfos && !partsInfos.isEmpty()) {
            mData.addAll(partsInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_buy_online_list_item, null);
            holder = new ViewHolder();
            holder.brandView = (ImageView)convertView.findViewById(R.id.buy_online_brand);
            holder.titleView = (TextView)convertView.findViewById(R.id.buy_online_title);
            holder.typeView = (TextView)convertView.findViewById(R.id.buy_online_type);
            holder.priceView = (TextView)convertView.findViewById(R.id.buy_online_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        MaintenancePartsInfo partsInfo = mData.get(position);
        holder.titleView.setText(partsInfo.getBrand());
        holder.typeView.setText(partsInfo.getName());
        // The unit price is appended as returned after a full-width yuan sign, with no formatting.
        holder.priceView.setText("￥" + partsInfo.getUnitPrice());
        String partImageUrl = partsInfo.getPartImageUrl();
        // The requested size is 45 dp on each side, converted to pixels by DensityUtils.
        String url = AppUtils.getImageUrl(partImageUrl,
                DensityUtils.dp2px(45.0F),
                DensityUtils.dp2px(45.0F));
        // Sets the background rather than the image, so it stays behind whatever picture is
        // displayed.
        setBackground(name, holder.brandView);
        if (TextUtils.isEmpty(url)) {
            // No picture: a recycled row drops the last part's image, and the empty URL below
            // drops any load still running for it.
            holder.brandView.setImageDrawable(null);
        }
        BOImageLoader.getInstance().DisplayImage(url, holder.brandView);
        return convertView;
    }

	/**
	 * Compares the name by exact equals against a fixed list of item names; each listed name gets
	 * the same air_filter drawable, and any other name leaves the view's current background
	 * untouched, so a recycled view keeps its old one.
	 */
	public void setBackground(String name, ImageView background) {
		if (name.equals("前刹车片")) {
			background.setBackgroundResource(R.drawable.air_filter);
		} else if (name.equals("前刹车盘")) {
			background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("空气滤")) {
			background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("自动变速箱油")) {
			background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("防冻液")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("后刹车盘")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("转向油")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("燃油滤")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("空调滤")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("机油")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("机油滤")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("后刹车片")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("制动液")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		if (name.equals("轮胎")) {
            background.setBackgroundResource(R.drawable.air_filter);
		}
		
	}

    private class ViewHolder {
        ImageView brandView;
        TextView titleView;
        TextView typeView;
        TextView priceView;
    }
}
