/*
 * Reads and writes the signed-in user's settings in the private SharedPreferences file "config",
 * with one getter and one setter per key. Each setter opens an editor and calls commit, which
 * writes synchronously before it returns. Getters fall back to an empty string, false or 0 when a
 * key was never written. The password is the exception: it lives in a static field, and setting it
 * also removes any copy stored in the file. loadClientVersion is a pure helper that turns a dotted
 * version name into a number that can be compared.
 */
package wecare.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DirectoryConfiguration {

	public static String getUserName(Context context) {
		// Every method opens the file by the same name and mode, so all of them share one store.
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getString("UserName", "");
	}

	public static void setUserName(Context context, String username) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("UserName", username);
		// commit blocks until the write finishes and returns whether it succeeded; that result is
		// ignored here.
		editor.commit();
	}
	
	public static String getUserId(Context context) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getString("userId", "");
	}
	
	public static void setUserId(Context context, String userId) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("userId", userId);
		editor.commit();
	}
	
	public static boolean isHasVehicle(Context context){
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns false when the key was never set, so a fresh install reads as having no vehicle.
		return setting.getBoolean("isHas", false);
	}
	
	public static void setHasVehicle(Context context, boolean isHas){
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean("isHas", isHas);
		editor.commit();
	}

	// Kept in memory only: the preferences file is plain text.
	private static String password = "";

	public static String getPassword(Context context) {
		// The context is not used. The value stays empty until setPassword runs in this process,
		// and it is lost when the process ends.
		return password;
	}

	public static void setPassword(Context context, String passWord) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// Removing the key clears any password a previous write left in the file before the new
		// value is held in memory.
		editor.remove("Password");
		editor.commit();
		password = passWord;
	}

	public static String getMobile(Context context) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getString("phoneNumber", "");
	}

	public static void setMobile(Context context, String mobile) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("phoneNumber", mobile);
		editor.commit();
	}

	public static String getAccessToken(Context context) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getString("accessToken", "");
	}

	public static void setAccessToken(Context context, String accessToken) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("accessToken", accessToken);
		editor.commit();
	}

	public static boolean isShowAppGuide(Context context) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getBoolean("isShowAppGuide", false);
	}

	public static void setShowAppGuide(Context context, boolean isShow) {
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean("isShowAppGuide", isShow);
		editor.commit();
	}
	
	public static long getLastCheckTime(Context context){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getLong("LastCheckTime", 0);
	}
	
	public static void setLastCheckTime(Context context,long lastCheckTime){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=setting.edit();
		editor.putLong("LastCheckTime", lastCheckTime);
		editor.commit();
	}

	/**
	 * Packs up to four dot-separated parts into 16-bit slots, first part highest, so later
	 * versions give larger numbers: "1.2.3" gives 1<<48 + 2<<32 + 3<<16. Null or empty input gives
	 * 0. A part that is not a number makes Long.parseLong throw NumberFormatException, and a part
	 * of 65536 or more spills into the slot above.
	 */
	public static final long loadClientVersion(String versionName) {
		if(TextUtils.isEmpty(versionName)){
			return 0L;
		}else{
			String[] numbers = versionName.split("\\.");
			long ret = 0;
			for (int i = 0; i < numbers.length; ++i) {
				String n = numbers[i];
				// Java uses only the low six bits of a long shift count, so a fifth part, with a
				// count of -16, is shifted by 48, the same as the first part.
				ret += Long.parseLong(n) << (3 - i) * 16;
			}
			return ret;
		}
	}
	
	/**
	 * 保存服务器上有关公司设置的信息
	 */
	public static void setAppCorporationSettingsServerVersion(Context context,long version){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=setting.edit();
		editor.putLong("ServerVersion", version);
		editor.commit();
	}
	
	/**
	 * The stored long is boxed into a Long, so the result is never null; it is 0 when the key is
	 * unset.
	 */
	public static Long getAppCorporationSettingsServerVersion(Context context){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getLong("ServerVersion", 0);
	}
	
	public static void setAppCorporationSettingsServerURL(Context context,String url){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=setting.edit();
		editor.putString("ServerURL", url);
		editor.commit();
	}
	
	public static String getAppCorporationSettingsServerURL(Context context){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getString("ServerURL", "");
	}
	
	public static void setAppCorporationSettingsServerText(Context context,String text){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=setting.edit();
		editor.putString("ServerText", text);
		editor.commit();
	}
	
	public static String getAppCorporationSettingsServerText(Context context){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getString("ServerText", "");
	}
	
	/**
	 * 保存用户协议
	 */
	public static void setHtmlUserAggrement(Context context,String text){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=setting.edit();
		editor.putString("HtmlUserAggrement", text);
		editor.commit();
	}
	
	public static String getHtmlUserAggrement(Context context){
		SharedPreferences setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return setting.getString("HtmlUserAggrement", "");
	}
	
	
}
