package com.pellavio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellavio.http.RequestParameters;
import com.pellavio.rili.Gongong;
import com.sylalin.app.Utility;
import com.sylalin.app.model.Setting;
import com.sylalin.app.model.StartupDict;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the app-wide classes carry that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** A login stored at sign-in is the login the next start rebuilds; logging out forgets it. */
    @Test
    public void storedLoginIsRebuiltAtStart() {
        new Gongong(RuntimeEnvironment.getApplication());
        Gongong.saveUserinfo("http://i", "http://a.png", "42", "小米", "vip", 1, true, 3, "tok", "1990-01-02",
                "YR_TOKEN=tok", "1", "2014-01-01", "");
        Constants.getUserinfo(RuntimeEnvironment.getApplication());
        assertEquals("tok", Constants.YR_TOKEN);
        assertEquals("42", Constants.mUser.userid);
        assertEquals(1, Constants.mUser.maishou);
        assertTrue(Constants.mUser.isNewer);
        assertEquals(3, Constants.mUser.attest);
        assertEquals("YR_TOKEN=tok", Constants.Cookie);

        Gongong.deleteUserinfo();
        Constants.mUser = null;
        Constants.getUserinfo(RuntimeEnvironment.getApplication());
        assertNull(Constants.mUser);
    }

    /** Settings outlive the instance that wrote them (the update dialog's last time, the device id). */
    @Test
    public void settingPersistsAcrossInstances() {
        Setting.getInstance().setData("lastshowupdatedialogtime", 1234L);
        Setting.getInstance().setScreenWidth(480);
        Setting fresh = new Setting();
        assertEquals(1234L, fresh.getData("lastshowupdatedialogtime", 0L));
        assertEquals(480, fresh.getData("screenWidth", 0));
        assertEquals("none", fresh.getData("device_id", "none"));
    }

    /** The ads stored as text come back as the same ads; text that holds none gives none. */
    @Test
    public void startupDictsRoundTripThroughText() {
        StartupDict ad = new StartupDict();
        ad.setIcon_big("http://m.app.example/big.png");
        ad.setLink("http://m.app.example/go");
        ad.setDelay(2.5);
        ArrayList<StartupDict> ads = new ArrayList<StartupDict>();
        ads.add(ad);
        ArrayList<StartupDict> back = Utility.readStartupDictFromString(Utility.convertStartupDictToString(ads));
        assertEquals(1, back.size());
        assertEquals("http://m.app.example/go", back.get(0).getLink());
        assertEquals(2.5, back.get(0).getDelay(), 0);
        assertEquals("http://m.app.example/big.png", back.get(0).getIcon_big());
        assertTrue(Utility.readStartupDictFromString("").isEmpty());
    }

    /** Parameters go out in order, encoded, with a later value replacing an earlier one. */
    @Test
    public void requestParametersEncodeInOrder() {
        RequestParameters p = new RequestParameters();
        p.put("requestMethod", "User.login");
        p.put("email", "a b&c");
        p.put("requestMethod", "user.signup");
        assertEquals("requestMethod=user.signup&email=a+b%26c", p.getRquestParam());
    }
}
