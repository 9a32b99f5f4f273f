package wecare.app.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.MainTenanceItemData;

/**
 * Read-only grid of the vehicle's items that need maintenance, in list order, with red icons and
 * names. The cells take no clicks; the grid's item click listener handles them. The home pager
 * is taken for the callers' sake; the cells do not use it.
 */
public class GridViewAdapter extends BaseAdapter {

	private List<MainTenanceItemData> list = new ArrayList<MainTenanceItemData>();
	private Activity context;

	public GridViewAdapter(Activity context, List<MainTenanceItemData> list, ViewPager viewPager) {
		this.context = context;
		if (list != null) {
			this.list = list;
		}
	}

	/**
	 * A null list empties the grid.
	 */
	public void setData(List<MainTenanceItemData> list) {
		this.list = list == null ? new ArrayList<MainTenanceItemData>() : list;
		notifyDataSetChanged();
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

	/**
	 * The icon of an item; 0 when none is mapped.
	 */
	protected int getIcon(MainTenanceItemData item) {
		return WeCareApplication.getRedPartImages(item.MaintenanceCode);
	}

	protected void setNameColor(TextView name) {
		name.setTextColor(context.getResources().getColor(R.color.red));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.add_keep_record_item_view, null);
			convertView.findViewById(R.id.show_isselected).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.select_project_parent).setClickable(false);
		}
		MainTenanceItemData item = list.get(position);
		int icon = getIcon(item);
		((ImageView) convertView.findViewById(R.id.show_icon))
				.setImageResource(icon == 0 ? R.drawable.ic_launcher : icon);
		TextView name = (TextView) convertView.findViewById(R.id.keep_project_des);
		name.setText(WeCareApplication.getPartName(item.MaintenanceCode));
		setNameColor(name);
		convertView.findViewById(R.id.warning).setVisibility(item.IsEstimated ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
