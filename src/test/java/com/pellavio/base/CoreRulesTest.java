package com.pellavio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.pellavio.http.RequestParameters;
import com.pellavio.image.LruCache;
import com.sylalin.app.data.BrowserUrlData;
import com.pellavio.rili.Gongong;
import com.sylalin.app.Utility;
import com.sylalin.app.model.Setting;
import com.sylalin.app.model.StartupDict;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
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
        Setting writer = new Setting(); // this test's app: the singleton may still hold an earlier test's
        writer.setData("lastshowupdatedialogtime", 1234L);
        writer.setScreenWidth(480);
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

    /** A page's command url: close with is_pay tells the browser whether the payment went through. */
    @Test
    public void browserCommandUrlIsSplit() {
        BrowserUrlData close = Utility.getBroswerUrlData("close://?is_pay=1");
        assertEquals("close", close.getProtocolHeader());
        assertEquals("1", close.getProtocolData().get("is_pay"));
        BrowserUrlData page = Utility.getBroswerUrlData("utandayima://share");
        assertEquals("utandayima", page.getProtocolHeader());
        assertEquals("share", page.getProtocolContent());
        assertTrue(page.getProtocolData().isEmpty());
    }

    /** The picture cache drops the least recently used pictures first, and says which it dropped. */
    @Test
    public void lruCacheDropsLeastRecentlyUsed() {
        final List<String> removed = new ArrayList<String>();
        LruCache<String, Integer> cache = new LruCache<String, Integer>(10) {
            @Override
            protected void entryRemoved(String key, Integer old) {
                removed.add(key);
            }

            @Override
            protected int sizeOf(String key, Integer value) {
                return value;
            }
        };
        cache.put("a", 4);
        cache.put("b", 4);
        cache.get("a");
        cache.put("c", 4);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(4), cache.get("a"));
        cache.evictAll();
        assertEquals("[b, c, a]", removed.toString());
    }

    /** A failed load shows "tap to retry"; the tap shows loading again and asks the screen to reload. */
    @Test
    public void loadingViewRetriesOnTap() {
        LoadingView view = new LoadingView(RuntimeEnvironment.getApplication());
        final int[] reloads = {0};
        view.setReLoadListener(new LoadingView.OnReLoadCallBack() {
            @Override
            public void reLoad() {
                reloads[0]++;
            }
        });
        view.loadStart();
        view.performClick();
        assertEquals(0, reloads[0]);
        view.loadFail();
        view.performClick();
        assertEquals(1, reloads[0]);
        assertTrue(view.isShowing());
        view.loadEnd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isShowing());
    }
}
