/*
 * Displays the single stored user record and lets four of its fields be edited. onCreate reads the
 * first UserInfo row from the xUtils database into userInfo and fills six text views. Tapping the
 * name, email, address or zip row starts EditUserInfoActivity for a result. The request carries
 * the whole user, the field's label, its current value and its option code. A successful result
 * replaces userInfo, rewrites the table so it holds just that row, and refreshes the views. Gender
 * and mobile are shown but have no edit row here.
 */
package wecare.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.Gender;
import wecare.app.datamodel.UserInfo;
import wecare.app.utils.AppConstants;

/**
 * Shows the stored user's info. Name, email, address and zip code open EditUserInfoActivity for
 * that field; the user it sends back is shown and stored.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Not null after loadUserInfo: it starts as a blank UserInfo and is replaced only by a stored
     * row or a non-null edited result.
     */
    private UserInfo userInfo;
    private TextView nameView;
    private TextView genderView;
    private TextView mobileView;
    private TextView emailView;
    private TextView addressView;
    private TextView zipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(getString(R.string.user_info));
        setVisibilityForHomeButton(true);
        setContentView(R.layout.layout_user_detail_activity);
        WeCareApplication.activities.add(this);
        nameView = (TextView) findViewById(R.id.user_detail_name);
        genderView = (TextView) findViewById(R.id.user_detail_gender);
        mobileView = (TextView) findViewById(R.id.user_detail_mobile);
        emailView = (TextView) findViewById(R.id.user_detail_email);
        addressView = (TextView) findViewById(R.id.user_detail_address);
        zipView = (TextView) findViewById(R.id.user_detail_zip);
        findViewById(R.id.user_detail_name_item).setOnClickListener(this);
        findViewById(R.id.user_detail_email_item).setOnClickListener(this);
        findViewById(R.id.user_detail_address_item).setOnClickListener(this);
        findViewById(R.id.user_detail_zip_item).setOnClickListener(this);
        // Load must come before show, because showUserInfo reads every field through userInfo's
        // getters.
        loadUserInfo();
        showUserInfo();
    }

    /**
     * The first stored UserInfo row; a blank one when there is none.
     */
    private void loadUserInfo() {
        // Set first so that an empty table or a DbException still leaves a blank user rather than
        // null.
        userInfo = new UserInfo();
        DbUtils db = DbUtils.create(this);
        try {
            // Only the first row returned is used; any further rows are ignored.
            List<UserInfo> users = db.findAll(Selector.from(UserInfo.class));
            if (users != null && users.size() > 0) {
                userInfo = users.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the database whether the query succeeds or throws.
            db.close();
        }
    }

    /**
     * Keeps one UserInfo row, as LoginActivity does.
     */
    private void saveUserInfo() {
        DbUtils db = DbUtils.create(this);
        try {
            db.configAllowTransaction(true);
            // Deleting every row before saving keeps the table at one row, so loadUserInfo's
            // first-row read finds this user.
            db.deleteAll(UserInfo.class);
            db.saveOrUpdate(userInfo);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    private void showUserInfo() {
        nameView.setText(userInfo.getName());
        // Gender.Unknown shows as an empty string; every other value is shown through
        // Gender.getStr.
        genderView.setText(userInfo.getGender() == Gender.Unknown ? "" : Gender.getStr(userInfo.getGender()));
        mobileView.setText(userInfo.getMobile());
        emailView.setText(userInfo.getEmail());
        addressView.setText(userInfo.getAddress());
        zipView.setText(userInfo.getZipCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_detail_name_item:
                // The label passed here is a literal, while the address label comes from string
                // resources.
                editUserInfo(AppConstants.USERINFO_OPTION_NAME, "姓名", userInfo.getName());
                break;
            case R.id.user_detail_email_item:
                editUserInfo(AppConstants.USERINFO_OPTION_EMAIL, "邮箱", userInfo.getEmail());
                break;
            case R.id.user_detail_address_item:
                editUserInfo(AppConstants.USERINFO_OPTION_ADDRESS, getString(R.string.address), userInfo.getAddress());
                break;
            case R.id.user_detail_zip_item:
                editUserInfo(AppConstants.USERINFO_OPTION_ZIPCODE, "邮编", userInfo.getZipCode());
                break;
            default:
                break;
        }
    }

    private void editUserInfo(int option, String optionName, String value) {
        Intent intent = new Intent(this, EditUserInfoActivity.class);
        intent.putExtra(AppConstants.USERINFO_OPTIONNAME, optionName);
        // The whole user is sent so that a full record can come back under the same key in
        // onActivityResult.
        intent.putExtra(AppConstants.USERINFO_KEY, userInfo);
        // EditUserInfoActivity needs a value to edit, even an empty one.
        intent.putExtra(AppConstants.USERINFO_OPTIONVALUE_KEY, value == null ? "" : value);
        intent.putExtra(AppConstants.USERINFO_OPTION_KEY, option);
        // The request code lets onActivityResult ignore results from other launches.
        startActivityForResult(intent, AppConstants.REQCODE_EDITUSERINFO_USERDETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and a null intent all leave userInfo untouched.
        if (requestCode == AppConstants.REQCODE_EDITUSERINFO_USERDETAIL
                && resultCode == AppConstants.RESULTCODE_SUCCESS && data != null) {
            UserInfo edited = data.getParcelableExtra(AppConstants.USERINFO_KEY);
            if (edited != null) {
                // The order is replace, then store, then show, so the saved row and the screen
                // both reflect the edited user.
                userInfo = edited;
                saveUserInfo();
                showUserInfo();
            }
        }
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
