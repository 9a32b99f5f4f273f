/*
 * Edits a single user profile field chosen by the caller and saves it to the server. initData
 * reads the parcelable user, the current value and an option code from the intent; the code picks
 * the server field name and the keyboard type. Tapping commit trims the text and rejects a
 * malformed email or an empty value with a toast. Otherwise PostRequest sends the value
 * asynchronously. When the server reports code 0, the same option code selects the setter that
 * updates the local user, which is then returned to the caller with RESULTCODE_SUCCESS.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.UserInfo;
import wecare.app.invokeitem.PostUserinfo;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_userinfo_option;
    /**
     * Server-side name of the edited field, set by initData from the option code; it stays null
     * for an unrecognized option.
     */
    private String fieldName;
    /**
     * Copy of the user taken from the intent; it is updated in place after a successful save and
     * handed back as the result extra.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title comes from the caller, so one layout serves every editable field.
        setActionbarTitle(getIntent().getStringExtra("optionName"));
        setVisibilityForHomeButton(true);
        setContentView(R.layout.activity_edit_user_info);
        WeCareApplication.activities.add(this);
        // 文本输入框
        et_userinfo_option = (EditText) findViewById(R.id.et_userinfo_option);

        initData();
        // 提交按钮
        findViewById(R.id.btn_commit_edituserinfo).setOnClickListener(this);
        setHomeButtonOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The home button logs an analytics event and then behaves exactly like the back
                // key, leaving without setting a result.
                MobclickAgent.onEvent(
                        EditUserInfoActivity.this,
                        EditUserInfoActivity.this
                                .getString(R.string.Key_UMEvent_Button21));
                EditUserInfoActivity.this.onBackPressed();

            }
        });
    }

    /**
     * 初始化基本数据
     */
    public void initData() {
        // Single-line mode keeps the field to one value; setInputType in the switch below then
        // picks the keyboard for the chosen field.
        et_userinfo_option.setSingleLine(true);
        Intent intent = getIntent();
        userInfo = (UserInfo) intent.getParcelableExtra("userinfo");
        et_userinfo_option.setText(intent.getStringExtra("info"));
        // Places the cursor at the end of the prefilled value so typing continues after it.
        et_userinfo_option.setSelection(intent.getStringExtra("info").length());
        // 判断修改的数据类型
        switch (intent.getIntExtra("option", -1)) {
        // 邮箱
            case AppConstants.USERINFO_OPTION_EMAIL:
                fieldName = "Email";
                // 修改了输入数据框的属性
                et_userinfo_option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case AppConstants.USERINFO_OPTION_ADDRESS:
                fieldName = "Address";
                et_userinfo_option.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case AppConstants.USERINFO_OPTION_ZIPCODE:
                fieldName = "ZipCode";
                et_userinfo_option.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case AppConstants.USERINFO_OPTION_NAME:
                fieldName = "Name";
                et_userinfo_option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            // Any other option, including the -1 default when the extra is missing, leaves
            // fieldName null and the layout's input type unchanged.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit_edituserinfo:
                // Trimming first means input made only of spaces is treated as empty by checkForm.
                String info = et_userinfo_option.getText().toString()
                        .trim();
                // The commit event is logged before validation, so rejected attempts are counted
                // too.
                MobclickAgent
                        .onEvent(this,
                                getString(R.string.Key_UMEvent_Button20));
                // Only the Email field gets a format check; the break skips both checkForm and the
                // request.
                if ("Email".equals(fieldName) && !isEmail(info)) {
                    Toast.makeText(this,
                            getString(R.string.email_format_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                if (checkForm(info)) {
                    PostRequest(info, fieldName);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 提交修改请求
     */
    public void PostRequest(String data, String fieldName) {

        // Without a connection, neither the loading view nor the request is started.
        if (!CheckNetworkUtil.isConnect(this)) {
            Toast.makeText(this, this.getString(R.string.no_network_link),
                    Toast.LENGTH_SHORT).show();
        } else {
            LoadingView.show(this, this);
            PostUserinfo postUserinfo = new PostUserinfo(
                    userInfo.getUserId(), data, fieldName);
            WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
                    postUserinfo, 3, true,
                    new HttpEngineCallback() {

                        @Override
                        public void handleSuccess(HttpInvokeItem item,
                                boolean isCache) {
                            LoadingView.dismiss();
                            PostUserinfo pu = (PostUserinfo) item;
                            // Any nonzero code is treated as failure, and the screen stays open
                            // with the text intact.
                            if (pu.code != 0) {
                                Toast.makeText(EditUserInfoActivity.this,
                                        R.string.toast_update_faild,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Writes the saved text back into the local copy using the same
                                // option codes as initData(), so the caller receives the updated
                                // object under RESULTCODE_SUCCESS.
                                switch (getIntent().getIntExtra("option", -1)) {
                                    case AppConstants.USERINFO_OPTION_EMAIL:
                                        userInfo.setEmail(data);
                                        break;
                                    case AppConstants.USERINFO_OPTION_ADDRESS:
                                        userInfo.setAddress(data);
                                        break;
                                    case AppConstants.USERINFO_OPTION_ZIPCODE:
                                        userInfo.setZipCode(data);
                                        break;
                                    case AppConstants.USERINFO_OPTION_NAME:
                                        userInfo.setName(data);
                                        break;
                                    default:
                                        break;
                                }
                                // RESULTCODE_SUCCESS is the app's own constant rather than
                                // RESULT_OK, so callers must check for that value.
                                setResult(AppConstants.RESULTCODE_SUCCESS, new Intent().putExtra("userinfo", userInfo));
                                EditUserInfoActivity.this.finish();
                            }
                        }

                        @Override
                        public void handleFailure(HttpInvokeItem item,
                                boolean isCache) {
                            // A transport failure shows the same toast as a nonzero code.
                            LoadingView.dismiss();
                            Toast.makeText(EditUserInfoActivity.this,
                                    R.string.toast_update_faild,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 检查表单完整性
     */
    public boolean checkForm(String info) {
        // Returns true only for non-empty text; an empty value also triggers a warning toast.
        boolean isComplete = false;
        if (TextUtils.isEmpty(info)) {
            Toast.makeText(this, R.string.warnmess_edituserinfo,
                    Toast.LENGTH_SHORT).show();
        } else {
            isComplete = true;
        }
        return isComplete;
    }

    /**
     * 判断传入的字符串是否为邮件
     */
    public static boolean isEmail(String email) {
        String regex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }
    @Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics library tracks time spent on this screen.
		MobclickAgent.onResume(this);
	}
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
