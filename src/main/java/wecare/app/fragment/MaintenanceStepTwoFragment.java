/*
 * Second step of the maintenance booking flow, where the user picks a service date and a store.
 * Both choices are read from and written to the MaintenanceModel held by HomeFragmentActivity,
 * which the other steps share. onCreateView reuses one cached root view, shows the store name
 * already in the model, then asks the server for the vehicle's last chosen store; a reply
 * overwrites the label and copies id, address and name into the model. The date dialog writes its
 * result to timeView and the model's date. goNext lets the parent's booking tabs move on only when
 * storeView holds a real store name.
 */
package wecare.app.fragment;

import android.app.DatePickerDialog;
import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.ChooseShopActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.datamodel.StoreInfo;
import wecare.app.invokeitem.GetLastChoseStore;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.CheckUtils;
import wecare.app.utils.DateUtil;
import wecare.app.widget.LoadingView;

/**
 * @description to get the maintenance address and time
 */
public class MaintenanceStepTwoFragment extends MaintenanceBaseFragment {

    /**
     * Store data
     */
    private MaintenanceModel maintenanceModel;
    /**
     * Kept across onCreateView calls so the same widgets, listeners and picked date survive when
     * the fragment's view is rebuilt.
     */
    private View rootView;

    /**
     * Holds the date as yyyy-MM-dd text; showSelectTimeDialog parses this text back, so every
     * writer must keep that format.
     */
    private TextView timeView;
    /**
     * Its text doubles as the selection state that goNext checks, so the hint string here means
     * "no store chosen".
     */
    private TextView storeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init contentView
        if (null != rootView) {
            // A view can have only one parent, so the cached view is detached before being
            // returned again; initView is skipped on this path, so listeners and the date label
            // are not reset.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_maintenance_shop, container, false);
            initView(rootView);
        }

        // Assumes the host is HomeFragmentActivity; the model is read again on each view creation,
        // so a model replaced by the activity is picked up here.
        HomeFragmentActivity homeFragmentActivity = (HomeFragmentActivity) getActivity();
        //step one info
        maintenanceModel = homeFragmentActivity.maintenanceModel;
        String storeName = maintenanceModel.getStoreName();
        // An unset name leaves whatever the label already shows, which is the layout's text on
        // first creation.
        if (CheckUtils.checkString(storeName)) {
            storeView.setText(storeName);
        }

