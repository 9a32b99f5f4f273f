/*
 * Shows the vehicle's maintenance items in two grids, the items that are due (needs) and those
 * that are not (notNeeds), and keeps the user's picks in one map keyed by maintenance code that
 * both grid adapters share. updateView takes a VehicleInfoEntity and stores it; only once init has
 * run does it set the select-all state, headers, colors, mileage text and adapters. The select-all
 * button fills or empties the map, and goNext copies the map's values into the activity's
 * MaintenanceModel before moving the booking to its second tab. Tapping the mileage opens
 * UpdateMileageActivity, and the result updates the text and the entity and reloads the home data.
 * isChecked and total are static, so every instance of this fragment shares them.
 */
package wecare.app.fragment;

import android.app.Activity;
import android.common.DensityUtils;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wecare.app.R;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.UpdateMileageActivity;
import wecare.app.adapter.BookGridViewAdapter;
import wecare.app.adapter.NeedBookGridViewAdapter;
import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.datamodel.VehicleInfo;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.utils.AppConstants;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.StringUtil;
import wecare.app.widget.MyGridView;

public class MaintenanceStepOneFragment extends MaintenanceBaseFragment
        implements View.OnClickListener {

    /**
     * Cached root view, inflated only once and reused on every later onCreateView call.
     */
    private View view;

    private TextView mileageTv;

    private BookGridViewAdapter adapter;

    private MyGridView needGridView, notNeedGridView;

    private TextView needKeepDesc,notNeedKeepDesc,tv_maintenance_slttxt;

    public VehicleInfoEntity entity;

    private NeedBookGridViewAdapter needBookGridViewAdapter;

    private RadioButton selectAllBtn;

    private boolean viewCreated = false;

    private static boolean isChecked = false;

    private static int total = 0;

    // 保存要预约的项目。
    private Map<String, MaintenanceItemModel> map = new HashMap<String, MaintenanceItemModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_maintenance_options_fragment,
                    container, false);
        }
        // A View can have only one parent, so the cached layout is detached from any earlier
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        init(view);
        return view;
    }

    /**
     * <p>Description: 初始化view</p>
     * @param view
     */
    private void init(View view) {
        tv_maintenance_slttxt = (TextView) view.findViewById(R.id.tv_maintenance_slttxt);
        mileageTv = (TextView) view.findViewById(R.id.mileage_tv);
        // setCompoundDrawables draws the drawable within its own bounds, so the bounds must be set
        // to its size first or it is drawn at zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.pen_img);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mileageTv.setCompoundDrawables(null, null, drawable, null);
        //设置编辑公里图片与文字之间的间隔
        mileageTv.setCompoundDrawablePadding(DensityUtils.dp2px(5));
        mileageTv.setOnClickListener(this);
        needGridView = (MyGridView) view.findViewById(R.id.need_keep_projects);
        notNeedGridView = (MyGridView) view.findViewById(R.id.need_not_keep_projects);
        needKeepDesc = (TextView) view.findViewById(R.id.need_keep);
        notNeedKeepDesc = (TextView) view.findViewById(R.id.not_need_keep);
        selectAllBtn = (RadioButton) view.findViewById(R.id.step_1_select_all_radio_btn);
        selectAllBtn.setOnClickListener(responseToSelectAllBtn);
        view.findViewById(R.id.step_one_go_next).setOnClickListener(this);
        // Until this flag is set, updateView only stores the entity and total and touches no
        // widget.
        viewCreated = true;
        needGridView.setFocusable(false);
        notNeedGridView.setFocusable(false);
    }

    /**
     * The label shows the cancel text while everything is ticked, so the next tap clears the
     * selection, and the select-all text otherwise.
     */
    public void setSelectAllBtnTxt(boolean isSelectAll){
    	if(isSelectAll){
    		tv_maintenance_slttxt.setText("取消");
    	}else{
    		tv_maintenance_slttxt.setText("全选");
    	}
    }
    
    /**
     * 是否全选
     * @param size
     */
    public boolean isSelectAll(int size) {
        // Compares the stored total of both lists with the given size and also stores the answer
        // in the shared isChecked. updateView passes the count of due items, so with 3 due and 2
        // not-due items total is 5 and the result is false; with 3 due and none not due it is
        // true.
        if (total == size) {
            isChecked = true;
        } else  {
            isChecked = false;
        }
        return isChecked;   
    }

    /**
     *  全选响应事件
     */
    private View.OnClickListener responseToSelectAllBtn = new View.OnClickListener() {
        public void onClick(View v) {
            // The click does nothing until a vehicle entity and the button both exist.
            if (selectAllBtn == null || entity == null) {
                return;
            }
            // When not everything is ticked, the map is rebuilt to hold exactly one entry per code
            // from both lists; a code found in both lists keeps the notNeeds entry, since it is
            // put last.
            if (!isChecked) {
                selectAllBtn.setChecked(true);
                setSelectAllBtnTxt(true);
                isChecked = true;

                map.clear();
                for (MainTenanceItemData data : entity.needs) {
                    MaintenanceItemModel model = new MaintenanceItemModel();
                    model.setTypeCode(data.MaintenanceCode);
                    model.setTypeName(data.Name);
                    map.put(data.MaintenanceCode,model);
                }

                for (MainTenanceItemData data : entity.notNeeds) {
                    MaintenanceItemModel model = new MaintenanceItemModel();
                    model.setTypeCode(data.MaintenanceCode);
                    model.setTypeName(data.Name);
                    map.put(data.MaintenanceCode,model);
                }

                // Both adapters get the same map, so each grid draws its ticks from the shared
                // selection.
                needBookGridViewAdapter.setData(entity.needs,map);
                adapter.setData(entity.notNeeds,map);
            } else {
                clearTick();
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.step_one_go_next:
            // An analytics event is logged before the step is attempted, even when goNext then
            // refuses because nothing is selected.
            MobclickAgent.onEvent(getActivity(), getActivity().getString(R.string.Key_UMEvent_Button10));
            goNext();
            break;
        case R.id.mileage_tv:
            Intent intent = new Intent(getActivity(), UpdateMileageActivity.class);
            // The vehicle id is added only once an entity is known; the user id is always sent.
            if (entity != null) {
                intent.putExtra("VehicleInfo", entity.VehicleId);
            }
            intent.putExtra("UserInfo", DirectoryConfiguration.getUserId(getActivity()));
            // The activity is started through the parent fragment. onActivityResult below acts
            // only on this request code.
            getParentFragment().startActivityForResult(intent, AppConstants.REQUEST_CODE_RESET_MILEAGE);
            break;
        default:
            break;
        }
    }

    /**
     * <p>Description:下一步能否成功取决于是否有选中的项目</p>
     */
    public void goNext() {

        // With nothing ticked, only a toast is shown and the shared model is left unchanged.
        if (map.size() <= 0) {
            Toast.makeText(parentActivity, getString(R.string.please_select_one_projects), Toast.LENGTH_SHORT).show();
        } else {
            HomeFragmentActivity instance = (HomeFragmentActivity)getActivity();
            MaintenanceModel model = instance.maintenanceModel;
            if (model != null) {
                // The model's item list is replaced, not merged, and its order follows the
                // HashMap's iteration rather than the order of the grids.
                model.getItems().clear();
                for (Map.Entry<String,MaintenanceItemModel> entry : map.entrySet()) {
                    model.getItems().add(entry.getValue());
                }
                // Moves the booking flow to its second tab, but only when the activity already
                // holds a model.
                parentActivity.bookFragment.switchTab(1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the mileage request is handled; a cancelled edit leaves the text
        // as it was.
        if (requestCode == AppConstants.REQUEST_CODE_RESET_MILEAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                VehicleInfo result = (VehicleInfo) data.getExtras().get("NewInfo");
                if (result != null) {
                    String km = String.valueOf(result.getMileage());
                    // indexOf gives -1 with no dot and 0 with a leading dot; both show the whole
                    // string. Otherwise the text is cut at the dot, so "12345.6" shows as 12345
                    // with no rounding.
                    if (km.indexOf(".") <= 0) {
                        mileageTv.setText(StringUtil.switchToString(km.trim())+ getString(R.string.miles));
                    } else {
                        km = km.substring(0, km.indexOf("."));
                        mileageTv.setText(StringUtil.switchToString(km.trim())+ getString(R.string.miles));
                    }
                    // The entity keeps the full, uncut value. Without an entity yet, the reload
                    // below brings the new mileage.
                    if (entity != null) {
                        entity.KM = String.valueOf(result.getMileage());
                    }
                }
                // The home data is reloaded whenever the result intent is present, even when it
                // carries no new vehicle info.
                HomeFragmentActivity instance = (HomeFragmentActivity)getActivity();

                if (instance != null && instance.homeFragment != null) {
                    instance.homeFragment.requestData(true);
                }
            }
        }
    }

    /**
     * Unticks the button, empties the shared map and hands the empty selection to both grids. It
     * reads entity and both adapters, so it expects updateView to have run with the view created.
     */
    public void clearTick() {
        selectAllBtn.setChecked(false);
        setSelectAllBtnTxt(false);
        isChecked = false;
        map.clear();
        
        for (MainTenanceItemData data : entity.needs) {
            if (map.containsKey(data.MaintenanceCode)) {
                map.remove(data.MaintenanceCode);
            }
        }

        for (MainTenanceItemData data : entity.notNeeds) {
            if (map.containsKey(data.MaintenanceCode)) {
                map.remove(data.MaintenanceCode);
            }
        }
        adapter.setData(entity.notNeeds,map);
        needBookGridViewAdapter.setData(entity.needs,map);
    }

    public TextView getMileageTv() {
        return mileageTv;
    }

    /**
     * A null entity is ignored. total is refreshed before the viewCreated check, so a later
     * isSelectAll call sees the new counts even if the widgets were not ready.
     */
    public void updateView(VehicleInfoEntity entity) {

        if (entity != null) {
            this.entity = entity;
            total = entity.needs.size() + entity.notNeeds.size();
            List<MainTenanceItemData> maintenanceItemList = entity.needs;
            if (viewCreated) {
            	 // Checked only when the due items make up every item, meaning there are no
            	 // not-due items; see isSelectAll.
            	 selectAllBtn.setChecked(isSelectAll(maintenanceItemList.size()));
                 setSelectAllBtnTxt(selectAllBtn.isChecked());	
                // showRequestData reads resources and strings, which need the fragment to be
                // attached to its activity.
                if (isAdded()) {
                    showRequestData(entity);
                }
                
                // KM is parsed as a double and rounded, so "12345.6" shows as 12346. A null or
                // non-numeric KM makes parseDouble throw.
                mileageTv.setText(StringUtil.switchToString(String.valueOf(Math.round(Double.parseDouble(entity.KM)))
                        .trim()) + "公里");

                // Each adapter is created once and bound to its grid; later calls only hand it the
                // new list and the same map.
                if (adapter == null) {
                    adapter = new BookGridViewAdapter(getActivity(), entity.notNeeds,map, this);
                    notNeedGridView.setAdapter(adapter);
                } else {
                    adapter.setData(entity.notNeeds,map);
                }
                
                // Only when the due grid is first built is every due item put into the map, so due
                // items start ticked; later updates keep the user's current selection.
                if (needBookGridViewAdapter == null) {
                    for (MainTenanceItemData data : entity.needs) {
                        MaintenanceItemModel model = new MaintenanceItemModel();
                        model.setTypeCode(data.MaintenanceCode);
                        model.setTypeName(data.TypeName);
                        map.put(data.MaintenanceCode,model);
                    }
                    needBookGridViewAdapter = new NeedBookGridViewAdapter(getActivity(), entity.needs, map, this);
                    needGridView.setAdapter(needBookGridViewAdapter);
                } else {
                    needBookGridViewAdapter.setData(entity.needs,map);
                }
            }
        }
    }

    /**
     * Picks one of four header layouts from which lists are empty. When there are due items, the
     * alert message heads the due grid, colored by alertType (2 orange, 1 red, any other value
     * keeps the previous color). When there are none, the message moves to the not-due header with
     * an approve icon in green.
     */
    private void showRequestData(VehicleInfoEntity entity) {
        if (entity.needs.size() > 0) {
            needKeepDesc.setText(entity.alertMsgs);
            needGridView.setVisibility(View.VISIBLE);
            needKeepDesc.setVisibility(View.VISIBLE);
            if(entity.alertType == 2 ){
                needKeepDesc.setTextColor(getResources().getColor(R.color.orange));
            }else if(entity.alertType == 1){
                needKeepDesc.setTextColor(getResources().getColor(R.color.red_color));
            }
            
            if (entity.notNeeds.size() > 0) {
                notNeedKeepDesc.setVisibility(View.VISIBLE);
                notNeedKeepDesc.setText(getString(R.string.current_need_not_projects));
                notNeedGridView.setVisibility(View.VISIBLE);
                notNeedKeepDesc.setTextColor(getResources().getColor(R.color.qqlistview_group_background_color));
                // The icon and padding that the no-due-items branch may have set on this reused
                // header are removed again.
                notNeedKeepDesc.setCompoundDrawables(null, null, null, null);
                notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(0));
            } else {
                notNeedKeepDesc.setVisibility(View.GONE);
                notNeedGridView.setVisibility(View.GONE);
            }
        } else {
            needKeepDesc.setVisibility(View.GONE);
            needGridView.setVisibility(View.GONE);
            if (entity.notNeeds.size() > 0) {
                notNeedKeepDesc.setVisibility(View.VISIBLE);
                Drawable btn = getResources().getDrawable(R.drawable.approve_btn);
                btn.setBounds(0,0, btn.getMinimumWidth(), btn.getMinimumHeight());
                notNeedKeepDesc.setCompoundDrawables(btn, null, null, null);
                notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(5));
                notNeedKeepDesc.setText(entity.alertMsgs);
                notNeedGridView.setVisibility(View.VISIBLE);
                notNeedKeepDesc.setTextColor(getResources().getColor(R.color.green));
            } else {
                // With both lists empty, both headers and grids are hidden and the icon is cleared
                // so a later update starts plain.
                notNeedKeepDesc.setVisibility(View.GONE);
                notNeedGridView.setVisibility(View.GONE);
                notNeedKeepDesc.setCompoundDrawables(null, null, null, null);
                notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(0));
            }
        }
    }

}
