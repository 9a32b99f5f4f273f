/*
 * Shows one store's name, city, address, phone, maintenance items and picture, taken from a
 * StoreInfo parcel in the starting intent. From here the user can open the address in a map app,
 * or call the shown number after confirming. The call and map icons get their listeners only when
 * that parcel is present, so without it the page stays blank and the icons do nothing.
 */
package wecare.app.activity;

import android.app.AlertDialog;
import android.common.UrlUtility;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.StoreInfo;
import wecare.app.images.BOImageLoader;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The store's image path is formatted into this template to build the address the picture is
     * loaded from.
     */
    private String baseUrl = "http://images.example/app/assets/images/stores/{0}";

    private TextView cityTv;
    private TextView addressTv;
    private TextView phoneTv;
    private TextView maintenanceTv;
    private ImageView iv_shop_detail_img;
    private TextView storeName;
    private StoreInfo storeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle("门店详情");
        setVisibilityForHomeButton(true);
        setContentView(R.layout.layout_shop_detail_activity);

        WeCareApplication.activities.add(this);

        cityTv = (TextView) findViewById(R.id.city_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        maintenanceTv = (TextView) findViewById(R.id.maintenance_options_tv);
        iv_shop_detail_img = (ImageView) findViewById(R.id.iv_shop_detail_img);
        storeName = (TextView) findViewById(R.id.store_name);

        // Everything below depends on this extra; if it is missing, no text, image or icon
        // listener is set.
        storeInfo = (StoreInfo) getIntent().getParcelableExtra("StoreInfo");
        if (storeInfo != null) {
            storeName.setText(storeInfo.getName());
            cityTv.setText(storeInfo.getCity());
            // Concatenating with an empty string turns the address into text whatever its type; a
            // null address appears as "null".
            addressTv.setText(""+storeInfo.getAddress());
            phoneTv.setText(storeInfo.getPhone());

            findViewById(R.id.iv_shop_detail_callicon).setOnClickListener(this);
            findViewById(R.id.iv_shop_detail_mapicon).setOnClickListener(this);

            maintenanceTv.setText(storeInfo.getMaintenanceItems());

            BOImageLoader.getInstance().DisplayImage
                    (UrlUtility.format(baseUrl, storeInfo.getImageUrl()), iv_shop_detail_img);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shop_detail_mapicon:
                if(storeInfo!=null && !TextUtils.isEmpty(storeInfo.getAddress())){
                    try {
                        // A geo URI with 0,0 coordinates and a q parameter asks a map app to
                        // search for the address text. If no app can handle it, the exception is
                        // only logged.
                        Uri uri = Uri.parse("geo:0,0?q=" + storeInfo.getAddress());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }catch (ActivityNotFoundException e){
                        Log.i("errormsgs",e.getMessage());
                    }
                }
                break;
            case R.id.iv_shop_detail_callicon:
                // The number is read back from the TextView, so whatever is displayed is what gets
                // dialled.
                final String phoneNum = phoneTv.getText().toString();
                if (!TextUtils.isEmpty(phoneNum)) {
                    AlertDialog aldlog = new AlertDialog.Builder(this).setTitle("温馨提示")
                            .setMessage("是否拨打“" + phoneNum + "”？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ACTION_CALL starts the call directly instead of opening the
                                    // dialer.
                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
                                }
                            })
                            .setNegativeButton("否", null)
                            .create();
                    // The dialog closes only through its buttons; the negative button has no
                    // listener and just dismisses it.
                    aldlog.setCanceledOnTouchOutside(false);
                    aldlog.show();
                }
                break;
        }
    }

    /**
     * Umeng session tracking, paired with onPause.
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
