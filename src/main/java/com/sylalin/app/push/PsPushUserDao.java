/*
 * Keeps app settings in a private SharedPreferences file named "preferences", behind one lazily
 * created instance with an in-memory map in front of it. Reads check the map first. On a miss they
 * load from the file with the getter chosen by the default value's type and cache what they find.
 * Writes update both the map and the file and commit at once.
 */
package com.sylalin.app.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylalin.app.SylalinApplication;

import java.util.HashMap;
import java.util.Map;

public class PsPushUserDao {

	/**
	 * Entries are never removed, so once a key is cached it is served from here without touching
	 * the file.
	 */
	private Map<String, Object> cache = new HashMap<String, Object>();

	private Context mContext;
	
	private SharedPreferences mSharedPreferences;

	private SharedPreferences.Editor mEdit;

	private static PsPushUserDao mAppStoreSetting;

	protected PsPushUserDao() {
		mContext = SylalinApplication.getInstance();
		initSetting();
	}

	private void initSetting() {
		mSharedPreferences = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		mEdit = mSharedPreferences.edit();
	}

	/**
	 * Creates the instance on the first call and reuses it afterwards; the constructor needs the
	 * application instance to exist.
	 */
	protected static PsPushUserDao getInstance() {
		if (null == mAppStoreSetting) {
			mAppStoreSetting = new PsPushUserDao();
		}
		return mAppStoreSetting;
	}

	/**
	 * A null key or null default returns defData untouched. Otherwise the default's runtime type
	 * picks the getter, e.g. "" selects getString. A default of any other type leaves obj null, so
	 * defData is returned and nothing is cached.
	 */
	protected Object getData(String key, Object defData) {
		Object obj = defData;
		if (obj != null & key != null) {
			obj = cache.get(key);
			if (null == obj) {
				if (defData instanceof Integer) {
					obj = mSharedPreferences.getInt(key, (Integer) defData);
				} else if (defData instanceof String) {
					obj = mSharedPreferences.getString(key, (String) defData);
				} else if (defData instanceof Long) {
					obj = mSharedPreferences.getLong(key, (Long) defData);
				} else if (defData instanceof Float) {
					obj = mSharedPreferences.getFloat(key, (Float) defData);
				} else if (defData instanceof Boolean) {
					obj = mSharedPreferences.getBoolean(key, (Boolean) defData);
				}
				if (obj != null) {
					cache.put(key, obj);
				} else {
					obj = defData;
				}
			}
		}
		return obj;
	}

	/**
	 * A null key or value is ignored, so null cannot be used to clear an entry; commit writes
	 * synchronously before returning.
	 */
	protected void setData(String key, Object object) {
		if (object != null & key != null) {
			if (object instanceof Integer) {
				mEdit.putInt(key, (Integer) object);
			} else if (object instanceof String) {
				mEdit.putString(key, (String) object);
			} else if (object instanceof Long) {
				mEdit.putLong(key, (Long) object);
			} else if (object instanceof Float) {
				mEdit.putFloat(key, (Float) object);
			} else if (object instanceof Boolean) {
				mEdit.putBoolean(key, (Boolean) object);
			}

			cache.put(key, object);
			mEdit.commit();
		}
	}
}
