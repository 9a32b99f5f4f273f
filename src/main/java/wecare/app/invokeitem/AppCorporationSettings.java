/*
 * Fetches the app's shared configuration file by POST with an empty body and parses it into
 * version fields, an upgrade URL, the htmlUserAggrement string and a list of tips.
 * deserializeResult reads the version data from the "Android" object and the tips from the "tips"
 * object. getOutput casts the stored result back after the call.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;

import java.util.ArrayList;

import org.json.JSONObject;

import wecare.app.datamodel.Tip;

public class AppCorporationSettings extends HttpInvokeItem {
	public AppCorporationSettingsResult getOutput() {
		return (AppCorporationSettingsResult)getResultObject();
	}
	
	public AppCorporationSettings() {
		String uriPath = "app/ShareGlobalConfig.json";
		setRelativeUrl(uriPath);
		setMethod("POST");
		setRequestBody("");
	}

	@Override
	protected Object deserializeResult(String responseBody) throws Exception {
		JSONObject root = new JSONObject(responseBody);
		AppCorporationSettingsResult result = new AppCorporationSettingsResult();
		// The response must contain an "Android" object. Without it androidSettings is null and the
		// reads below throw NullPointerException.
		JSONObject androidSettings = root.optJSONObject("Android");
		// optString returns an empty string rather than null for absent keys, so each of these
		// fields is non-null whenever the Android object exists.
		result.latestVersion = androidSettings.optString("LatestVersion");
		result.suggestedVersion = androidSettings.optString("SuggestedVersion");
		result.allowedVersion = androidSettings.optString("AllowedVersion");
		result.upgradeUrl = androidSettings.optString("UpgradeUrl");
		result.iOSNewFeature = androidSettings.optString("iOSNewFeature") ;
		result.htmlUserAggrement = root.optString("htmlUserAggrement");
		JSONObject tipsObj = root.optJSONObject("tips");
		// A missing "tips" object yields an empty list, not null.
		result.tips = deserializeTips(tipsObj);
		return result;
	}
	
	/**
	 * Looks up the fixed keys P001 through P014 in that order, so the list follows the key numbers
	 * and not the order in the JSON. Keys outside that range are ignored and absent ones are
	 * skipped; for example, with only P003 and P001 present the list is [P001, P003].
	 */
	private ArrayList<Tip> deserializeTips(JSONObject tipsObj) {
		ArrayList<Tip> result = new ArrayList<Tip>();
		if (null != tipsObj) {
			final Tip p001 = deserializeTip(tipsObj, "P001");
			if (null != p001) {
				result.add(p001);
			}
			final Tip p002 = deserializeTip(tipsObj, "P002");
			if (null != p002) {
				result.add(p002);
			}
			final Tip p003 = deserializeTip(tipsObj, "P003");
			if (null != p003) {
				result.add(p003);
			}
			final Tip p004 = deserializeTip(tipsObj, "P004");
			if (null != p004) {
				result.add(p004);
			}
			final Tip p005 = deserializeTip(tipsObj, "P005");
			if (null != p005) {
				result.add(p005);
			}
			final Tip p006 = deserializeTip(tipsObj, "P006");
			if (null != p006) {
				result.add(p006);
			}
			final Tip p007 = deserializeTip(tipsObj, "P007");
			if (null != p007) {
				result.add(p007);
			}
			final Tip p008 = deserializeTip(tipsObj, "P008");
			if (null != p008) {
				result.add(p008);
			}
			final Tip p009 = deserializeTip(tipsObj, "P009");
			if (null != p009) {
				result.add(p009);
			}
			final Tip p010 = deserializeTip(tipsObj, "P010");
			if (null != p010) {
				result.add(p010);
			}
			final Tip p011 = deserializeTip(tipsObj, "P011");
			if (null != p011) {
				result.add(p011);
			}
			final Tip p012 = deserializeTip(tipsObj, "P012");
			if (null != p012) {
				result.add(p012);
			}
			final Tip p013 = deserializeTip(tipsObj, "P013");
			if (null != p013) {
				result.add(p013);
			}
			final Tip p014 = deserializeTip(tipsObj, "P014");
			if (null != p014) {
				result.add(p014);
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the key is absent or not an object. Otherwise the tip gets its image and
	 * url, which are empty strings when missing, and keeps the key itself as its symbol.
	 */
	private Tip deserializeTip(JSONObject tipsObj, String index) {
		Tip result = null;
		JSONObject obj = tipsObj.optJSONObject(index);
		if (null != obj) {
			result = new Tip();
			result.setImageUrl(obj.optString("image"));
			result.setLinkUrl(obj.optString("url"));
			result.setSymbol(index);
		}
		
		return result;
	}

	/**
	 * Plain holder filled by deserializeResult, whose fields stay null until a response is parsed.
	 */
	public static class AppCorporationSettingsResult {
		public String latestVersion;
		public String suggestedVersion;
		public String allowedVersion;
		public String upgradeUrl;
		public String iOSNewFeature;
		public String htmlUserAggrement;
		public ArrayList<Tip> tips;
	}
}
