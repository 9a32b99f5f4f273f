/*
 * Shows one maintenance record, passed in the intent as a MaintenanceDetail parcelable: its parts
 * in a grid, a status icon and label, the date, store, address, mileage and mechanic. All of the
 * work happens once in onCreate. The activity adds itself to WeCareApplication.activities so that
 * the finish-all loop run after a successful expert-mode submission also closes it.
 */
package wecare.app.activity;

import android.common.DateTimeUtility;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.HistoryDetailAdapter;
import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.datamodel.MaintenanceStatus;
import wecare.app.utils.CheckUtils;
import wecare.app.utils.StringUtil;
import wecare.app.widget.ExpandedGridView;

public class HistoryDetailActivity extends BaseActivity {
	
	private ExpandedGridView gridView;
	private ImageView statusView;
	private TextView tv_his_detail_statusname;
	private TextView timeView;
	private TextView storeView;
	private TextView addressView;
	private TextView mileageView;
	private TextView engineerView;

	private LinearLayout storeParent;
	private LinearLayout storeAddressParent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle("保养详情");
		this.setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_history_detail_activity);
		WeCareApplication.activities.add(this);
		
		gridView = (ExpandedGridView) findViewById(R.id.history_detail_grid_view);
		
		statusView = (ImageView) findViewById(R.id.history_detail_status_view);
		timeView = (TextView) findViewById(R.id.history_detail_time_view);
		storeView = (TextView) findViewById(R.id.history_detail_store_view);
		addressView = (TextView) findViewById(R.id.history_detail_address_view);
		mileageView = (TextView) findViewById(R.id.history_detail_mileage_view);
		engineerView = (TextView) findViewById(R.id.history_detail_engineer_view);
		tv_his_detail_statusname =(TextView) findViewById(R.id.tv_his_detail_statusname);
		storeParent =(LinearLayout)findViewById(R.id.store_parent);
		storeAddressParent =(LinearLayout)findViewById(R.id.store_address_parent);
		
		Intent intent = getIntent();
		// The caller must put a MaintenanceDetail under this key, because detail is used below
		// without a null check.
		MaintenanceDetail detail = (MaintenanceDetail)intent.getParcelableExtra("MaintenanceDetail");
		
		HistoryDetailAdapter adapter = new HistoryDetailAdapter(this);
		gridView.setAdapter(adapter);
		adapter.setData(detail.getParts());
		// Records entered by hand have no store, so both store rows are hidden, while the rest of
		// the screen is filled as usual.
		if (detail.isEditByHand()) { // 机油机滤、上传保养记录，不显示维修厂信息
			storeParent.setVisibility(LinearLayout.GONE);
			storeAddressParent.setVisibility(LinearLayout.GONE);
		}
		// CANCELED and FINISHED each get their own icon, label and color; every other status takes
		// the unfinished style.
		if(detail.getStatus() == MaintenanceStatus.CANCELED){
			statusView.setImageResource(R.drawable.history_cancel_icon);
			tv_his_detail_statusname.setText(R.string.history_status_yqx);
			tv_his_detail_statusname.setTextColor(getResources().getColor(R.color.history_status_yqx));
		}
		else if(detail.getStatus() == MaintenanceStatus.FINISHED){
			statusView.setImageResource(R.drawable.history_done_icon);
			tv_his_detail_statusname.setText(R.string.history_status_ywc);
			tv_his_detail_statusname.setTextColor(getResources().getColor(R.color.history_status_ywc));
		}
		else{
			statusView.setImageResource(R.drawable.history_undone_icon);
			tv_his_detail_statusname.setText(R.string.history_status_wwc);
			tv_his_detail_statusname.setTextColor(getResources().getColor(R.color.history_status_wwc));
		}
		// Renders the date as year, month and day with Chinese unit characters, for example
		// 2016年03月01日.
		timeView.setText(DateTimeUtility.getDateTimeString(detail.getDateTime(), "yyyy年MM月dd日"));
		storeView.setText(detail.getStoreName());
		addressView.setText(detail.getStoreAddress());
		// Mileage is rounded to a whole number first, so 12345.6 becomes 12346, which is then
		// passed through StringUtil.switchToString before the kilometre unit is appended.
		mileageView.setText(StringUtil.switchToString(String.valueOf(Math.round(detail.getMileage()))) + "公里");
		// The mechanic is shown only when checkString accepts the value; otherwise the view keeps
		// whatever text the layout gives it.
		if (CheckUtils.checkString(detail.getMechanic()))
		{
			engineerView.setText(detail.getMechanic());
		}
		MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Page9));
	}
}
