/*
 * Shows the models of one car series in an expandable list whose groups cannot stay collapsed. The
 * series arrives as a serialized SerieVehicleModels extra under the key "serievehiclemodels". init
 * reads the extra and either builds the adapter or shows the no-data view, then setListener wires
 * the clicks. A chosen model's manufacturer code and name go to SelectCarYearStyleActivity.
 */
package wecare.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.CarSeriaExpandableListviewAdapter;
import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;
import wecare.app.utils.AppConstants;

public class SelectCarSeriaActivity extends BaseActivity {
	private ExpandableListView qqListView;
	private List<ManufactureVehicleModel> list = new ArrayList<ManufactureVehicleModel>();

	// 无数据广告
	private LinearLayout nodataViewParent;
	private ImageView nodataImage;
	private TextView nodataTextView;
	private SerieVehicleModels model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.select_car_type_string));
		setContentView(R.layout.selct_car_type_actvity);
		
		init();
		setListener();
	}
	
	private void setListener()
	{
		qqListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// Only childPosition indexes the series' model list, whatever group was clicked;
				// for example, child 2 opens the third entry of getModelList(). LAST_ACTIVITY_KEY
				// is sent as 1, the same value SelectCarTypeActivity sends.
				ManufacturerModel mode = model.getModelList().get(childPosition);
				Intent intent = new Intent(SelectCarSeriaActivity.this, SelectCarYearStyleActivity.class);
				intent.putExtra(AppConstants.LAST_ACTIVITY_KEY, 1);
				intent.putExtra(AppConstants.MANUFACTURE_CODE, mode.getManufacturerCode());
				intent.putExtra(AppConstants.MODEL_NAME, mode.getModelName());
				startActivity(intent);
				return true;
			}
		});
		
		qqListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int groupPosition)
			{
				// Any group that ends up collapsed is expanded again at once, so tapping a group
				// header never leaves it closed.
				if (!qqListView.isGroupExpanded(groupPosition))
				{
					qqListView.expandGroup(groupPosition);
				}
			}
		});
	}

	private void init() {
		WeCareApplication.activities.add(this);
		qqListView = (ExpandableListView) findViewById(R.id.home_expandableListView);
		nodataViewParent = (LinearLayout) findViewById(R.id.no_data_view);
		nodataImage = (ImageView) findViewById(android.R.id.icon);
		nodataTextView = (TextView) findViewById(android.R.id.text1);
		// When the extra is absent this gives null, which leads to the no-data view. A non-null
		// model must return a non-null model list, since size() is called on it.
		model = (SerieVehicleModels)getIntent().getSerializableExtra("serievehiclemodels");
		
		if (model != null && model.getModelList().size() > 0) {
			nodataViewParent.setVisibility(View.INVISIBLE);
			qqListView.setVisibility(View.VISIBLE);
			CarSeriaExpandableListviewAdapter adapter = new CarSeriaExpandableListviewAdapter(
					SelectCarSeriaActivity.this, qqListView, model);
			qqListView.setAdapter(adapter);
			// Only the first group is expanded and given click status 1 in the adapter. Because of
			// the collapse listener, it then stays open.
			qqListView.expandGroup(0);
			adapter.setGroupClickStatus(0, 1);
		
		} else {
			nodataViewParent.setVisibility(View.VISIBLE);
			qqListView.setVisibility(View.INVISIBLE);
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
