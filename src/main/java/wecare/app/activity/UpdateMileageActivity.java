/*
 * Lets the user correct a vehicle's mileage. The entry is checked on the main thread and posted
 * from a background task. On success the vehicle list is reloaded, and the new mileage plus the
 * first vehicle record are returned to the caller through setResult. The vehicle and user ids
 * arrive as string extras and are parsed into Guids only inside the task.
 */
package wecare.app.activity;

import android.common.Guid;
import android.common.http.HttpInvokeItem;
import android.common.threads.BOAsyncTask;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.VehicleInfo;
import wecare.app.invokeitem.GetVehicleInfo;
import wecare.app.invokeitem.PostUpdateMileage;
import wecare.app.widget.LoadingView;

public class UpdateMileageActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText editText;
	private String userId;
	private String vehicleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(getString(R.string.calibration_mileage_title));
		setVisibilityForHomeButton(true);
		setContentView(R.layout.activity_calibration);

		WeCareApplication.activities.add(this);

		editText = (EditText) findViewById(R.id.new_mileage_et);
		findViewById(R.id.new_mileage_btn).setOnClickListener(this);
		// Despite the extra names, both values are read as id strings.
		vehicleId = getIntent().getStringExtra("VehicleInfo");
		userId = getIntent().getStringExtra("UserInfo");
		
		MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Page10));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_mileage_btn) {
			// 修改里程按钮事件
			
			MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Button18));
			
			String editString = editText.getText().toString();
			// Checks run in order: empty input, then a missing vehicle id, then the size limit.
			// Only input that passes all three is sent.
			if (TextUtils.isEmpty(editString)) {
				Toast.makeText(this,
						R.string.calibration_mileage_hint,
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(vehicleId)) {
					Toast.makeText(this,
							R.string.modify_distance_failed,
							Toast.LENGTH_SHORT).show();
				} else {
					// Values over 1,000,000 are refused before any request.
					if (Double.parseDouble(editString) > 1000000) {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.distance_is_too_large),
								Toast.LENGTH_SHORT).show();
					} else {
						doUpdateMilage(editString);
					}
				}
			}
		}
	}

	private synchronized void doUpdateMilage(String newMileage) {
		// NewData carries what the UI thread needs after the background calls, since those calls
		// cannot touch views.
		AsyncTask<String, Void, UpdateMileageActivity.NewData> updateTask = new AsyncTask<String, Void, NewData>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				LoadingView.show(UpdateMileageActivity.this,
						UpdateMileageActivity.this);
			}

			@Override
			protected NewData doInBackground(String... params) {
				NewData newData = new NewData();
				newData.updatedMile = params[0];
				PostUpdateMileage updateMileage = new PostUpdateMileage(
						Guid.parse(vehicleId), Double
								.parseDouble(newData.updatedMile));

				// invoke runs synchronously on the background thread, so the follow-up call below
				// starts only after this result is known.
				HttpInvokeItem updateItem = WeCareApplication
						.getBlueOfficeEngineInstance()
						.invoke(updateMileage, 3);
				PostUpdateMileage.Result result = (PostUpdateMileage.Result) updateItem.getResultObject();
				if (result != null) {
					newData.updatedCode = result.code;
					newData.updatedDesi = result.description;
					// Only a code of 0 with a known user triggers the refetch. The first vehicle
					// returned is taken as the updated record, and it stays null if the list is
					// empty.
					if (result.code == 0&&!TextUtils.isEmpty(userId)) {
						HttpInvokeItem item = WeCareApplication
								.getBlueOfficeEngineInstance().invoke(
										new GetVehicleInfo(Guid.parse(userId)),
										3);
						ArrayList<VehicleInfo> vehicleInfos = ((GetVehicleInfo) item)
								.getOutput();
						if (vehicleInfos != null && !vehicleInfos.isEmpty()) {
							newData.updatedData = vehicleInfos.get(0);
						}
					}
				}
				return newData;
			}

			@Override
			protected void onPostExecute(NewData result) {
				super.onPostExecute(result);
				LoadingView.dismiss();
				// A null updatedCode means the server gave no result object, which falls through
				// to the generic failure message.
				if (result != null && result.updatedCode != null) {
					if (result.updatedCode == 0) {
						Intent intent = new Intent();
						intent.putExtra("NewMileage",
								result.updatedMile);
						// NewInfo may be null when the refetch was skipped or returned nothing;
						// the caller gets RESULT_OK either way.
						intent.putExtra("NewInfo",
								result.updatedData);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// A non-zero code shows the server's description if one came back;
						// otherwise nothing is shown.
						if (result.updatedDesi != null) {
							Toast.makeText(UpdateMileageActivity.this,
									result.updatedDesi + "", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					Toast.makeText(UpdateMileageActivity.this, "更新失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the shared thread pool
		// is used there instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			updateTask.executeOnExecutor(
					BOAsyncTask.THREAD_POOL_EXECUTOR, newMileage);
		}else {
			updateTask.execute(newMileage);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading view is dismissed when the page leaves the screen so it does not outlive it.
		LoadingView.dismiss();

		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	/**
	 * Fields left unset stay null, which onPostExecute uses to tell which step did not complete.
	 */
	private class NewData {
		String updatedMile;
		String updatedDesi;
		Long updatedCode;
		VehicleInfo updatedData;
	}
}
