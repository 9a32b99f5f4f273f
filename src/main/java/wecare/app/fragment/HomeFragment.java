/*
 * Shows the user's vehicle on the home screen in a pull-to-refresh list and loads it from the
 * server. The view is inflated once and reused. A request is made only while no vehicle is loaded,
 * on a pull-down, or when requestData is called from outside. On a reply the first vehicle becomes
 * the shown one: its license number goes to the title, its id goes into the home activity's
 * maintenance model, and the booking flow's step one is updated with it.
 */
package wecare.app.fragment;

import android.common.Guid;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.adapter.GridViewAdapter;
import wecare.app.adapter.HomeAdapter;
import wecare.app.adapter.NotGridViewAdapter;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.invokeitem.GetVehicleInfoInvokeItem;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DateUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.view.ILoadingLayout;
import wecare.app.view.PullToRefreshBase;
import wecare.app.view.PullToRefreshListView;
import wecare.app.widget.LoadingView;

public class HomeFragment extends Fragment {

    private HomeAdapter adapter;
    private ListView listView;
    /**
     * Inflated view kept across onCreateView calls, so the layout and the loaded vehicle survive
     * view recreation.
     */
    private View view;
    private PullToRefreshListView pullToRefreshListView;
    private TextView title;
    /**
     * First vehicle from the last successful reply; null until one arrives, and other fragments
     * read it through getEntity.
     */
    private VehicleInfoEntity entity;
    private GridViewAdapter needGridViewAdapter;
    private NotGridViewAdapter notNeedGridViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.home_fragment_activity, null);
        }

        /**
         * 对于被view对象已经被加载过parent，再次被使用的时候，要先从已存在parent当中删除，
         * 否则会出现错误 The specified child already has a parent 的错误．
         */
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        // init runs even for a reused view, giving the list a fresh adapter built with the current
        // vehicle.
        init(view);

        // Fetches only while nothing is loaded yet, with the loading dialog shown.
        if (entity == null)
            requestData(true);
        return view;
    }

    private void init(View view) {

        title = (TextView) view.findViewById(android.R.id.title);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshList);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Clears any refresh state left over from a previous use of this view.
        pullToRefreshListView.onRefreshComplete();

        final ILoadingLayout headerLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        headerLabels.setLastUpdatedLabel(DateUtil.getFormatRefreshDate(getActivity()));

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                headerLabels.setLastUpdatedLabel(DateUtil
                    .getFormatRefreshDate(getActivity()));
                // The pull header shows its own progress, so no loading dialog is shown here.
                requestData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });

        listView = pullToRefreshListView.getRefreshableView();
        adapter = new HomeAdapter(getActivity(), entity, needGridViewAdapter,
            notNeedGridViewAdapter);
        listView.setAdapter(adapter);
    }

    /**
     * show decides whether the loading dialog appears. Without a network it only shows a toast and
     * ends the pull refresh; otherwise it asynchronously requests the vehicles for the stored user
     * id.
     */
    public void requestData(final boolean show) {
        if (!CheckNetworkUtil.isConnect(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network_link),
                Toast.LENGTH_SHORT).show();
            pullToRefreshListView.onRefreshComplete();
        } else {
            String userId = DirectoryConfiguration.getUserId(getActivity());
            GetVehicleInfoInvokeItem item = new GetVehicleInfoInvokeItem(userId);
            if (show)
                LoadingView.show(getActivity(), getActivity());
            WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item,
                3, true, new HttpEngineCallback() {

                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean isEnd) {
                        pullToRefreshListView.onRefreshComplete();

                        @SuppressWarnings("unchecked")
                        List<VehicleInfoEntity> vehicleInfoList = ((GetVehicleInfoInvokeItem) item)
                            .getOutput();
                        // A missing or empty list changes nothing on screen; the dialog is still
                        // dismissed below.
                        if (vehicleInfoList != null && vehicleInfoList.size() > 0) {
                            // Only the first vehicle is used; with two vehicles, the second is
                            // ignored.
                            entity = vehicleInfoList.get(0);
                            title.setText(entity.LicenseNumber);

                            // The vehicle id is parsed as a Guid into the shared model that the
                            // booking steps read, and step one is redrawn only if it already
                            // exists.
                            HomeFragmentActivity activity = (HomeFragmentActivity) getActivity();
                            if (activity != null && activity.maintenanceModel != null)
                                activity.maintenanceModel.setVehicleId(Guid
                                    .parse(entity.VehicleId));
                            if (activity != null && activity.bookFragment != null
                                && activity.bookFragment.stepOneFragment != null)
                                activity.bookFragment.stepOneFragment.updateView(entity);

                            adapter.setData(entity);
                        }
                        LoadingView.dismiss();
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean isEnd) {
                        pullToRefreshListView.onRefreshComplete();
                        LoadingView.dismiss();
                        // A reply that comes after the fragment was detached shows no toast.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),
                                getString(R.string.no_network_link), Toast.LENGTH_SHORT)
                                .show();
                    }

                });
        }
    }

    public VehicleInfoEntity getEntity() {
        return entity;
    }
}
