/*
 * Stores and reads values in a private SharedPreferences file named "app_info" unless another name
 * is given. One Editor is made in the constructor and reused, and each set call writes one value
 * and commits at once. Objects are stored as strings made by SerializeUtils. Getters return null,
 * 0 or false when a key is missing or the read throws.
 */
package com.ixvinia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferenceUtils {
	private static final String PREFERENCE_NAME = "app_info";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SharedPreferenceUtils(Context context) {
		this(context, PREFERENCE_NAME);
	}

	public SharedPreferenceUtils(Context context, String preferenceName) {
		preferences = context.getApplicationContext().getSharedPreferences(
				preferenceName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * The overload is chosen by static type: a String goes to the String overload and an int to
	 * the int one, while an argument typed as Object is serialized here and must be read back with
	 * getObject.
	 */
	public void set(String key, Object value) {
		try {
			String s = SerializeUtils.serialize(value);
			editor.putString(key, s).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void set(String key, String value) {
		try {
			editor.putString(key, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void set(String key, int value) {
		try {
			editor.putInt(key, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void set(String key, boolean value) {
		try {
			editor.putBoolean(key, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void set(String key, float value) {
		try {
			editor.putFloat(key, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void set(String key, long value) {
		try {
			editor.putLong(key, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing or empty text gives null. Otherwise the string goes to
	 * SerializeUtils.deSerialization, and a failure there also gives null.
	 */
	public Object getObject(String key) {
		Object object = null;
		try {
			String s = preferences.getString(key, null);
			if (!TextUtils.isEmpty(s)) {
				object = SerializeUtils.deSerialization(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getString(String key) {
		String s = null;
		try {
			s = preferences.getString(key, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;

	}

	/**
	 * A key saved with a different type makes getInt throw, and that case also returns 0.
	 */
	public int getInt(String key) {
		int i = 0;
		try {
			i = preferences.getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public boolean getBoolean(String key) {
		boolean b = false;
		try {
			b = preferences.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * A missing key gives defValue, but if the read throws the result is false.
	 */
	public boolean getBoolean(String key,boolean defValue) {
		boolean b = false;
		try {
			b = preferences.getBoolean(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public float getFloat(String key) {
		float f = 0f;
		try {
			f = preferences.getFloat(key, 0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	public long getLong(String key) {
		long l = 0;
		try {
			l = preferences.getLong(key, 0L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * Returns the commit result, which the set methods drop.
	 */
	public boolean remove(String key) {
		return editor.remove(key).commit();
	}

	public boolean clear() {
		return editor.clear().commit();
	}

}