        // The store request runs on every onCreateView, so a later server reply can replace the
        // name that was just shown from the model.
        Guid vehicleId = maintenanceModel.getVehicleId();
        //request
        requestData(vehicleId);
        return rootView;
    }

    public void initView(View view) {
        timeView = (TextView) view.findViewById(R.id.maintenance_time);//maintenance time
        storeView = (TextView) view.findViewById(R.id.maintenance_store_address);
        view.findViewById(R.id.pick_time_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog();
            }
        });
        view.findViewById(R.id.pick_store_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //chose maintenance shop
                Intent intent = new Intent(getActivity(), ChooseShopActivity.class);
                // Started from the parent fragment, so the request code comes back to the parent's
                // onActivityResult, not to this fragment.
                getParentFragment().startActivityForResult(intent, AppConstants.REQUEST_CODE_CHOOSE_SHOP);
            }
        });
        Button nextView = (Button) view.findViewById(R.id.step_two_go_next);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Event analysis. Try to make an appointment to enter the reservation time button
                MobclickAgent.onEvent(getActivity(), getActivity().getString(R.string.Key_UMEvent_Button12));
                // Returns false and shows a hint toast when no store is chosen; the result is not
                // used here.
                goNext();
            }
        });
        // The label starts at today's date, but the model's date is written only when the user
        // confirms in the dialog.
        Date curDate = new Date();

        timeView.setText(DateTimeUtility.getDateTimeString(curDate
                , "yyyy-MM-dd"));
    }

    /**
     * pick the date
     */
    private void showSelectTimeDialog() {
        // Must match the pattern used for the initial label and for the string built at
        // confirmation.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar calendar = Calendar.getInstance();
        String timeStr = timeView.getText().toString();
        // If the label cannot be parsed, the calendar stays at the current time, so the dialog
        // opens on today.
        try {
            Date date = simpleDateFormat.parse(timeStr);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, and DatePickerDialog expects the same 0-based month.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The picked date is read from the picker in the positive button's handler, not from this
        // listener.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity()
                , new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        }, year, month, day);
        final DatePicker datePicker = datePickerDialog.getDatePicker();
        // Days before DateUtil.getCurTime cannot be selected.
        datePicker.setMinDate(DateUtil.getCurTime().getTime());
        datePickerDialog.setCanceledOnTouchOutside(true);
        // Custom buttons replace the dialog's default ones; cancel only closes the dialog and
        // changes nothing.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel)
                , new DatePickerDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog.dismiss();
                    }
                });
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.finish_string)
                , new DatePickerDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog.dismiss();
                        int curDayOfMonth = datePicker.getDayOfMonth();
                        int month = datePicker.getMonth();
                        int curYear = datePicker.getYear();
                        // The picker month is 0-based, so it is padded only below 9: index 2 with
                        // day 5 gives "-03-05", while index 9 gives "10" with no padding.
                        String date = curYear + "-" + ((month < 9) ? "0" : "") + (month + 1) + "-" + ((curDayOfMonth < 10) ? "0" : "") + curDayOfMonth;
                        timeView.setText(date);
                        //save the data in the model
                        HomeFragmentActivity homeFragmentActivity = (HomeFragmentActivity) getActivity();
                        // The model stores a Date parsed back from the same string, so the label
                        // and the model always agree after a confirmation.
                        homeFragmentActivity.maintenanceModel.setDateTime(DateTimeUtility.covertStringToDate(date.trim(),"yyyy-MM-dd"));
                    }
                });

        datePickerDialog.show();
    }

    /**
     * requests the last chosen maintenance store of the vehicle
     */
    public void requestData(Guid vehicleId) {
        // Offline, only a toast appears; storeView keeps its current text and the model is not
        // touched.
        if (!CheckNetworkUtil.isConnect(getActivity())) {
            Toast.makeText(getActivity(),
                    getString(R.string.no_network_link), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Both callbacks dismiss this loading view. They use parentActivity, because the reply
            // may come after the user left this step and the fragment was detached.
            LoadingView.show(getActivity(), getActivity());
            GetLastChoseStore getLastChoseStore = new GetLastChoseStore(vehicleId);
            WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(getLastChoseStore, 3
                    , true, new HttpEngineCallback() {

                @Override
                public void handleSuccess(HttpInvokeItem invokeItem, boolean isCached) {
                    LoadingView.dismiss();
                    StoreInfo info = ((GetLastChoseStore) invokeItem).getOutput();
                    StoreInfo item = null;
                    if (info != null) {
                        item = info;
                        // An empty name or the literal text "null" shows the hint instead, which
                        // makes goNext refuse even though the id and address below are still
                        // saved.
                        if (!TextUtils.isEmpty(item.getName())
                                && !"null".equals(item.getName())) {
                            storeView.setText(item.getName());
                        } else {
                            storeView.setText(parentActivity.getString(R.string.hint_maintenance_store_address));
                        }
                        //after maintenance shop obtain data auto filling address save convenience next using MaintenanceDetail model
                        HomeFragmentActivity homeFragmentActivity = parentActivity;
                        // Overwrites any store already in the model with the server's last chosen
                        // store.
                        homeFragmentActivity.maintenanceModel.setStoreId(item.getStoreId());
                        homeFragmentActivity.maintenanceModel.setStoreAddress(item.getAddress());
                        homeFragmentActivity.maintenanceModel.setStoreName(item.getName());
                    } else {
                        // No store came back: the hint is shown and the model keeps its earlier
                        // store values.
                        storeView.setText(parentActivity.getString(R.string.hint_maintenance_store_address));
                    }
                }

                @Override
                public void handleFailure(HttpInvokeItem invokeItem,
                                          boolean isCached) {
                    LoadingView.dismiss();
                    Toast.makeText(parentActivity,
                            R.string.network_invalid, Toast.LENGTH_SHORT)
                            .show();
                    // Resetting the label to the hint blocks goNext until the user picks a store
                    // by hand.
                    storeView.setText(parentActivity.getString(R.string.hint_maintenance_store_address));
                }
            });
        }
    }

    /**
     * SEND DATA AND ENTER MAINTANCE Setp3
     */
    public boolean goNext() {
        boolean result = false;
        //Determine whether to set the address
        String storeNameStr = storeView.getText().toString();
        // Three texts count as "no store": empty, the hint string that the request callbacks set,
        // and "null" with spaces trimmed.
        if (TextUtils.isEmpty(storeNameStr)
                || storeNameStr.equals(getString(R.string.hint_maintenance_store_address))
                || "null".equals(storeNameStr.trim())) {
            Toast.makeText(parentActivity,
                    R.string.hint_maintenance_store_address,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Tab index 2 is the next booking step; the shared next-steps view is hidden once the
            // user moves there.
            parentActivity.bookFragment.switchTab(2);
            parentActivity.bookFragment.getNextSteps().setVisibility(View.INVISIBLE);
            result = true;
        }
        // True only when the tab was switched.
        return result;
    }


    /**
     * Exposes the widgets themselves, so callers can read or replace the shown date and store
     * name.
     */
    public TextView getTimeView() {
        return timeView;
    }

    public TextView getStoreView() {
        return storeView;
    }
}
