/*
 * Settings page with a title and four entries: user details, the legal statement, about us, and
 * logout. The first three only start other activities; user details is started for a result with
 * the settings request code. Logout clears the app's in-memory data and stored UserInfo rows,
 * sends an analytics event, drops the shared maintenance model, blanks the saved login values,
 * then opens the login screen and finishes the host activity.
 */
package wecare.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.activity.AboutUsActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.LegalActivity;
import wecare.app.activity.LoginActivity;
import wecare.app.activity.UserDetailActivity;
import wecare.app.datamodel.UserInfo;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CommonUtil;
import wecare.app.utils.DirectoryConfiguration;

/**
 * @description setting fragment
 */
public class SettingFragment extends Fragment {
    private LinearLayout personalMsgs;
    private LinearLayout serverProtocol;
    private LinearLayout aboutUs;
    private Button exitBtn;
    private View view;
    private UserInfo userInfo;
    private TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused; initView and setListener still run each time, binding the
        // widgets again.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_setting_activity, null);
        }
        //a reused view may still be attached to the old parent, so detach it first
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            // removeAllViews clears every child of the old container, not only this view.
            viewGroup.removeAllViews();
        }

        initView(view);
        setListener();
        return view;
    }

    private void setListener() {
        // click set the user information
        personalMsgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                // The result comes back to this fragment's onActivityResult with
                // REQCODE_USERDETAIL_SETTING.
                startActivityForResult(intent, AppConstants.REQCODE_USERDETAIL_SETTING);
            }
        });

        //legal statement
        serverProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LegalActivity.class);
                startActivity(intent);
            }
        });

        // jump to aboutUs
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });

        // exit the current account number
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getInstance is checked for null before clearMemory is called.
                if (null != CommonUtil.getInstance()) {
                    CommonUtil.getInstance().clearMemory();//clear the memory
                }
                // Runs before the saved login values are blanked; a database failure is only
                // logged, so logout still goes on.
                clearDb();
                MobclickAgent.onEvent(getActivity(), getString(R.string.Key_UMEvent_Button27));

                //clear the maintenanceModel
                HomeFragmentActivity homeFragmentActivity = (HomeFragmentActivity) getActivity();
                // MaintenanceStepTwoFragment reads this field when its view is created, so the
                // host is finished below rather than kept running.
                homeFragmentActivity.maintenanceModel = null;
                //EXIT LOGIN CLEAR SP
                DirectoryConfiguration.setAccessToken(getActivity(),   "");
                DirectoryConfiguration.setPassword(getActivity(), "");
                DirectoryConfiguration.setUserName(getActivity(),  "");
                DirectoryConfiguration.setUserId(getActivity(),  "");
                DirectoryConfiguration.setHasVehicle(getActivity(),false);
                //exit login to start login activity;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host removes it from the back stack, so Back from the login screen
                // does not return to it.
                getActivity().finish();
            }
        });
    }

    private void initView(View view) {
        //set the title
        title = (TextView) view.findViewById(android.R.id.title);
        title.setText(getString(R.string.setting_title));
        //personal messages
        personalMsgs = (LinearLayout) view.findViewById(R.id.setting_item_user_info);
        //set the service protocol
        serverProtocol = (LinearLayout) view.findViewById(R.id.setting_item_legal);
        //about us
        aboutUs = (LinearLayout) view.findViewById(R.id.setting_item_about_us);
        // exit the account
        exitBtn = (Button) view.findViewById(R.id.btn_setting_exitlogin);
    }


    private void clearDb() {
        // Opens a database handle, deletes every UserInfo row, and closes the handle in finally,
        // even when the delete throws.
        DbUtils dbUtils = DbUtils.create(getActivity());
        try {
            // Transaction and debug settings are applied before the delete runs.
            dbUtils.configAllowTransaction(true);
            dbUtils.configDebug(true);
            dbUtils.deleteAll(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            dbUtils.close();
        }
    }
}
