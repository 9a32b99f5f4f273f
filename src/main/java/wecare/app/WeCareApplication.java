/*
 * Holds process-wide state: the application context captured in onCreate, three lazily built
 * HttpEngine instances, and static tables mapping part type codes to drawable ids, red drawable
 * ids and display names, and category ids to tip codes. onCreate must run before anything that
 * reads the context, including the engine getters and the name table. Each lookup fills its table
 * on first use if it is empty, and returns 0 or an empty string for an unknown key. The engine
 * getters share one lock. Only the access-token engine gets the auth listener, which opens
 * LoginActivity when authorization fails.
 */
package wecare.app;

import android.app.Activity;
import android.app.Application;
import android.common.AuthorizationFailedListener;
import android.common.Guid;
import android.common.Heart;
import android.common.http.HttpCacheDb;
import android.common.http.HttpEngine;
import android.common.http.HttpInvokeContext;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wecare.app.activity.LoginActivity;
import wecare.app.images.BOImageLoader;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.UpdateMileageDBHelper;

public class WeCareApplication extends Application {
	private static Context context;
	/**
	 * The engine fields are volatile so the unlocked first check in each getter sees a fully built
	 * engine, not a half-constructed one.
	 */
	private static volatile HttpEngine globalEngine;
	private static volatile HttpEngine blueOfficeEngine;
	private static volatile HttpEngine upgradeEngine;
	public static HashMap<String, Integer> partsImages = new HashMap<String, Integer>();// key为categoryTypeCode
	public static HashMap<String, Integer> redpartsImages = new HashMap<String, Integer>();// key为categoryTypeCode

	public static HashMap<String, String> partNames = new HashMap<String, String>();

	public static Map<String, String> tipsMark = new HashMap<String, String>();

	/**
	 * One lock guards all three engine getters, so building one engine briefly blocks callers of
	 * the others.
	 */
	private static Object sync = new Object();
	public static List<Activity>activities = new ArrayList<Activity>();
	
	@Override
	public void onCreate() {
		// The steps below run in order on the main thread at process start, before any activity is
		// created.
		super.onCreate();
		// Set first, because getAppContext(), the engines and generatePartNames() all read this
		// field, and it stays null until onCreate runs.
		context = getApplicationContext();
		// create http cache db
		HttpCacheDb.init(this);
		// create image loader
		BOImageLoader.getInstance();
		BOImageLoader.init(context);
		// create mileage update database
		UpdateMileageDBHelper.getInstance(context).init();
		Heart.initialize(context, "wecare");
		// Only the normal image table is filled here; the red image, name and tip tables are
		// filled lazily by their getters.
		generatePartsImages();
	}

	public static Context getAppContext() {
		return context;
	}

	public static HttpEngine getGlobalEngineInstance() {
		if (globalEngine == null) {
			// Double-checked locking: the second null test inside the lock stops two threads that
			// both passed the first test from each building an engine.
			synchronized (sync) {
				if (globalEngine == null) {
					// Built with an empty token and no authorization listener, so failed
					// authorization on this engine does not redirect to login.
					globalEngine = new HttpEngine("https://api-server.example", "",
							null);
				}
			}
		}

		return globalEngine;
	}

	public static HttpEngine getUpgradeEngineInstance() {
		if (upgradeEngine == null) {
			synchronized (sync) {
				if (upgradeEngine == null) {
					upgradeEngine = new HttpEngine(
							"https://upgrade-server.example", "", null);
				}
			}
		}

		return upgradeEngine;
	}

	// rebuilt whenever the stored access token changes
	public static HttpEngine getBlueOfficeEngineInstance() {
		if (blueOfficeEngine == null
				|| !DirectoryConfiguration.getAccessToken(context).equals(
						blueOfficeEngine.getAccessToken())) {
			// Both conditions are tested again under the lock, so a thread that waited while
			// another thread rebuilt the engine for the new token reuses that engine instead of
			// building a second one.
			synchronized (sync) {

				if (blueOfficeEngine == null

						|| !DirectoryConfiguration.getAccessToken(context)
								.equals(blueOfficeEngine.getAccessToken())) {
					String appUrl = "https://api-server.example";
					if (TextUtils.isEmpty(appUrl)) {
						return null;
					}

					// The token is read from DirectoryConfiguration again here rather than reused
					// from the checks, and auth is a static field that is already set by the time
					// this runs after class initialization.
					blueOfficeEngine = new HttpEngine(
							appUrl,
							DirectoryConfiguration.getAccessToken(context),
							auth);
				}
			}
		}
		return blueOfficeEngine;
	}
	public static void generatePartsImages() {

		partsImages.put("BrakePadFront_MI", R.drawable.font_brake);
		partsImages.put("BrakeDiscFront_MI", R.drawable.font_disc);
		partsImages.put("EngineAirFilter_MI", R.drawable.air_filter);
		partsImages.put("ATOIL_MI", R.drawable.transmission_oil);
		partsImages.put("Antifreeze_MI", R.drawable.antifreeze);
		// This key is stored with 0, so getPartImages returns the same value for it as for a key
		// that is absent.
		partsImages.put("ACC057C2860A4A5F93FF6FBCF4F79352", 0);
		partsImages.put("BrakeDiscRear_MI",
				R.drawable.rear_disc);
		partsImages.put("SteeringOil_MI", R.drawable.steering_oil);
		partsImages.put("EngineFuelFilter_MI", R.drawable.fuel_filter);
		partsImages.put("AirconFilter_MI",
				R.drawable.aircondation_filter);
		partsImages.put("EngineOil_MI", R.drawable.engine_oil);
		partsImages.put("GearOil_MI", R.drawable.transmission_oil);
		partsImages.put("MTOIL_MI", R.drawable.transmission_oil);
		partsImages.put("EngineOilFilter_MI",
				R.drawable.oil_filter);
		partsImages
				.put("BrakePadRear_MI", R.drawable.rear_brake);
		partsImages.put("EngineSparkPlug_MI", R.drawable.spark_plug);
		partsImages.put("BrakeFluid_MI", R.drawable.brake_oil);
		partsImages.put("TyreFront_MI", R.drawable.font_tire);
		partsImages.put("TyreRear_MI", R.drawable.after_tire);
		partsImages.put("WindshieldWiper_MI", R.drawable.wiper);
		// Plain "Tyre" reuses the front tyre drawable, so it resolves to the same image as
		// "TyreFront_MI".
		partsImages.put("Tyre", R.drawable.font_tire);
	}

