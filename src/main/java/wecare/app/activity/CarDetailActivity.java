/*
 * Shows a vehicle's details in two tabs, base info and parts, each a fragment placed into
 * realtabcontent by a FragmentTabHost. The vehicle info and tips come from the launching intent
 * and are exposed through public getters, with a setter for the tips. Analytics events are logged
 * when the page opens and each time the base info tab is selected.
 */
package wecare.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.Tip;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.fragment.CarBaseInfoFragment;
import wecare.app.fragment.CarPartsInfoFragment;

public class CarDetailActivity extends BaseActivity {

	private static final String DETAIL_BASE_INFO = "base_info";
	private static final String DETAIL_PARTS_INFO = "parts_info";
	private FragmentTabHost mTabHost;
	private VehicleInfoEntity vehicleInfo;
	private ArrayList<Tip> tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setActionbarTitle(getString(R.string.car_detail_msgs));
		setContentView(R.layout.layout_car_detail_activity);
		WeCareApplication.activities.add(this);
		Intent intent = getIntent();
		// Either extra may be absent, leaving its field null.
		vehicleInfo = intent.getParcelableExtra("VehicleInfo");
		tips = intent.getParcelableArrayListExtra("Tips");
		setUpView();
		
		//统计同一事件在用户维度下的点击量
		MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Page6));
	}

	private void setUpView() {

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab call, or the tab host has no fragment manager or
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.white);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab tags are the localized titles, so comparing with the same string matches
				// only the base info tab.
				if (tabId.equals(getString(R.string.detail_common_car))) {
					//统计同一事件在用户维度下的点击量
					MobclickAgent.onEvent(CarDetailActivity.this, getString(R.string.Key_UMEvent_Button6));
		        }
			}
		});
		
		String baseInfo = getString(R.string.detail_common_car);
		TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec(baseInfo).setIndicator(
				generateTabView(baseInfo));
		// Each fragment is created from its class with no arguments.
		mTabHost.addTab(tabSpec1, CarBaseInfoFragment.class, null);
		String carParts = getString(R.string.detail_car_parts);
		TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec(carParts).setIndicator(
				generateTabView(carParts));
		mTabHost.addTab(tabSpec2, CarPartsInfoFragment.class, null);
	}

	private View generateTabView(String tag) {
		// Inflated without a parent, so the layout params of the XML root are not applied.
		View root = LayoutInflater.from(this).inflate(
				R.layout.layout_upkeep_tabs, null);
		TextView textView = (TextView) root.findViewById(R.id.tab_text);
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.setText(tag);
		return root;
	}

	public VehicleInfoEntity getVehicleInfo() {
		return vehicleInfo;
	}

	public ArrayList<Tip> getTips() {
		return tips;
	}

	public void setTips(ArrayList<Tip> tips) {
		this.tips = tips;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
