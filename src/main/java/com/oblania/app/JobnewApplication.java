/*
 * Holds process-wide state. onCreate restores the logged-in user and settings from preferences,
 * falling back to empty settings, and sets up the image loader, cache, database, file folders,
 * push and sharing. Each setter changes one part of sysConfig and writes the whole object back
 * through saveSysConfig. startLocation and onLocation form a chain: a location, found or awaited,
 * is geocoded for its city, stored in mLocation and announced by broadcast.
 */
package com.oblania.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CacheUtils;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblania.bean.CityScreeningBean;
import com.oblania.bean.GalleryScreeningBean;
import com.oblania.bean.PasswordLock;
import com.oblania.bean.SysConfigBean;
import com.oblania.bean.UserBean;
import com.oblania.constant.Constant;
import com.oblania.utils.DBUtils;
import com.oblania.utils.ShareUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JobnewApplication extends Application {
	/**
	 * Pixel width of the display, read once at start.
	 */
	public static int screenwidth;
	public static boolean isHomeShow;
	public static boolean isMeShow;
	public static boolean isPicShow;

	/** The logged-in user; null when nobody is logged in. */
	public UserBean info;
	public SysConfigBean sysConfig;
	/** The last device location; null until one is known. */
	public CityLocation mLocation;
	/** Set when the app went to the background with the gesture lock on. */
	public boolean showGestureVerify;
	/** The app's screens started now; 0 while it is in the background. */
	public int startedActivities;

	private SharedPreferenceUtils preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		screenwidth = getResources().getDisplayMetrics().widthPixels;
		preferences = new SharedPreferenceUtils(this);
		info = (UserBean) preferences.getObject(Constant.Preference.INFO);
		sysConfig = (SysConfigBean) preferences.getObject(Constant.Preference.SYSCONFIG);
		// Without saved settings a default SysConfigBean is used, so the setters below have an
		// object to change.
		if (sysConfig == null) {
			sysConfig = new SysConfigBean();
		}
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build())
				.build());
		CacheUtils.init(this);
		DBUtils.init(this, new File(getFilesDir(), "anada.db").getPath());
		File extFiles = getExternalFilesDir(null);
		File extCache = getExternalCacheDir();
		// External folders are null when shared storage is unavailable; the internal ones are used
		// instead.
		FilesUtils.init(this, (extFiles != null ? extFiles : getFilesDir()).getPath(),
				(extCache != null ? extCache : getCacheDir()).getPath());
		JPushInterface.init(this);
		ShareUtils.init();
	}

	public void saveData(UserBean info) {
		this.info = info;
		preferences.set(Constant.Preference.INFO, info);
	}

	public void cleanUserInfo() {
		info = null;
		preferences.remove(Constant.Preference.INFO);
	}

	/**
	 * Forgets the user and leaves every screen for the login screen.
	 */
	public void userLogOut(Activity act) {
		cleanUserInfo();
		Intent intent = new Intent().setClassName(act, "com.oblania.anada.LoginActivity");
		// NEW_TASK with CLEAR_TASK finishes every screen of the task and makes login its only one,
		// so Back cannot return to the logged-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		act.startActivity(intent);
		act.finish();
	}

	/**
	 * type: 1 私房相册, 2 女友相册, 3 撩骚相册, 4 开放相册.
	 */
	public void setLibraryScreening(GalleryScreeningBean screening, int type) {
		// Any other type changes nothing, but the settings are still saved.
		switch (type) {
		case 1:
			sysConfig.setDrScreening(screening);
			break;
		case 2:
			sysConfig.setGfScreening(screening);
			break;
		case 3:
			sysConfig.setLtScreening(screening);
			break;
		case 4:
			sysConfig.setWlScreening(screening);
			break;
		}
		saveSysConfig();
	}

	public void setCityScreening(CityScreeningBean screening) {
		sysConfig.setCityScreening(screening);
		saveSysConfig();
	}

	public void saveSecuritySetting(PasswordLock lock) {
		sysConfig.setPasswordLock(lock);
		saveSysConfig();
	}

	public void setPushNotice(Boolean pushNotice) {
		sysConfig.setPushNotice(pushNotice);
		saveSysConfig();
	}

	private void saveSysConfig() {
		// Stores the whole object, so each setter's change persists on its own call.
		preferences.set(Constant.Preference.SYSCONFIG, sysConfig);
	}

	/**
	 * Takes the newest last known fix of the GPS and network providers, or else the next fix of
	 * an enabled one, keeps it in mLocation and broadcasts ON_LOCATION_SUCCESS.
	 */
	public void startLocation(Context context) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		try {
			Location best = null;
			for (String p : providers) {
				Location l = lm.getLastKnownLocation(p);
				// Keeps the newer reading by time: a GPS location at t=100 is replaced by a
				// network one at t=200.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			if (best != null) {
				onLocation(best);
				return;
			}
			LocationListener listener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// Removing itself on the first location stops all its updates, even when both
					// providers were registered.
					lm.removeUpdates(this);
					onLocation(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String p : providers) {
				if (lm.isProviderEnabled(p)) {
					// Updates arrive on the main looper, so onLocation runs there whatever thread
					// called startLocation.
					lm.requestLocationUpdates(p, 0, 0, listener, getMainLooper());
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the geocoder for the location's city, then keeps the location with it (without it when
	 * the geocoder fails) and broadcasts ON_LOCATION_SUCCESS.
	 */
	private void onLocation(Location location) {
		final CityLocation l = new CityLocation(location);
		// Asks the geocoder for JSON at "latitude,longitude", e.g. "31.2,121.4".
		NetworkTask.create("http://api.map.baidu.com/geocoder/v2/").appendBody("ak", "YOUR_BAIDU_AK")
				.appendBody("location", l.getLatitude() + "," + l.getLongitude())
				.appendBody("output", "json").doGet(new NetworkTaskListener() {

					@Override
					public void onTaskSuccess(NetworkTask task, String result) {
						try {
							// The city sits at result.addressComponent.city; a reply of another
							// shape leaves the city null.
							l.setCity(new JSONObject(result).getJSONObject("result")
									.getJSONObject("addressComponent").getString("city"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskReady(NetworkTask task) {
					}

					@Override
					public void onTaskError(NetworkTask task, String error) {
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						// onTaskDone follows both outcomes, which is why storing and broadcasting
						// happen here rather than in onTaskSuccess.
						mLocation = l;
						sendBroadcast(new Intent(Constant.ReceiverAction.ON_LOCATION_SUCCESS));
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {
					}
				});
	}
}