	/**
	 * Rebuilds the table if it has been cleared or set to null from outside, then looks up the
	 * code. For example, "EngineOil_MI" gives R.drawable.engine_oil, and an unknown code gives 0,
	 * which callers must treat as no image.
	 */
	public static Integer getPartImages(String categoryId) {
		if (partsImages != null) {
			if (partsImages.isEmpty()) {
				generatePartsImages();
			}
		} else {
			partsImages = new HashMap<String, Integer>();
			generatePartsImages();
		}
		return partsImages.containsKey(categoryId) ? partsImages
				.get(categoryId) : Integer.valueOf(0);
	}

	/**
	 * Lookups are case-insensitive only on the caller's side: the id is upper-cased to match the
	 * stored upper-case hex keys, so a Guid whose string form differs in more than letter case,
	 * such as one with separators, gets an empty string.
	 */
	public static String getTipsMark(Guid categoryId) {
		if (tipsMark.isEmpty()) {
			setTipsMark();
		}

		// A null categoryId throws here, because toString is called on it before any check.
		String id = categoryId.toString().toUpperCase();
		return tipsMark.containsKey(id) ? tipsMark.get(id) : "";
	}

	/**
	 * Holds the same keys as generatePartsImages, so every code with a normal image also has a red
	 * one.
	 */
	public static void generateRedPartsImages() {

		redpartsImages.put("BrakePadFront_MI",
				R.drawable.font_brake_red);
		redpartsImages.put("BrakeDiscFront_MI",
				R.drawable.font_disc_red);
		redpartsImages.put("EngineAirFilter_MI",
				R.drawable.air_filter_choose_red);
		redpartsImages.put("ATOIL_MI",
				R.drawable.transmission_oil_red);
		redpartsImages.put("Antifreeze_MI", R.drawable.antifreeze_red);
		redpartsImages.put("ACC057C2860A4A5F93FF6FBCF4F79352", 0);
		redpartsImages.put("BrakeDiscRear_MI",
				R.drawable.rear_disc_red);
		redpartsImages.put("SteeringOil_MI",
				R.drawable.steering_oil_red);
		redpartsImages.put("EngineFuelFilter_MI", R.drawable.fuel_filter_red);
		redpartsImages.put("AirconFilter_MI",
				R.drawable.aircondation_filter_red);
		redpartsImages.put("EngineOil_MI", R.drawable.engine_oil_red);
		redpartsImages.put("GearOil_MI",
				R.drawable.transmission_oil_red);
		redpartsImages.put("MTOIL_MI",
				R.drawable.transmission_oil_red);
		redpartsImages.put("EngineOilFilter_MI",
				R.drawable.oil_filter_red);
		redpartsImages.put("BrakePadRear_MI",
				R.drawable.rear_brake_red);
		redpartsImages.put("EngineSparkPlug_MI", R.drawable.spark_plug_red);
		redpartsImages.put("BrakeFluid_MI", R.drawable.brake_oil_red);
		redpartsImages.put("TyreFront_MI", R.drawable.font_tire_red);
		redpartsImages.put("TyreRear_MI", R.drawable.after_tire_red);
		redpartsImages.put("WindshieldWiper_MI", R.drawable.wiper_red);
		redpartsImages.put("Tyre", R.drawable.font_tire_red);
	}

