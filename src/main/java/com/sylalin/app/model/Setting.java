/*
 * One shared Setting is made on the first getInstance call; its reads and writes pass straight to
 * PsPushUserDao.
 */
package com.sylalin.app.model;

import com.sylalin.app.push.PsPushUserDao;

/**
 * The app's settings: PsPushUserDao's persistent key/value store, open to every package. A value
 * is read back with a default of its own type.
 */
public class Setting extends PsPushUserDao {

	private static Setting mSetting;

	public static Setting getInstance() {
		if (mSetting == null) {
			mSetting = new Setting();
		}
		return mSetting;
	}

	@Override
	public Object getData(String key, Object defData) {
		return super.getData(key, defData);
	}

	@Override
	public void setData(String key, Object object) {
		super.setData(key, object);
	}

	public void setDeviceId(String deviceId) {
		// Readers must use the same "deviceId" key to get the value back.
		setData("deviceId", deviceId);
	}

	public void setScreenWidth(int width) {
		// The width is stored as an Integer through autoboxing, under "screenWidth".
		setData("screenWidth", width);
	}
}
