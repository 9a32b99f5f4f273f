/*
 * Lets the user complete a vehicle's color, engine number and license plate, then sends them to
 * the server. init reads the vehicle passed in the intent, hides the purchase-date and mileage
 * rows, and fills a grid with plate prefixes from a string array. initData then prefills the
 * fields from that vehicle. Tapping the prefix button slides the grid panel in or out, and picking
 * an entry sets the prefix label. Submitting joins prefix and plate, checks the format, copies the
 * three values into the shared model and posts it asynchronously, finishing with RESULT_OK only
 * when the server returns code 0.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.CityAdapter;
import wecare.app.entity.UpdateVehicleModel;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.invokeitem.UpdateVehicleModelInvokeItem;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;
import wecare.app.widget.MyGridView;

public class CompleteCarMessageActivity extends BaseActivity {

    private View lineGap;
    private View lineGapTwo;

    private LinearLayout buyDateParent;

    private LinearLayout editDistanceParent;

    private Button nextStep;

    private EditText inputCarColor;

    private EditText inputEnginCode;

    private EditText inputCarIndentify;

    private LinearLayout selectCityBtn;
    
    private TextView showCity;

    /**
     * One request body reused across submits; submitCarMessage overwrites its plate, color and
     * engine number each time before updateCarMsgs sends it.
     */
    private UpdateVehicleModel model;

    private MyGridView gridView;
    
    /**
     * Prefix labels shown by the grid; the item click listener indexes this array with the tapped
     * position, so it must stay the same array handed to the adapter.
     */
    private String[] arr;
    
    private ScrollView scrollView;

    private FrameLayout selectCityParent;

    /**
     * Created with the activity and bound to that thread's looper; used only to defer the scroll
     * after the prefix panel opens.
     */
    private Handler handler = new Handler();

    /**
     * Vehicle being edited. It is never null after init, which substitutes an empty instance, and
     * its VehicleId identifies the vehicle in the update request.
     */
    private VehicleInfoEntity entity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisibilityForHomeButton(true);
        setVisibilityForRightButton(false);
        setVisibilityForNextButton(false);
        setActionbarTitle(getString(R.string.finish_car_msgs_string));
        setContentView(R.layout.finish_car_message_activity);
        WeCareApplication.activities.add(this);
        // init must run before setListener and initData, because both dereference the views and
        // the entity it assigns.
        init();
        setListener();
        initData();
    }

    private void initData() {
        // Stored values may be empty or the literal text "null"; either case clears the field and
        // shows a hint instead.
        if (!TextUtils.isEmpty(entity.color) && !"null".equals(entity.color)) {
            inputCarColor.setText(entity.color);
        } else {
            inputCarColor.setText("");
            inputCarColor.setHint(getResources().getString(R.string.please_input_car_color));
        }
        // The first character of the stored plate goes to the prefix label and the rest to the
        // text field, the reverse of how submitCarMessage joins them back together.
        if (!TextUtils.isEmpty(entity.LicenseNumber) && !"null".equals(entity.LicenseNumber)) {
            showCity.setText(entity.LicenseNumber.substring(0, 1));
            inputCarIndentify.setText(entity.LicenseNumber.substring(1));
        } else {
            inputCarIndentify.setText("");
            inputCarIndentify.setHint(getResources().getString(R.string.hint_car_identify));
        }
        if (!TextUtils.isEmpty(entity.EngineNumber) && !"null".equals(entity.EngineNumber)) {
            inputEnginCode.setText(entity.EngineNumber);
        } else {
            inputEnginCode.setText("");
            inputEnginCode.setHint(getResources().getString(R.string.please_input_car_engin_code));
        }

    }

    private void init() {
        // If the extra is missing, an empty entity is used, so initData falls through to the hints
        // for every field.
        entity = getIntent().getParcelableExtra("vehicleinfoentity");
        if (entity == null) {
            entity = new VehicleInfoEntity();
        }
        model = new UpdateVehicleModel();
        inputCarColor = (EditText) findViewById(R.id.edit_car_color);
        inputCarIndentify = (EditText) findViewById(R.id.car_identify);
        inputEnginCode = (EditText) findViewById(R.id.edit_engin_code);
        nextStep = (Button) findViewById(R.id.next_step);
        nextStep.setText(getResources().getString(R.string.finish_string));
        selectCityBtn = (LinearLayout) findViewById(R.id.select_city_btn);
        showCity = (TextView) findViewById(R.id.show_city);
        buyDateParent = (LinearLayout) findViewById(R.id.show_buy_date_parent);
        // The layout carries purchase-date and mileage rows with their separators; this screen
        // hides all of them.
        buyDateParent.setVisibility(View.GONE);
        editDistanceParent = (LinearLayout) findViewById(R.id.edit_distance_parent);
        lineGap = findViewById(R.id.line_gap);
        lineGapTwo = findViewById(R.id.line_gap_two);
        lineGap.setVisibility(View.GONE);
        editDistanceParent.setVisibility(View.GONE);
        lineGapTwo.setVisibility(View.GONE);
        gridView = (MyGridView) findViewById(R.id.capital_grid);
        selectCityParent = (FrameLayout) findViewById(R.id.select_capital_parent);
        arr = getResources().getStringArray(R.array.capital_array);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        // The adapter receives the same array that the item click listener reads from.
        CityAdapter adapter = new CityAdapter(this, arr);
        gridView.setAdapter(adapter);
        
    }

    private void setListener() {
        nextStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitCarMessage();
            }
        });
        selectCityBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus != null) {
                    // The keyboard is hidden first so it does not cover the prefix panel when it
                    // opens.
                    im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Acts as a toggle: a visible panel is hidden with the slide-down animation, and a
                // hidden one is shown with the slide-up animation.
                if (selectCityParent.getVisibility() == View.VISIBLE) {
                    selectCityParent.setVisibility(View.GONE);
                    dismissAnim();
                } else {
                    selectCityParent.setVisibility(View.VISIBLE);
                    showAnim();
                    // The scroll is posted rather than run inline, so it happens after this click
                    // returns and the newly visible panel has been laid out, letting FOCUS_DOWN
                    // reach the panel at the bottom.
                    handler.post(new Runnable() {

                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            
                        }
                    });
                }
            }
        });
      
        inputCarIndentify.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Any of the three text fields gaining focus closes the prefix panel; the other two
            // listeners below do the same.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (selectCityParent != null) {
                        selectCityParent.setVisibility(View.GONE);
                        dismissAnim();
                    }
                }

            }
        });
        inputCarColor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (selectCityParent != null) {
                        selectCityParent.setVisibility(View.GONE);
                        dismissAnim();
                    }
                }

            }
        });
        inputEnginCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (selectCityParent != null) {

                        selectCityParent.setVisibility(View.GONE);
                        dismissAnim();
                    }
                }

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Empty grid entries are ignored, which leaves the current prefix and the open
               // panel unchanged.
               if (!TextUtils.isEmpty(arr[position])) {
                   showCity.setText(arr[position]);
                   selectCityParent.setVisibility(View.GONE);
                   dismissAnim();
               }
            }

        });

    }

    private void submitCarMessage() {
        // Without a connection nothing is validated or sent; only a toast is shown.
        if (!CheckNetworkUtil.isConnect(this)) {
            Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
        } else {
            String licenseNumber = inputCarIndentify.getText().toString();
            String carColor = inputCarColor.getText().toString();
            String enginNumber = inputEnginCode.getText().toString();
            String capital = showCity.getText().toString();
            // Spaces are removed after joining, so a prefix followed by the input "A 12345"
            // becomes the prefix plus "A12345" before validation.
            licenseNumber = (capital + licenseNumber).replaceAll(" ", "");
            // The empty check covers prefix and plate together, so it fails only when both are
            // blank after space removal.
            if (TextUtils.isEmpty(licenseNumber)) {
                Toast.makeText(this, R.string.please_input_car_idengify, Toast.LENGTH_SHORT).show();
            } else if(!isChinese(licenseNumber)){
                Toast.makeText(this, R.string.please_input_correct_car_license_number, Toast.LENGTH_SHORT).show();
    
            }
            else {
                // Color and engine number are sent as typed, including empty strings; only the
                // plate is validated.
                String userId = DirectoryConfiguration.getUserId(this);
                model.setLicenseNumber(licenseNumber);
                model.setColor(carColor);
                model.setEngineNumber(enginNumber);
                updateCarMsgs(userId, model);
            }
        }

    }

    private void updateCarMsgs(String userId, UpdateVehicleModel model) {
        UpdateVehicleModelInvokeItem item = new UpdateVehicleModelInvokeItem(userId,
                entity.VehicleId, model);
        // The loading view is shown before the async call and is dismissed first in both
        // callbacks.
        LoadingView.show(this, this);
        WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item,
                3, true, new HttpEngineCallback() {
                    public void handleSuccess(HttpInvokeItem item, boolean isCache) {
                        LoadingView.dismiss();
                        // A null output and a nonzero Code both end in the same failure toast, and
                        // the screen stays open for another try.
                        UpdateVehicleModelInvokeItem.Result result = ((UpdateVehicleModelInvokeItem) item).getOutput();
                        if (result != null) {
                            // Only code 0 counts as success: the server's Description is shown,
                            // RESULT_OK is set for the caller, and the activity finishes.
                            if (result.Code == 0) {
                                Toast.makeText(CompleteCarMessageActivity.this,
                                        result.Description, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                CompleteCarMessageActivity.this.finish();

                            } else {
                                Toast.makeText(
                                        CompleteCarMessageActivity.this,
                                        CompleteCarMessageActivity.this
                                                .getString(R.string.update_car_msgs_failed),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(CompleteCarMessageActivity.this,
                                    getString(R.string.update_car_msgs_failed), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    public void handleFailure(HttpInvokeItem item, boolean isCache) {
                        LoadingView.dismiss();
                        Toast.makeText(CompleteCarMessageActivity.this,
                                getString(R.string.update_car_msgs_failed), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private boolean isChinese(String licenseNumber) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
        Matcher matcher = p.matcher(licenseNumber);
        return matcher.matches();
    }
    
    /**
     * Back first closes an open prefix panel and finishes the activity only when the panel is
     * already hidden; either way the key is consumed by returning true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectCityParent != null && selectCityParent.getVisibility() == View.VISIBLE) {
                selectCityParent.setVisibility(View.GONE);
                dismissAnim();

            } else {
                this.finish();

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    
    /**
     * Slides the panel from its own position down by its full height over 1000 ms; callers set the
     * visibility to GONE just before starting it.
     */
    private void dismissAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                1.0f);

        translateAnimation.setDuration(1000);
        selectCityParent.startAnimation(translateAnimation);
    }
    
    /**
     * Mirrors dismissAnim: the panel starts one full panel height below its place and slides up
     * into position over 1000 ms.
     */
    private void showAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f);

        translateAnimation.setDuration(1000);
        selectCityParent.startAnimation(translateAnimation);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Paired with MobclickAgent.onPause in onPause so the analytics library records this
    	// screen's session.
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
