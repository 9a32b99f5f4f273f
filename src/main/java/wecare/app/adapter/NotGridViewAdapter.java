package wecare.app.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.List;

import wecare.app.WeCareApplication;
import wecare.app.entity.MainTenanceItemData;

/**
 * The grid of the vehicle's items that need no maintenance: normal icons and names.
 */
public class NotGridViewAdapter extends GridViewAdapter {

	public NotGridViewAdapter(Activity context, List<MainTenanceItemData> list, ViewPager viewPager) {
		super(context, list, viewPager);
	}

	@Override
	protected int getIcon(MainTenanceItemData item) {
		return WeCareApplication.getPartImages(item.MaintenanceCode);
	}

	@Override
	protected void setNameColor(TextView name) {
	}
}
