package wecare.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.MaintenancePartDetail;

/**
 * Grid of the items done in one maintenance record: icon and name of each.
 */
public class HistoryDetailAdapter extends BaseAdapter {
	private ArrayList<MaintenancePartDetail> mData = new ArrayList<MaintenancePartDetail>();
	private Context context;

	public HistoryDetailAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Entries are copied into the adapter's own list. A null argument leaves it empty.
	 */
	public void setData(List<MaintenancePartDetail> parts) {
		mData.clear();
		if (parts != null) {
			mData.addAll(parts);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MaintenancePartDetail getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.add_keep_record_item_view, null);
			convertView.findViewById(R.id.show_isselected).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.warning).setVisibility(View.INVISIBLE);
		}
		MaintenancePartDetail part = mData.get(position);
		int icon = WeCareApplication.getPartImages(part.getTypeCode());
		((ImageView) convertView.findViewById(R.id.show_icon))
				.setImageResource(icon == 0 ? R.drawable.ic_launcher : icon);
		// The server's type name stands in for codes with no part name.
		String name = WeCareApplication.getPartName(part.getTypeCode());
		((TextView) convertView.findViewById(R.id.keep_project_des))
				.setText(TextUtils.isEmpty(name) ? part.getTypeName() : name);
		return convertView;
	}
}
