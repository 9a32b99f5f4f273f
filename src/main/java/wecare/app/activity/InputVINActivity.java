/*
 * Lets the user type a VIN and look up matching car models. A button press checks that the text is
 * not empty and is at least 17 characters long. If a network is available, it then sends the code
 * to the server asynchronously behind a loading view. A non-empty result opens
 * SelectCarYearStyleActivity with the model list, a last-activity value of 0 and the code; an
 * empty result or a failed call shows an error toast.
 */
package wecare.app.activity;

import android.annotation.SuppressLint;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.VMDataModel;
import wecare.app.invokeitem.VINCodeInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

public class InputVINActivity extends BaseActivity implements View.OnClickListener {

	private Button findCarCategory;
	private EditText inputVIN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.vin_acess));
		setContentView(R.layout.input_vin_activity);
		init();
	}

	private void init() {
		// Registers this screen in the application-wide activity list.
		WeCareApplication.activities.add(this);
		inputVIN = (EditText) findViewById(R.id.input_vin_code);

		findCarCategory = (Button) findViewById(R.id.find_car_category);

		findCarCategory.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.find_car_category) {
			String VINCode = inputVIN.getText().toString();
			// Empty input and input shorter than 17 characters get the same toast; the length is
			// taken before trimming, so 17 characters that include spaces pass here and a shorter
			// code is sent.
			if (TextUtils.isEmpty(VINCode)) {
				Toast.makeText(this, R.string.please_your_vin_code,
						Toast.LENGTH_SHORT).show();
			} else if (VINCode.length() < 17) {
				Toast.makeText(this, R.string.please_your_vin_code,
						Toast.LENGTH_SHORT).show();
			} else {
				requestData(VINCode);
			}
		}
	}

	/**
	 * Scans every character and returns false at the first uppercase I, Q or O; lowercase letters
	 * pass, so "1HGCM82633A004352" gives true.
	 */
	private boolean chectVINCode(String vinCode) {
		char[] cs = vinCode.toCharArray();
		for (char c : cs) {
			if (c == 'I' || c == 'Q' || c == 'O') {
				return false;
			}
		}
		return true;
	}

	private void requestData(final String vinCode) {
		// Without a network no loading view is shown and only the toast appears.
		if (CheckNetworkUtil.isConnect(InputVINActivity.this)) {
			// The trimmed code is sent to the server and goes into the "vincode" extra.
			VINCodeInvokeItem item = new VINCodeInvokeItem(vinCode.trim());
			LoadingView.show(this, this);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true,
					new HttpEngineCallback() {

						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							// The loading view is dismissed first on both the success and failure
							// paths.
							LoadingView.dismiss();
							ArrayList<VMDataModel> list = ((VINCodeInvokeItem) item)
									.getOutput();
							// An empty model list is treated the same as a failed call.
							if (list.size() > 0) {
								Intent intent = new Intent(
										InputVINActivity.this,
										SelectCarYearStyleActivity.class);
								intent.putExtra(
										AppConstants.CAR_YEAR_STYLE_KEY, list);
								intent.putExtra(
										AppConstants.LAST_ACTIVITY_KEY, 0);
								intent.putExtra("vincode", vinCode.trim());
								startActivity(intent);
							} else {
								Toast.makeText(InputVINActivity.this,
										R.string.vin_error, Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							LoadingView.dismiss();
							Toast.makeText(InputVINActivity.this,
									R.string.vin_error, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} else {
			Toast.makeText(this, getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard for touches that no child view consumed.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 友盟页面事件
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 友盟页面事件
		MobclickAgent.onPause(this);
	}

}
