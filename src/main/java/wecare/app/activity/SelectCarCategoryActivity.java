/*
 * Shows a letter-indexed list of car brands fetched over the network, and lets the user pick one
 * or go to VIN entry instead. onCreate sets up the action bar, then init binds the views and the
 * adapter, then initData sends the request. The HTTP callbacks replace the shared externalUsers
 * list and switch between the list with its side index and the no-data view. Tapping a brand
 * passes its code to SelectCarTypeActivity under AppConstants.CAR_BRAND_CODE, and the next button
 * opens InputVINActivity.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.ExternalUserAdapter;
import wecare.app.entity.CarCategoryEntity;
import wecare.app.invokeitem.CarCategoryInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.view.BladeView;
import wecare.app.view.PinnedHeaderPullToRefreshListView;
import wecare.app.view.PullToRefreshBase;
import wecare.app.widget.LoadingView;

public class SelectCarCategoryActivity extends BaseActivity {

	/**
	 * Current brand list. It starts empty so the adapter has data before any response arrives, and
	 * it is replaced whole by the response output, which may be null.
	 */
	private ArrayList<CarCategoryEntity> externalUsers = new ArrayList<CarCategoryEntity>();

	private ExternalUserAdapter externalUserAdapter;
	private BladeView bladeView;

	private PinnedHeaderPullToRefreshListView pinnedHeaderPullToRefreshListView;

	private LinearLayout nodataViewParent;
	private ImageView nodataImage;
	private TextView nodataTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(false);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(true);
		setActionbarTitle(getString(R.string.select_car_category));
		setActionbarRightTv(getString(R.string.vin_acess));
		MobclickAgent.onEvent(this,
				getString(R.string.Key_UMEvent_page18));
		// The layout must be set before init, because init looks up its views with findViewById.
		// init must also come before initData, whose callbacks use those views and the adapter.
		setContentView(R.layout.select_car_category);
		init();
		initData();
	}

	private void initData() {
		// Without a connection no request is made: a toast appears and only the no-data view is
		// shown.
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
			bladeView.setVisibility(View.INVISIBLE);
			pinnedHeaderPullToRefreshListView.setVisibility(View.INVISIBLE);
			nodataViewParent.setVisibility(View.VISIBLE);
		} else {
			CarCategoryInvokeItem invokeItem = new CarCategoryInvokeItem();
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
					invokeItem, 4, true,
					new HttpEngineCallback() {

						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							LoadingView.dismiss();
							// The old list is cleared before the response output replaces the
							// reference. The output can be null, so the check below guards against
							// both a null and an empty result.
							if (externalUsers != null) {
								externalUsers.clear();
							}

							@SuppressWarnings("unchecked")
							ArrayList<CarCategoryEntity> arrList = (ArrayList<CarCategoryEntity>) (((CarCategoryInvokeItem) (item))
									.getOutput());
							externalUsers = arrList;

							if (externalUsers != null && externalUsers.size() > 0) {
								bladeView.setVisibility(View.VISIBLE);
								pinnedHeaderPullToRefreshListView
										.setVisibility(View.VISIBLE);
								nodataViewParent.setVisibility(View.INVISIBLE);

								externalUserAdapter.setData(externalUsers);
								externalUserAdapter.notifyDataSetChanged();
							} else {
								bladeView.setVisibility(View.INVISIBLE);
								pinnedHeaderPullToRefreshListView
										.setVisibility(View.INVISIBLE);
								nodataViewParent.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							// A failure reported for the cached copy only shows the loading
							// indicator. Any other failure dismisses it and swaps the list and
							// index for the no-data view.
							if (isCache) {
								LoadingView.show(SelectCarCategoryActivity.this, SelectCarCategoryActivity.this);
							} else {
								LoadingView.dismiss();
								bladeView.setVisibility(View.INVISIBLE);
								pinnedHeaderPullToRefreshListView
										.setVisibility(View.INVISIBLE);
								nodataViewParent.setVisibility(View.VISIBLE);
							}
						}
					});
		}

	}

	private void init() {
		WeCareApplication.activities.add(this);
		pinnedHeaderPullToRefreshListView = (PinnedHeaderPullToRefreshListView) findViewById(R.id.external_user_list_view);
		bladeView = (BladeView) findViewById(R.id.external_user_index_view);
		pinnedHeaderPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		PinnedHeaderPullToRefreshListView.MyPinnedHeaderListView myPinnedHeaderListView = (PinnedHeaderPullToRefreshListView.MyPinnedHeaderListView) pinnedHeaderPullToRefreshListView
				.getRefreshableView();

		nodataViewParent = (LinearLayout) findViewById(R.id.no_data_view);
		nodataImage = (ImageView) findViewById(android.R.id.icon);
		nodataTextView = (TextView) findViewById(android.R.id.text1);
		// All three areas start hidden, so nothing shows until initData or its callbacks decide
		// which one to reveal.
		nodataViewParent.setVisibility(View.INVISIBLE);
		bladeView.setVisibility(View.INVISIBLE);
		pinnedHeaderPullToRefreshListView.setVisibility(View.INVISIBLE);
		
		externalUserAdapter = new ExternalUserAdapter(
				SelectCarCategoryActivity.this);
		myPinnedHeaderListView.setAdapter(externalUserAdapter);
		externalUserAdapter.setData(externalUsers);

		bladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			public void onItemClick(String s) {
				if (externalUserAdapter != null) {
					// getSelection maps the touched index string to a list position. A negative
					// result means no row matches that string, so the list does not scroll.
					int position = externalUserAdapter.getSelection(s);
					if (position >= 0) {
						pinnedHeaderPullToRefreshListView
								.setSelection(position);
					}
				}
			}
		});

		// Swallow secondary-pointer touches on the list
		myPinnedHeaderListView.setOnTouchListener(new View.OnTouchListener() {

			// Every action other than a secondary pointer going down returns false, so
			// single-finger scrolling and taps still reach the list.
			public boolean onTouch(View v, MotionEvent event) {
				int _action = event.getAction();
				if (MotionEvent.ACTION_POINTER_DOWN == _action) {
					return true;
				}
				return false;
			}
		});

		pinnedHeaderPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked list position is reduced by one before the adapter maps it
						// to a section and an offset within that section, so list position 1 is
						// read as adapter row 0. An offset of -1 means no entity row was resolved,
						// and nothing opens.
						int section = externalUserAdapter
								.getSectionForPosition(position - 1);
						int pos = externalUserAdapter
								.getPositionInSectionForPosition(position - 1);
						if (-1 != pos) {
							CarCategoryEntity _entity = externalUserAdapter
									.getExternalUserForPosition(section, pos);
							Intent mIntent = new Intent(
									SelectCarCategoryActivity.this,
									SelectCarTypeActivity.class);
							mIntent.putExtra(AppConstants.CAR_BRAND_CODE,
									_entity.getCode());
							startActivity(mIntent);
						}
					}
				});
	}

	@Override
	protected void responseToNextStepButton() {
		super.responseToNextStepButton();
		Intent intent = new Intent(SelectCarCategoryActivity.this,
				InputVINActivity.class);
		startActivity(intent);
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
