/*
 * Shared constants for the app: server addresses, broadcast action strings, request and result
 * codes for activity results, string keys for passing values between screens, user-info option
 * codes and fixed item ids. Most values only work in pairs: a sender and a receiver must use the
 * same action string, and a caller and its result handler the same request code.
 */
package wecare.app.utils;

import android.common.Guid;

public class AppConstants {
	public static final String TAG="WeCare";
	public static final String BASE_URL="http://app-server.example";
	public static final String UPGRADE_URL="http://updates.example";
	public static final String IMAGE_SUFFIXNAME_JPG=".jpg";
	
	/**
	 * A receiver only matches when its filter holds exactly the same action string, so change the
	 * sender and the receiver together.
	 */
	public static final String ACTION_SETCHECKCODE="com.yipin,wecare.setCheckCode";
	public static final String ACTION_CLOSE_WELCOMEACTIVITY="com.yipin.wecare.closeWelcomeAct";
	public static final String ACTION_CLOSE_HOMEACTIVITY="com.yipin.wecare.closeHomeAct";
	public static final String ACTION_CLOSE_ORDERACTIVITY="com.yipin.wecare.closeOrderAct";
	public static final String ACTION_REFRESH_DATA="com.yipin.wecare.refresh";
	public static final String ACTION_REFRESH_YY_DATA="com.yipin.wecare.yy.refresh";
	
	/**
	 * Two distinct marks, 0 and 1, meant to be stored under SETTIME_SIGN_KEY so that a reader can
	 * tell the two cases apart.
	 */
	public static final int ORDER_SETTIME_SIGN=0;
	public static final int MAINTENANCESTEP_SETTIME_SIGN=1;
	public static final String SETTIME_SIGN_KEY="controll";
	
	public static final int REQCODE_SETTING_HOME=302;
	/**
	 * 0x012e is 302 in decimal, the same number as REQCODE_SETTING_HOME.
	 */
	public static final int REQCODE_USERDETAIL_SETTING=0x012e;

	
	/**
	 * Option codes run from 1 to 5 and are passed under USERINFO_OPTION_KEY, so a new option needs
	 * an unused number.
	 */
	public static final int USERINFO_OPTION_EMAIL = 1;
	public static final int USERINFO_OPTION_ADDRESS = 2;
	public static final int USERINFO_OPTION_ZIPCODE = 3;
	public static final int USERINFO_OPTION_NAME = 4;
	public static final int USERINFO_OPTION_SEX = 5;

	public static final String USERINFO_KEY = "userinfo";
	public static final String USERINFO_OPTIONNAME = "optionName";
	public static final String USERINFO_OPTION_KEY = "option";
	
	public static final String USERINFO_OPTIONVALUE_KEY = "info";
	public static final String USERINFO_OPTION_UIDKEY = "uid";

	
	/**
	 * The display strings mean male and female, and they pair with the numeric codes 0 and 1
	 * below.
	 */
	public static final String SEX_BOY_STR = "男";
	public static final String SEX_GIRL_STR = "女";
	public static final int SEX_BOY = 0;
	public static final int SEX_GIRL = 1;

	/**
	 * These are the same numbers as the HTTP server-error and success statuses.
	 */
	public static final int RESULTCODE_FAILD=500;
	public static final int RESULTCODE_SUCCESS=200;

	
	public static final int REQCODE_EDITUSERINFO_USERDETAIL=0x012d;

	public static final String VALUE_PHONENUMBER_KEY="tel";
	public static final String VALUE_CHECKCODE_KEY="checkCode";
	
	public static final String CHECKCODE_TEL="106900000000";
	/**
	 * Within one calling activity each request code must differ from the others, because the
	 * result handler picks its case by this number alone.
	 */
	public static final int REQUEST_CODE_PICK_TIME=256;
	public static final int REQUEST_CODE_CHOOSE_SHOP=257;
	public static final int REQUEST_CODE_RESET_MILEAGE=258;
	public static final int REQUEST_CODE_CHOOSE_SHOP_DETAIL=259;
    public static final int REQUEST_CODE_CHOOSE_SHOP_DETAIL_NAME = 260;
    public static final int REQUEST_CODE_UPDATE_MILEAGE = 303;
	public static final String RESULT_CHOOSE_KEY="StoreInfo";
	public static final String PARCELABLE_ORDERDETAIL_KEY="order";
	
	
	/**
	 * Fixed ids parsed from hex text once, when the class is loaded.
	 */
	public static final Guid ENGINE_OIL_ID=Guid.parse("E776155343F34DAA84BDB29AF785F97B");
	public static final Guid OIL_CLEANER_ID=Guid.parse("D525459E2D564002980DBA5CCBAE9468");
	
	/**
	 * The fields from here on are static but not final, so any code can reassign them and every
	 * reader then sees the new value.
	 */
	public static String CAR_BRAND_CODE = "carbrandcode";
	public static String CAR_YEAR_STYLE_KEY = "caryearstylekey";
	public static String MANUFACTURE_CODE = "manufacturecode";
	public static String MODEL_NAME = "modelname";
	public static String LAST_ACTIVITY_KEY = "lastactivitykey";
	public static String VEHICLE_MODEL_DATA = "vehicle_model_data";
	public static String VM_DATA = "vm_data";
	public static String WVMID = "wvmid";

	public static int ACTIVITY_ADD_KEEP_RECORD_GET_DATE = 10000;  //跳转到获取数据页面
	public static String KEEP_RECORD_KEY = "keeprecordkey";
	public static String VIHECLEID = "vehicleid";
	public static String EXPERT_MODE_CLICK_INDEX = "expertmodeclickindex";
	public static int EXPERT_MODE_SWITCH_TO_DATE_ACTIVITY_KEY = 10001;  //跳转到行驶公里页面
	public static int UPDATE_DISTANCE_KEY_CODE = 10002;
	public static int FINISH_CAR_MSGS = 10003; //关闭汽车信息子页面

	public static String ABOUT_PAGE_URL="http://about.example/app/about.html";
	public static int ADD_RECORD_BY_HAND = 10004;

}
