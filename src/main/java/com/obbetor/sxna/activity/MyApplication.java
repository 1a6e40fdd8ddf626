/*
 * Application-wide setup and shared helpers. On process start it records itself in a static field,
 * creates a folder on external storage with an image disc cache under it, and caches screen
 * metrics. It then asks the server for the latest version and initialises the map SDK. Other
 * classes read the static fields, so helpers that use instance or AppFile only work after onCreate
 * has run. It also holds one progress dialog at a time, shown and closed through the same
 * instance, plus soft keyboard, connectivity and dp conversion helpers.
 */
package com.obbetor.sxna.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.obbetor.sxna.R;
import com.obbetor.sxna.config.NetConfig;
import com.obbetor.sxna.util.GetNetDataUtil;
import com.obbetor.sxna.util.UpgradeManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
	/**
	 * Set first thing in onCreate; getIMEManager and dip2px dereference it, so calling them before
	 * then throws a NullPointerException.
	 */
	public static MyApplication instance = null;
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static float DENSITY = 0;
	public static int DENSITYDPI = 0;
	public static int SCREENHEIGHT=0;
	public static int SCREENWIDTH = 0;
	/**
	 * Root folder for app files on external storage; initImageLoader builds its cache path from
	 * it, so it must be set before that call.
	 */
	public static String AppFile;
	private static InputMethodManager imeManager = null;
	/**
	 * Set by checkUpgrade's listener only when the server's version code exceeds the installed
	 * one; it stays false if the request fails or the reply Code is not "0".
	 */
	public static boolean upgrade = false;
	public static boolean selectUpgrade = false;
	public static String serverVisionName;
	/**
	 * Installed versionCode; it stays 0 if the package lookup fails, in which case any positive
	 * server code marks an upgrade.
	 */
	private int localVisionCode;
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so that static helpers reached from the later steps can
		// use it.
		instance = this;
		AppFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/sxna";
		File file = new File(AppFile);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Must follow the AppFile assignment because the cache directory is derived from it.
		initImageLoader(getApplicationContext());
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
		DENSITY = dm.density;
		DENSITYDPI = dm.densityDpi;
		// Screen size in dp is pixels divided by density, truncated; e.g. 1080 px at density 3.0
		// gives 360.
		SCREENWIDTH = (int)(WIDTH/DENSITY);
		SCREENHEIGHT = (int)(HEIGHT/DENSITY);
		checkUpgrade();
		SDKInitializer.initialize(this);
	}
	/**
	 * Reads the installed version code, then posts a "Version" request with no parameters; the
	 * listener compares the server's Content.ID with it and stores the download path and version
	 * name in static fields for other classes to read.
	 */
	public void checkUpgrade(){
		try {
			localVisionCode= getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String method = "Version";
		GetNetDataUtil.PostData(method, null, new GetNetDataUtil.HttpRequestListner() {
			
			@Override
			public void OnRequstSucces(JSONObject json) {
				try {
					if (json != null) {
						if (json.getString("Code").equals("0")) {
							JSONObject jsonData = json.getJSONObject("Content");
							int serverVisionCode = Integer.valueOf(jsonData
									.getString("ID"));
							if(localVisionCode<serverVisionCode){
								upgrade = true;
							}
							// Stored whenever the reply Code is "0", whether or not an upgrade was
							// flagged; the server path is appended to the API address.
							UpgradeManager.apkUrl = NetConfig.API_IP_ADDRESS+jsonData
									.getString("path");
							serverVisionName = jsonData.getString("versionsName");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// A failed request is ignored, leaving upgrade false and apkUrl unchanged.
			@Override
			public void OnRequstFailed(String error) {
				
			}
		});
	}
	/**
	 * Priority NORM_PRIORITY - 2 (that is 3) keeps image loading below normal threads; LIFO loads
	 * the most recently requested image first; only one size per image is kept in memory, while
	 * the disc cache has no size limit.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = new File(AppFile + "/ImgCache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static boolean networkValidate(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself available; no active network
		// yields false.
		if (networkInfo != null && networkInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Only the most recent dialog is kept; a second show before close replaces the reference, so
	 * closeProgressDialog dismisses only the newest one.
	 */
	private Dialog dialog;

	@SuppressLint("NewApi")
	public void showProgressDialog(Context con, String content) {
		try {
			// The context must be an Activity; any other context throws a ClassCastException that
			// the generic catch swallows, so nothing is shown, as also happens when the activity
			// is finishing.
			Activity act = (Activity) con;
			if (!act.isFinishing()) {
				dialog = new Dialog(con, R.style.dialog);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int KeyCode,
							KeyEvent event) {
						switch (KeyCode) {
						case KeyEvent.KEYCODE_BACK:
							dialog.dismiss();
							break;

						default:
							break;
						}
						// Returning true consumes every key: Back dismisses the dialog, and all
						// other keys are dropped.
						return true;
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				Window win = dialog.getWindow();
				// The content view is set on the dialog's window after show(); an empty or null
				// message hides the text view instead of showing blank text.
				win.setContentView(R.layout.progress_bar);
				if (content == null || content.isEmpty()) {
					TextView textView = (TextView) win
							.findViewById(R.id.progress_bar_dlg_content);
					textView.setVisibility(View.GONE);
				} else {
					TextView textView = (TextView) win
							.findViewById(R.id.progress_bar_dlg_content);
					textView.setText(content);
				}
			}
		} catch (IllegalArgumentException e) {

		} catch (Exception e) {

		}
	}

	public void closeProgressDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				// Clearing the field makes a repeat call do nothing.
				dialog = null;
			}
		} catch (IllegalArgumentException e) {

		} catch (Exception e) {

		}
	}

	
	/**
	 * Fetched lazily once and cached in a static field; needs instance to be set.
	 */
	public static InputMethodManager getIMEManager() {
		if (imeManager == null) {
			imeManager = (InputMethodManager) instance
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return imeManager;
	}

	public static void showIME(View v) {
		getIMEManager().showSoftInput(v, 0);
	}

	public static void hideIME(IBinder token) {
		getIMEManager().hideSoftInputFromWindow(token, 0);
	}
	/**
	 * 隐藏软键盘
	 * */
	public static void hideSoftInput(Activity activity){
		// Changes this window's soft input mode rather than calling the input method manager.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	/**
	 * Converts using the current display density and truncates; e.g. 10 dp at density 2.0 gives 20
	 * px.
	 */
	public static int dip2px(float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, instance.getResources().getDisplayMetrics());
	}
}
