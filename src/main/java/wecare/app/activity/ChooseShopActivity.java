/*
 * Lists the stores fetched by a GetStores request and returns the tapped one to the caller. The
 * result carries the StoreInfo under the "StoreInfo" extra with RESULT_OK, which
 * AddRecordByHandActivity reads when it starts this page with REQUEST_CODE_CHOOSE_SHOP_DETAIL.
 */
package wecare.app.activity;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.StoresAdapter;
import wecare.app.datamodel.StoreInfo;
import wecare.app.invokeitem.GetStores;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

public class ChooseShopActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	private StoresAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle("选择门店");
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_choose_shop_activity);
		WeCareApplication.activities.add(this);
		listView = (ListView) findViewById(R.id.shop_list_view);
		adapter = new StoresAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		requestStores();
	}
	
	/**
	 * Replaces the base class's network alert with a short toast.
	 */
	@Override
	protected void showNetInvalidAlert() {
		Toast.makeText(this, R.string.network_invalid, Toast.LENGTH_SHORT).show();
	}
	
	private void requestStores() {
		// Without a connection nothing is requested and the list stays empty.
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
		} else {
			LoadingView.show(this, this);
			GetStores storesInvokeItem = new GetStores();
			// Uses the global engine instance, unlike the requests in AddRecordByHandActivity.
			WeCareApplication.getGlobalEngineInstance().invokeAsync(storesInvokeItem, 4, true, new HttpEngineCallback() {
				@Override
				public void handleSuccess(HttpInvokeItem item, boolean isCache) {
					LoadingView.dismiss();
					ArrayList<StoreInfo> storeInfos = ((GetStores) item).getOutput();
					// Hands the received list to the adapter, which fills the rows.
					adapter.setData(storeInfos);
				}
				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCache) {
					// A failed cache read keeps the loading view up; only a failure not from cache
					// shows the alert and hides it.
					if (isCache) {
						LoadingView.show(ChooseShopActivity.this, ChooseShopActivity.this);
					} else {
						showNetInvalidAlert();
						LoadingView.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Reads the row's StoreInfo from the adapter at the tapped position.
		StoreInfo storeInfo = (StoreInfo) adapterView.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("StoreInfo", storeInfo);
		// The result must be set before finish so the caller receives it in onActivityResult.
		setResult(Activity.RESULT_OK, intent);
		finish();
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
