/*
 * Lets the user pick one model-year style from a two-level list grouped by year, then fetches that
 * style's full vehicle data before opening the add-car page. The list either comes ready-made in
 * the starting intent or is loaded over the network by manufacturer code and model name, depending
 * on the LAST_ACTIVITY_KEY extra. The list field, the adapter and the pair of selection indices
 * are shared by the child-click handler, the network callbacks and the finish button. The indices
 * must therefore point into the current list or both be -1. Tapping finish sends the chosen
 * style's code and, on success, passes the returned data, the chosen entry, its year and a
 * passed-through vincode to the next page.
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

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.CarYearExpandableListviewAdapter;
import wecare.app.entity.VMData;
import wecare.app.entity.VMDataModel;
import wecare.app.entity.VehicleModelData;
import wecare.app.invokeitem.CarYearStyleInvokeItem;
import wecare.app.invokeitem.SelectCarYearStyleFinishInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

/**
 * @Description 选择车型年款
 */
public class SelectCarYearStyleActivity extends BaseActivity {
    /**
     * Together with selectChildIndex this is the only record of the chosen entry. Both are -1 when
     * nothing is chosen, and they are always set or cleared as a pair.
     */
    private int selectGroupIndex = -1;// 标记当前选中的项目组编号
    private int selectChildIndex = -1;// 标记当前选中的项目组子项目编号
    private CarYearExpandableListviewAdapter adapter;// 自定义菜单adapter
    private ExpandableListView qqListView;// 自定义qq菜单View

    /**
     * Starts empty rather than null and is replaced wholesale by the intent extra or the server
     * response, so any code holding indices into it must reset them when it changes.
     */
    private ArrayList<VMDataModel> list = new ArrayList<VMDataModel>();

