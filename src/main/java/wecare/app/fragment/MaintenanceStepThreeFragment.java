/*
 * Shows the final booking summary from the MaintenanceModel that the earlier steps left in
 * HomeFragmentActivity: date, store name and address, contact name and phone, and the chosen
 * items. On confirm, the phone field must pass a length check; the edited name and phone are then
 * written back into the model and the whole model is posted with PostMaintenance. A zero result
 * code resets the booking tabs, moves the pager and clears step one's selection. A non-zero code
 * shows the server's description, and a failed call shows the network alert.
 */
package wecare.app.fragment;

import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.adapter.MaintenanceStepThreeAdapter;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.invokeitem.PostMaintenance;
import wecare.app.utils.AppUtils;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.CheckUtils;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;

public class MaintenanceStepThreeFragment extends MaintenanceBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only the layout is inflated here; views are looked up and wired in onViewCreated, once
        // the root exists.
        return inflater.inflate(R.layout.fragment_maintenance_step_three,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView rtime = (TextView) view
                .findViewById(R.id.maintenance_final_time);
        TextView rstore_name = (TextView) view
                .findViewById(R.id.maintenance_final_store_name);
        TextView rstore_addr = (TextView) view
                .findViewById(R.id.maintenance_final_store_address);
        final EditText user_name = (EditText) view
                .findViewById(R.id.maintenance_final_user_name);
        final EditText user_phone = (EditText) view
                .findViewById(R.id.maintenance_final_user_phone);
        // 获取activity
        HomeFragmentActivity instance =  (HomeFragmentActivity) getActivity();
        // The host is cast to HomeFragmentActivity and its shared model is read without a null
        // check, so earlier steps must have created it.
        final MaintenanceModel maintenanceModel = instance.maintenanceModel;

        Date dateTime = maintenanceModel.getDateTime();
        // With no date chosen, today's date is shown in yyyy-MM-dd form; the model itself stays
        // unset.
        if (dateTime == null) {
            dateTime = new Date();
        }
        // 预约日期
        rtime.setText(DateTimeUtility.getDateTimeString(dateTime, "yyyy-MM-dd"));
        // 4S店名称
        rstore_name.setText(maintenanceModel.getStoreName());
        // 4S店地址
        rstore_addr.setText(maintenanceModel.getStoreAddress());

        // A name that fails CheckUtils.checkString is not shown; the field is emptied and a prompt
        // hint is shown instead.
        if (!CheckUtils.checkString(maintenanceModel.getUserName())) {
            user_name.setText("");
            user_name.setHint(getString(R.string.please_input_name));
        } else {
            user_name.setText(maintenanceModel.getUserName());
        }
        user_phone.setText(maintenanceModel.getPhoneNumber());

        ListView serviceItemListView = (ListView) view
                .findViewById(R.id.maintenance_final_list_view);
        MaintenanceStepThreeAdapter adapter = new MaintenanceStepThreeAdapter(
                getActivity());
        serviceItemListView.setAdapter(adapter);
        adapter.setData(maintenanceModel.getItems());
        // Resizes the list to the height of all its rows, run after setData so the rows exist to
        // be measured.
        AppUtils.setListViewHeightBasedOnChildren(serviceItemListView);
        view.findViewById(R.id.step_three_go_next).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    	MobclickAgent.onEvent(getActivity(), getString(R.string.Key_UMEvent_Button14));
                        // 判断手机号是否不少于11位或为空
                        String phoneNumber = user_phone.getText().toString().trim();

                        // Only the trimmed length is checked: at least 11 characters, with no
                        // check on digits. The trimmed text is what gets stored.
                        if (!TextUtils.isEmpty(phoneNumber)
                                && phoneNumber.length() >= 11) {
                            // 点确定的时候如果UI上有修改的部分再存储
                            updateUserSomeInfo(user_name.getText().toString(),
                                    phoneNumber);
                            // 调接口post预约信息
                            doMaintenanceOrder();
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.input_phone_number_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * <p>
     * Description: 修改部分数据
     * </p>
     * 
     * @param user_name
     * @param user_phone
     */
    private void updateUserSomeInfo(String user_name, String user_phone) {

        // 获取activity
        HomeFragmentActivity instance =  (HomeFragmentActivity) getActivity();
        MaintenanceModel maintenanceModel = instance.maintenanceModel;

        // Empty values never overwrite the model, and a value is written only when it differs. The
        // name is stored untrimmed, while the phone arrives already trimmed.
        if (!TextUtils.isEmpty(user_name)
                && !user_name.equals(maintenanceModel.getUserName())) {
            maintenanceModel.setUserName(user_name);

        }

        if (!TextUtils.isEmpty(user_phone)
                && !user_phone.equals(maintenanceModel.getPhoneNumber())) {
            maintenanceModel.setPhoneNumber(user_phone);
        }
    }

    /**
     * <p>
     * Description: 完成预约确认
     * </p>
     */
    private void doMaintenanceOrder() {

        // Without a network the call stops before the loading view is shown, so there is nothing
        // to dismiss.
        if (!CheckNetworkUtil.isConnect(getActivity())) {
            Toast.makeText(getActivity(),
                    getString(R.string.no_network_link), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The loading view is dismissed in both the success and the failure callback.
        LoadingView.show(parentActivity, parentActivity);

        // 获取activity
        final HomeFragmentActivity instance =  (HomeFragmentActivity) getActivity();
        final MaintenanceModel maintenanceModel = instance.maintenanceModel;
        String userid = DirectoryConfiguration.getUserId(getActivity());
        PostMaintenance maintenance = new PostMaintenance(userid,
                maintenanceModel.getVehicleId(), maintenanceModel);
        WeCareApplication
                .getBlueOfficeEngineInstance()
                .invokeAsync(maintenance, 3, true, new HttpEngineCallback() {

                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean fromCache) {
                        // Dismissed first so the indicator goes away even when the result is null
                        // and nothing else is shown.
                        LoadingView.dismiss();
                        PostMaintenance.Result result = (PostMaintenance.Result) ((PostMaintenance) item).getResultObject();
                        if (result != null) {
                            // A code of 0 is taken as success; if the activity has no pager,
                            // nothing further happens, not even the success toast.
                            if (result.code == 0) {
                                // 返回主页跳转
                                if (instance.viewPager != null) {
                                    // The booking flow is reset to its first tab and the pager
                                    // moves to page 2. Step one's ticks are then cleared so the
                                    // next booking starts empty. The user may have left this step
                                    // meanwhile, so the text comes from parentActivity.
                                    instance.bookFragment.gettHost().setCurrentTab(0);
                                    instance.viewPager.setCurrentItem(2);
                                    Toast.makeText(parentActivity, parentActivity.getString(R.string.book_success_cue_words), Toast.LENGTH_LONG).show();
                                    // 清空为下一次的预约数据做准备
                                    if (instance.bookFragment.stepOneFragment != null) {
                                        instance.bookFragment.stepOneFragment.clearTick();
                                    }
                                }
                            } else {
                                // Any other code shows the description the server sent back.
                                Toast.makeText(parentActivity,
                                		result.description,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                        // On a failed call the network alert is shown and the loading view is
                        // closed; the model keeps its data for a retry.
                        showNetInvalidAlert();
                        LoadingView.dismiss();
                    }
                });
    }
    
}
