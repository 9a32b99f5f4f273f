/*
 * Fetches the car types for one brand code and shows them as an expandable list with one group per
 * ManufactureVehicleModel, every group opened. init reads the brand code from the intent, binds
 * the views and sets the child click handler. setData then runs the request and builds the adapter
 * on success. A chosen child opens either SelectCarYearStyleActivity for a single model or
 * SelectCarSeriaActivity for a series of models.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.ExpandableListviewAdapter;
import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;
import wecare.app.invokeitem.CarTypeInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

public class SelectCarTypeActivity extends BaseActivity {
	private ExpandableListView qqListView;
	private ExpandableListviewAdapter adapter;
	private List<ManufactureVehicleModel> list = new ArrayList<ManufactureVehicleModel>();
	private String code;

	// 无数据广告
	private LinearLayout nodataViewParent;
	private ImageView nodataImage;
	private TextView nodataTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.select_car_type_string));
		setContentView(R.layout.selct_car_type_actvity);
		
		init();
		setData();
	}

	private void init() {
		WeCareApplication.activities.add(this);
		// The brand code comes from SelectCarCategoryActivity under CAR_BRAND_CODE and is the only
		// argument of the request built in setData.
		code = getIntent().getStringExtra(AppConstants.CAR_BRAND_CODE);
		qqListView = (ExpandableListView) findViewById(R.id.home_expandableListView);
		nodataViewParent = (LinearLayout) findViewById(R.id.no_data_view);
		nodataImage = (ImageView) findViewById(android.R.id.icon);
		nodataTextView = (TextView) findViewById(android.R.id.text1);
		// Both the list and the no-data view stay hidden until setData or its callbacks pick one
		// of them.
		nodataViewParent.setVisibility(View.INVISIBLE);
		qqListView.setVisibility(View.INVISIBLE);
		
		qqListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// adapter is assigned only in handleSuccess, which is also the only place the list
				// is made visible, so a child click always finds it set. A child is either a
				// single ManufacturerModel or a SerieVehicleModels group. Any other object is
				// ignored, but the click is still consumed by returning true.
				Object object = adapter.getChild(groupPosition, childPosition);
				if (object instanceof ManufacturerModel)
				{
					ManufacturerModel model = (ManufacturerModel) object;
					
					Intent intent = new Intent(SelectCarTypeActivity.this, SelectCarYearStyleActivity.class);
					intent.putExtra(AppConstants.LAST_ACTIVITY_KEY, 1);
					intent.putExtra(AppConstants.MANUFACTURE_CODE, model.getManufacturerCode());
					intent.putExtra(AppConstants.MODEL_NAME, model.getModelName());
					startActivity(intent);
				}
				else if (object instanceof SerieVehicleModels)
				{
					//跳转到车系界面
					SerieVehicleModels modle = (SerieVehicleModels) object;
					Intent intent = new Intent(SelectCarTypeActivity.this, SelectCarSeriaActivity.class);
					// This key string must match the one SelectCarSeriaActivity reads in its init.
					intent.putExtra("serievehiclemodels", modle);
					startActivity(intent);
				}
				return true;
			}
			
		});
	}

	private void setData() {
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
			qqListView.setVisibility(View.INVISIBLE);
			nodataViewParent.setVisibility(View.VISIBLE);
		} else {
			CarTypeInvokeItem invokeItem = new CarTypeInvokeItem(code);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
					invokeItem, 4, true,
					new HttpEngineCallback() {

						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							LoadingView.dismiss();
							// A null or empty output is treated as no data and shows the no-data
							// view.
							list = ((CarTypeInvokeItem) item).getOutput();
							if (list != null && list.size() > 0) {
								qqListView.setVisibility(View.VISIBLE);
								nodataViewParent.setVisibility(View.INVISIBLE);
								adapter = new ExpandableListviewAdapter(
										SelectCarTypeActivity.this, qqListView, list);
								qqListView.setAdapter(adapter);
								// Every group is expanded and given click status 1; with three
								// entries, groups 0, 1 and 2 open. No collapse listener is set
								// here, so the user can still close them.
								for (int i = 0; i < list.size(); i++) {
									qqListView.expandGroup(i);
									adapter.setGroupClickStatus(i, 1);
								}
							} else {
								qqListView.setVisibility(View.INVISIBLE);
								nodataViewParent.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							// A failure of the cached copy only shows the loading indicator. Other
							// failures show the no-data view and dismiss the indicator.
							if (isCache) {
								LoadingView.show(SelectCarTypeActivity.this, SelectCarTypeActivity.this);
							} else {
								qqListView.setVisibility(View.INVISIBLE);
								nodataViewParent.setVisibility(View.VISIBLE);
								LoadingView.dismiss();
							}
						}
					});
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
