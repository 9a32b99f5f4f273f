/*
 * Shows one maintenance part passed in the intent under PartDetail: its name, next and last due
 * date and mileage, brand, service cycle and a list of spec rows. onCreate reads the extra, builds
 * the views, then sets button visibility, an order it needs because setUpView is where the buttons
 * are looked up. The add-record button opens manual record entry for the vehicle held by the home
 * screen. The book button finishes all registered activities and switches the home pager to its
 * second page.
 */
package wecare.app.activity;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.NormsEntity;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.utils.AppConstants;
import wecare.app.utils.StringUtil;

public class PartsDetailActivity extends BaseActivity implements View.OnClickListener{

	private MainTenanceItemData partDetail;
	private Button addRecord;
	private Button bookBtn;
	private View gapView;
	private LinearLayout normsParent;
	private LinearLayout showDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle("配件详情");
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_parts_detail_activity);
		WeCareApplication.activities.add(this);
		
		getDate();
		
		// Without the extra, nothing is bound and the buttons keep their layout visibility.
		if (partDetail != null) {
			setUpView(partDetail);
			showOrHideBtn();
		}

	}
	
	/**
	 * Maps the two flags to the buttons: IsEstimated shows add-record and isNeedKeep shows book,
	 * and the gap view keeps its space only when both show. For example, isNeedKeep true with
	 * IsEstimated false leaves only book.
	 */
	private void showOrHideBtn() {
		if ( partDetail != null) {
			if (partDetail.isNeedKeep && partDetail.IsEstimated) {
				gapView.setVisibility(View.INVISIBLE);
				addRecord.setVisibility(View.VISIBLE);
				bookBtn.setVisibility(View.VISIBLE);
			}
			else if (!partDetail.isNeedKeep && partDetail.IsEstimated) {
				gapView.setVisibility(View.GONE);
				addRecord.setVisibility(View.VISIBLE);
				bookBtn.setVisibility(View.GONE);
			}
			else if (partDetail.isNeedKeep && !partDetail.IsEstimated) {
				gapView.setVisibility(View.GONE);
				addRecord.setVisibility(View.GONE);
				bookBtn.setVisibility(View.VISIBLE);
			}
			else {
				gapView.setVisibility(View.GONE);
				addRecord.setVisibility(View.GONE);
				bookBtn.setVisibility(View.GONE);
			}
		}
	}
	
	public void setUpView(MainTenanceItemData p) {
		
		TextView nameView = (TextView) findViewById(R.id.parts_detail_name);
		nameView.setText(WeCareApplication.getPartName(p.MaintenanceCode));
		
		TextView typeView = (TextView) findViewById(R.id.parts_detail_type);
		typeView.setText(p.PartName);
		
		TextView timeView = (TextView) findViewById(R.id.parts_detail_time);
		// Dates are parsed and re-formatted with the same yyyy-MM-dd pattern.
		timeView.setText(DateTimeUtility.getDateTimeString(DateTimeUtility.covertStringToDate(p.NextDate,"yyyy-MM-dd"),"yyyy-MM-dd"));
		
		TextView distanceView = (TextView) findViewById(R.id.parts_detail_distance);
		distanceView.setText(StringUtil.switchToString(p.NextKM) + " KM");
		
		
		TextView lastTimeView = (TextView) findViewById(R.id.last_parts_detail_time);
		lastTimeView.setText(DateTimeUtility.getDateTimeString(DateTimeUtility.covertStringToDate(p.LastDate,"yyyy-MM-dd"),"yyyy-MM-dd"));
		
		TextView lastDistance = (TextView) findViewById(R.id.last_parts_detail_distance);
		lastDistance.setText(StringUtil.switchToString(p.LastKM) + " KM");
		
		// The buttons and gap view are looked up here, so setUpView must run before showOrHideBtn
		// or onClick.
		addRecord = (Button) findViewById(R.id.add_record);
		bookBtn = (Button) findViewById(R.id.book);
		gapView = findViewById(R.id.gap_view);
		
		addRecord.setOnClickListener(this);
		bookBtn.setOnClickListener(this);
		
		TextView partBrandName = (TextView) findViewById(R.id.parts_brand_name);
		TextView partDistanceGap = (TextView) findViewById(R.id.parts_detail_distance_gap);
		TextView partSuggestion = (TextView) findViewById(R.id.parts_detail_suggestion);
		
		normsParent = (LinearLayout) findViewById(R.id.norms_parent);
		
		
		partBrandName.setText(p.PartBrand);
		// The cycle text joins kilometres and a month count, the latter formatted through the
		// keep_record_time_gap string.
		partDistanceGap.setText(StringUtil.switchToString(p.CycleKm) + " KM 或"
				+ getString(R.string.keep_record_time_gap, p.CycleMonth));
		partSuggestion.setText(p.CycleActionDesc);
		
		showDesc = (LinearLayout) findViewById(R.id.show_desc);
		//根据是否是预估的项来判断要不要显示周期建议
		if (p.IsEstimated) {
			showDesc.setVisibility(View.VISIBLE);
		}
		else {
			showDesc.setVisibility(View.GONE);
		}
		
		addNormsItem(p);
	}
	
	/**
	 * 添加项目的部分规格
	 */
	private void addNormsItem(MainTenanceItemData p) {
		if (p!=null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Inflates one row per spec entry and adds it in list order under norms_parent, with
			// the name prefixed by a full-width space.
			for (NormsEntity entity : p.normsList) {
				View view = View.inflate(this, R.layout.norms_item_layout, null);
				TextView specPartData = (TextView) view.findViewById(R.id.title);
				TextView specValue = (TextView) view.findViewById(R.id.value);
				specPartData.setText("　" + entity.getSpecNameCN());
				specValue.setText(entity.getSpecValue());
				normsParent.addView(view,params);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == addRecord.getId()) {
			// Takes the vehicle held by the home fragment through the home screen's static
			// instance.
			VehicleInfoEntity entity = HomeFragmentActivity.instance.homeFragment.getEntity();
			Intent intent = new Intent(this,AddRecordByHandActivity.class);
			intent.putExtra("vehicleinfoentity", entity);
			intent.putExtra("partname", partDetail.Name);
			// Started for a result under the ADD_RECORD_BY_HAND request code.
			startActivityForResult(intent,AppConstants.ADD_RECORD_BY_HAND);
		}
		else if (v.getId() == bookBtn.getId()) {
			// Finishes every activity in the app-wide list, this one included, before showing the
			// home pager's second page.
			for (Activity activity : WeCareApplication.activities) {
				if (activity!=null) {
					activity.finish();
				}
			}
			
			HomeFragmentActivity.instance.viewPager.setCurrentItem(1);
		}
	}
	
	private void getDate() {
		Intent intent = getIntent();
		// Reads the part from the intent extras; onCreate checks the result for null.
		partDetail = (MainTenanceItemData) intent.getExtras().get("PartDetail");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent can track time spent on this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