	/**
	 * Each getString call reads the current locale's resources, so names are fixed when the table
	 * is first filled and do not follow a later locale change.
	 */
	public static void generatePartNames() {
		partNames.put("BrakePadFront_MI", getAppContext()
				.getString(R.string.BrakePadFront_MI));
		partNames.put("BrakeDiscFront_MI",
				getAppContext().getString(R.string.BrakeDiscFront_MI));
		partNames.put("EngineAirFilter_MI",
				getAppContext().getString(R.string.EngineAirFilter_MI));
		partNames.put("ATOIL_MI",
				getAppContext().getString(R.string.ATOIL_MI));
		partNames.put("Antifreeze_MI",
				getAppContext().getString(R.string.Antifreeze_MI));
		partNames.put("ACC057C2860A4A5F93FF6FBCF4F79352", getAppContext().getString(R.string.ACC057C2860A4A5F93FF6FBCF4F79352));
		partNames.put("BrakeDiscRear_MI",
				getAppContext().getString(R.string.BrakeDiscRear_MI));
		partNames.put("SteeringOil_MI",
				getAppContext().getString(R.string.SteeringOil_MI));
		partNames.put("EngineFuelFilter_MI",
				getAppContext().getString(R.string.EngineFuelFilter_MI));
		partNames.put("AirconFilter_MI",
				getAppContext().getString(R.string.AirconFilter_MI));
		partNames.put("EngineOil_MI",
				getAppContext().getString(R.string.EngineOil_MI));
		// These two codes take a fixed literal rather than a string resource, so their name is the
		// same in every locale.
		partNames.put("GearOil_MI", "变速箱油");
		partNames.put("MTOIL_MI", "变速箱油");
		partNames.put("EngineOilFilter_MI",
				getAppContext().getString(R.string.EngineOilFilter_MI));
		partNames.put("BrakePadRear_MI",
				getAppContext().getString(R.string.BrakePadRear_MI));
		partNames.put("EngineSparkPlug_MI",
				getAppContext().getString(R.string.EngineSparkPlug_MI));
		partNames.put("BrakeFluid_MI",
				getAppContext().getString(R.string.BrakeFluid_MI));
		partNames.put("TyreFront_MI",
				getAppContext().getString(R.string.TyreFront_MI));
		partNames.put("TyreRear_MI",
				getAppContext().getString(R.string.TyreRear_MI));
		partNames.put("WindshieldWiper_MI",
				getAppContext().getString(R.string.WindshieldWiper_MI));
	}

	/**
	 * Unlike the image tables this one has no "Tyre" entry, so getPartName("Tyre") returns an
	 * empty string.
	 */
	public static String getPartName(String typeCode) {
		if (partNames != null) {
			if (partNames.isEmpty()) {
				generatePartNames();
			}
		} else {
			partNames = new HashMap<String, String>();
			generatePartNames();
		}
		// An unknown code gives an empty string rather than null, so callers can display the
		// result directly.
		return partNames.containsKey(typeCode) ? partNames.get(typeCode) : "";
	}

	/**
	 * Works like getPartImages but on the red table, which is only filled by the first call here.
	 */
	public static Integer getRedPartImages(String categoryId) {
		if (redpartsImages != null) {
			if (redpartsImages.isEmpty()) {
				generateRedPartsImages();
			}
		} else {
			redpartsImages = new HashMap<String, Integer>();
			generateRedPartsImages();
		}
		return redpartsImages.containsKey(categoryId) ? redpartsImages
				.get(categoryId) : Integer.valueOf(0);
	}

	/**
	 * Fourteen fixed category ids, each mapped to its own code from P001 to P014; getTipsMark
	 * fills the table on first use.
	 */
	public static void setTipsMark() {
		tipsMark.put("E776155343F34DAA84BDB29AF785F97B", "P001");
		tipsMark.put("D525459E2D564002980DBA5CCBAE9468", "P002");
		tipsMark.put("14BD28B1548B4FA08D652C2F9B6D365C", "P003");
		tipsMark.put("F442EF1FF7674B4D9DDCA59541A94DB0", "P004");
		tipsMark.put("7727A4BA5E5441D19126A4F7CBDBBD09", "P005");
		tipsMark.put("E46250913F834D22978B535E4AF2CE64", "P006");
		tipsMark.put("4D4EE31FFA46460C9779617A9E6DFE2C", "P007");
		tipsMark.put("0831F931ADF54B79ADE5FB9F2ACD1441", "P008");
		tipsMark.put("B50DAC7C910A41AB99D2A1E66DF041C8", "P009");
		tipsMark.put("F69C3720D1A54DAE9C0E465E9C06DF0E", "P010");
		tipsMark.put("DA0AEDD851154D4EAB18018F78431912", "P011");
		tipsMark.put("5F3B4567C119404FBFA2BAF11606884E", "P012");
		tipsMark.put("91FE72153E9845E7B61F13FEBBF9B016", "P013");
		tipsMark.put("EA2ED1B026C94A8489F68B6400D3A783", "P014");
	}

	
	public static AuthorizationFailedListener auth =new AuthorizationFailedListener() {
		@Override
		public void onAuthorizationFailed(HttpEngine engine,
				HttpInvokeContext context) {

			// Uses the application context because the listener is not tied to any activity.
			Intent intent =new Intent(getAppContext(), LoginActivity.class);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
			// without it Android throws when startActivity is called.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getAppContext().startActivity(intent);
		
		}
	};
}