    private LinearLayout nodataViewParent;
    private ImageView nodataImage;
    private TextView nodataTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVisibilityForHomeButton(true);
        this.setVisibilityForRightButton(false);
        this.setVisibilityForNextButton(true);
        this.setActionbarRightTv(getString(R.string.finish_string));
        this.setActionbarTitle(getString(R.string.select_car_year_style));
        this.setContentView(R.layout.selct_car_type_actvity);
        // init must run before setData, which relies on the views init looks up and the click
        // listener it installs.
        init();
        setData();
    }

    private void init() {
        WeCareApplication.activities.add(this);
        qqListView = (ExpandableListView) findViewById(R.id.home_expandableListView);
        nodataViewParent = (LinearLayout) findViewById(R.id.no_data_view);
        nodataImage = (ImageView) findViewById(android.R.id.icon);
        nodataTextView = (TextView) findViewById(android.R.id.text1);

        // Both the list and the empty view stay hidden until data arrives, so a load that is
        // pending or never starts shows neither.
        qqListView.setVisibility(View.INVISIBLE);
        nodataViewParent.setVisibility(View.INVISIBLE);

        // 添加子项目点击事件到菜单中
        qqListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    // listview子项的点击事件中处理
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                            View v, int groupPosition, int childPosition,
                            long id) {

                        // 获取选中项
                        VMData entity = list.get(groupPosition).getList()
                                .get(childPosition);
                        // First tap with no current selection: the tapped entry's flag is toggled
                        // and its position becomes the recorded selection.
                        if (selectGroupIndex < 0 || selectChildIndex < 0) {
                            entity.setSelected(!entity.isSelected());

                            adapter.notifyDataSetChanged();
                            // 记录选中项目编号
                            selectGroupIndex = groupPosition;
                            selectChildIndex = childPosition;
                        } else {
                            // A selection already exists. The tapped entry is toggled first. If it
                            // is the recorded one, the selection is either kept or both indices
                            // are cleared; otherwise the old entry is unselected and the tapped
                            // one becomes current. Example: with (0,2) chosen, tapping (1,0)
                            // unselects (0,2) and records (1,0); tapping (1,0) again unselects it
                            // and sets both indices to -1.
                            entity.setSelected(!entity.isSelected());
                            if (selectGroupIndex == groupPosition
                                    && selectChildIndex == childPosition) {
                                // 当前选中
                                if (entity.isSelected()) {
                                    // 点击时，选中状态
                                    selectChildIndex = childPosition;
                                    selectGroupIndex = groupPosition;
                                } else {
                                    selectChildIndex = -1;
                                    selectGroupIndex = -1;
                                }
                            } else {
                                // 将之前选中项设为非选中状态
                                VMData en = list.get(selectGroupIndex)
                                        .getList().get(selectChildIndex);
                                en.setSelected(false);
                                // 记录当前选中项目
                                selectGroupIndex = groupPosition;
                                selectChildIndex = childPosition;
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
    }

    private void setData() {

        // The flag picks the data source: 0 reads a prepared list from the extras and 1 loads it
        // over the network. Any other value, including a missing extra read as -1, leaves both
        // views hidden.
        int lastActivityFlag = getIntent().getIntExtra(
                AppConstants.LAST_ACTIVITY_KEY, -1);
        if (lastActivityFlag == 0) {
            // If this extra is missing, list becomes null and the size check below shows the empty
            // view.
            list = (ArrayList<VMDataModel>) getIntent().getExtras().get(
                    AppConstants.CAR_YEAR_STYLE_KEY);
            if (list != null && list.size() > 0) {
                qqListView.setVisibility(View.VISIBLE);
                nodataViewParent.setVisibility(View.INVISIBLE);

                adapter = new CarYearExpandableListviewAdapter(this,
                        qqListView, list);
                qqListView.setAdapter(adapter);
                // 遍历展开指定选项组
                for (int i = 0; i < list.size(); i++) {
                    qqListView.expandGroup(i);
                    // 设置一级项目的打开和关闭图标
                    adapter.setGroupClickStatus(i, 1);
                }
            } else {
                qqListView.setVisibility(View.INVISIBLE);
                nodataViewParent.setVisibility(View.VISIBLE);
            }
        } else if (lastActivityFlag == 1) {
            String manufactureCode = getIntent().getStringExtra(
                    AppConstants.MANUFACTURE_CODE);
            String modelName = getIntent()
                    .getStringExtra(AppConstants.MODEL_NAME);
            // Without both values no request is made and both views stay hidden.
            if (manufactureCode != null && modelName != null) {
                requestData(manufactureCode, modelName);
            }
        }
    }

    private void requestData(String manufactureCode, String modelName) {

        // With no connection the request is skipped, and the empty view is shown at once after a
        // short message.
        if (!CheckNetworkUtil.isConnect(this)) {
            Toast.makeText(this, getString(R.string.no_network_link),
                    Toast.LENGTH_SHORT).show();
            qqListView.setVisibility(View.INVISIBLE);
            nodataViewParent.setVisibility(View.VISIBLE);
        } else {
            CarYearStyleInvokeItem request = new CarYearStyleInvokeItem(
                    manufactureCode, modelName);

            WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
                    request, 4, true,
                    new HttpEngineCallback() {
                        @Override
                        public void handleSuccess(
                                HttpInvokeItem invokeItem, boolean fromCache) {
                            // The loading view is dismissed whether or not the response holds any
                            // rows.
                            LoadingView.dismiss();

                            // The response replaces the list, and the selection made in the old
                            // one is dropped.
                            list = (ArrayList) ((CarYearStyleInvokeItem) invokeItem)
                                    .getOutput();
                            selectGroupIndex = -1;
                            selectChildIndex = -1;
                            if (list != null && list.size() > 0) {
                                qqListView.setVisibility(View.VISIBLE);
                                nodataViewParent
                                        .setVisibility(View.INVISIBLE);

                                adapter = new CarYearExpandableListviewAdapter(
                                        SelectCarYearStyleActivity.this,
                                        qqListView, list);
                                qqListView.setAdapter(adapter);
                                // 遍历展开指定选项组
                                for (int i = 0; i < list.size(); i++) {
                                    qqListView.expandGroup(i);
                                    // 设置一级项目的打开和关闭图标
                                    adapter.setGroupClickStatus(i, 1);
                                }
                            } else {
                                qqListView.setVisibility(View.INVISIBLE);
                                nodataViewParent.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void handleFailure(
                                HttpInvokeItem invokeItem, boolean fromCache) {
                            // A failure flagged as coming from the cache shows the loading view
                            // instead of the empty state. Only a failure not from the cache shows
                            // the empty view and hides the loading view.
                            if (fromCache) {
                                LoadingView.show(
                                        SelectCarYearStyleActivity.this,
                                        SelectCarYearStyleActivity.this);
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
    protected void responseToNextStepButton() {
        super.responseToNextStepButton();
        // Both indices must be set. Otherwise a message asks the user to choose first, and no
        // request is sent.
        if (selectGroupIndex >= 0 && selectChildIndex >= 0) {
            VMData vmData = list.get(selectGroupIndex).getList()
                    .get(selectChildIndex);

            // The entry's LYId is the code sent to the server to fetch the full vehicle data.
            String vmCodeStr = vmData.getLYId();

            finishSelectCarYearStyle(vmCodeStr, vmData);
        } else {
            Toast.makeText(this, R.string.please_select_car_year_style,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void finishSelectCarYearStyle(String vmCodeStr,
            final VMData mVMData) {
        SelectCarYearStyleFinishInvokeItem request = new SelectCarYearStyleFinishInvokeItem(
                vmCodeStr);
        // Kept in a final local so the anonymous callback below can use it.
        final String carYear = list.get(selectGroupIndex).getModelYear();

        WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(request,
                3, true, new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem,
                            boolean fromCache) {
                        LoadingView.dismiss();

                        VehicleModelData data = ((SelectCarYearStyleFinishInvokeItem) invokeItem)
                                .getOutput();
                        // This activity is not finished, so going back from the next page returns
                        // to this list with the selection kept.
                        Intent toNext = new Intent(
                                SelectCarYearStyleActivity.this,
                                AddCarMessageActivity.class);

                        Bundle bundle = new Bundle();
                        // 封装车的所有信息，供下一个页面添加车信息使用
                        bundle.putSerializable(
                                AppConstants.VEHICLE_MODEL_DATA, data);
                        bundle.putSerializable(AppConstants.VM_DATA, mVMData);
                        // The vincode extra given to this activity is passed on unchanged; if it
                        // was missing, null is passed.
                        String vincode = getIntent().getStringExtra("vincode");

                        bundle.putString("vincode", vincode);
                        // The year is that of the group selected when the request was sent.
                        bundle.putString("caryear", carYear);
                        toNext.putExtras(bundle);
                        startActivity(toNext);
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem invokeItem,
                            boolean fromCache) {
                        // Same pattern as the list request: a cache-flagged failure shows the
                        // loading view. Any other failure only hides it and stays on this page
                        // without a message.
                        if (fromCache) {
                            LoadingView.show(
                                    SelectCarYearStyleActivity.this,
                                    SelectCarYearStyleActivity.this);
                        } else {
                            LoadingView.dismiss();
                        }

                    }
                });

    }

    /**
     * Paired with onPause so Umeng analytics can track time spent on this page.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
