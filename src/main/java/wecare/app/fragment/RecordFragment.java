/*
 * Shows the maintenance history of the current vehicle as a list, or a no-data view when there is
 * nothing to show. Loading is driven by setUserVisibleHint, which takes the vehicle id from the
 * home fragment's entity, and by a successful return from the manual-add screen. loadData calls
 * the history service; its callbacks choose which of the list view and the no-data view is
 * visible. The last loaded list is also handed to the manual-add screen.
 */
package wecare.app.fragment;

import android.app.Activity;
import android.common.Guid;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.AddRecordByHandActivity;
import wecare.app.activity.HistoryDetailActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.adapter.HistoryAdapter;
import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.invokeitem.GetMaintenanceHistory;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

public class RecordFragment extends Fragment {

    private ListView listview;
    /**
     * Replaced by the service's result object on each successful load, so it can become null; it
     * is the list passed to AddRecordByHandActivity.
     */
    private ArrayList<MaintenanceDetail> maintenanceDetails = new ArrayList<MaintenanceDetail>();
    private HistoryAdapter adapter;
    private TextView addBtn;
    private TextView title;
    private ImageView nodataImage;
    private TextView nodataTextView;
    private LinearLayout nodataViewParent;
    /**
     * Parsed with Guid.parse before each request; it is set only in setUserVisibleHint, so it
     * stays empty until the page has been shown with a known vehicle.
     */
    private String vehicleId;
    /**
     * Inflated once and reused across onCreateView calls.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.layout_history_activity, null);
        }
        // A reused view is still inside its old container; removeAllViews clears every child of
        // that container, not only this view.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        // Runs on every view creation, so a new empty adapter replaces the old one and the list
        // stays hidden until the next load.
        init(view);
        setListener();
        return view;
    }

    private void setListener() {
        // An empty listener makes the no-data area clickable, so taps on it are consumed and do
        // nothing.
        nodataViewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter, so the position always matches what the list
                // shows.
                MaintenanceDetail maintenanceDetail = (MaintenanceDetail) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
                intent.putExtra("MaintenanceDetail", maintenanceDetail);
                startActivity(intent);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragmentActivity fragmentActivity = (HomeFragmentActivity) getActivity();
                // Without a vehicle entity, the button only shows a toast when offline; online,
                // the click does nothing.
                if (fragmentActivity == null || fragmentActivity.homeFragment == null || fragmentActivity.homeFragment.getEntity() == null) {
                    if (!CheckNetworkUtil.isConnect(getActivity())) {
                        Toast.makeText(getActivity(),
                                getString(R.string.no_network_link), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    VehicleInfoEntity entity = fragmentActivity.homeFragment.getEntity();
                    Intent intent = new Intent(getActivity(), AddRecordByHandActivity.class);
                    intent.putExtra("vehicleinfoentity", entity);
                    intent.putExtra("Maintenancesdetail", maintenanceDetails);
                    // The result returns to this fragment's onActivityResult, which reloads the
                    // list.
                    startActivityForResult(intent, AppConstants.ADD_RECORD_BY_HAND);
                }
            }
        });
    }

    private void init(View view) {
        title = (TextView) view.findViewById(android.R.id.title);
        addBtn = (TextView) view.findViewById(R.id.right_btn_next_step);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setText(getString(R.string.add_string));
        title.setText(getString(R.string.maintenance_history));
        listview = (ListView) view.findViewById(R.id.history_list_view);
        nodataImage = (ImageView) view.findViewById(android.R.id.icon);
        nodataTextView = (TextView) view.findViewById(android.R.id.text1);
        nodataViewParent = (LinearLayout) view.findViewById(R.id.no_data_view);
        // Both views start hidden; loadData decides which one to show.
        nodataViewParent.setVisibility(View.INVISIBLE);
        listview.setVisibility(View.INVISIBLE);
        adapter = new HistoryAdapter(getActivity());
        listview.setAdapter(adapter);
    }


    private void loadData() {
        if (!CheckNetworkUtil.isConnect(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
            // The no-data view appears only when the adapter has nothing, so a list loaded earlier
            // stays visible while offline.
            if (adapter.getData() == null || adapter.getData().size() <= 0) {
                nodataViewParent.setVisibility(View.VISIBLE);
                listview.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // Without a vehicle, nothing is requested and both views keep their current visibility.
        if (TextUtils.isEmpty(vehicleId)) {
            // if network status is fine vehicle number is empty don't load data
            return;
        }
        GetMaintenanceHistory getMaintenanceHistory = new GetMaintenanceHistory(Guid.parse(vehicleId));
        WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(getMaintenanceHistory
                , 4, true, new HttpEngineCallback() {

            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean isCached) {

                // Clears the shared loading indicator, which this class shows only from a cached
                // failure.
                LoadingView.dismiss();
                if (maintenanceDetails != null) {
                    maintenanceDetails.clear();
                }
                // Assumes the result object is an ArrayList of MaintenanceDetail.
                maintenanceDetails = (ArrayList<MaintenanceDetail>) invokeItem.getResultObject();
                // A null or empty result shows the no-data view and leaves the adapter's previous
                // data behind the hidden list.
                if (maintenanceDetails != null && maintenanceDetails.size() > 0) {
                    adapter.setData(maintenanceDetails);
                    nodataViewParent.setVisibility(View.INVISIBLE);
                    listview.setVisibility(View.VISIBLE);
                } else {
                    nodataViewParent.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void handleFailure(HttpInvokeItem invokeItem, boolean isCached) {
                // A cached failure shows the loading indicator and leaves both views as they are;
                // only a non-cached failure switches to the no-data view.
                if (isCached) {
                    LoadingView.show(getActivity(), getActivity());
                } else {
                    nodataViewParent.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.INVISIBLE);
                    LoadingView.dismiss();
                    // A reply that comes after the fragment was detached shows no toast.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),
                                R.string.network_invalid, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads every time the page becomes visible with its view made; a pager may mark it visible
     * before it is attached or its view exists, and that call is skipped. vehicleId keeps its
     * previous value if the home fragment has no entity yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {//Visible state to load the data
            HomeFragmentActivity fragmentActivity = (HomeFragmentActivity) getActivity();
            if (fragmentActivity.homeFragment != null && fragmentActivity.homeFragment.getEntity() != null) {
                vehicleId = fragmentActivity.homeFragment.getEntity().VehicleId;
            }
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a record is added by hand, both this list and the home fragment reload, and the
        // home fragment is passed true.
        if (requestCode == AppConstants.ADD_RECORD_BY_HAND) {
            if (resultCode == Activity.RESULT_OK) {
                loadData();
                HomeFragmentActivity fragmentActivity = (HomeFragmentActivity) getActivity();
                fragmentActivity.homeFragment.requestData(true);
            }
        }
    }
}
