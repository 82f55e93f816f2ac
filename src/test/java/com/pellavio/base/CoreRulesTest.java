/*
 * Checks two rules of app-wide classes: a login saved through Gongong comes back in the Constants
 * statics when getUserinfo rebuilds them, and LruCache evicts by weighted size in
 * least-recently-used order. Each assert ties one stored argument to the field it lands in. The
 * cache test traces each put and get so the expected eviction list follows step by step.
 */
package com.pellavio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellavio.AppTestBase;
import com.pellavio.image.LruCache;
import com.pellavio.rili.Gongong;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the app-wide classes carry that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest extends AppTestBase {

    /** A login stored at sign-in is the login the next start rebuilds; logging out forgets it. */
    @Test
    public void storedLoginIsRebuiltAtStart() {
        // The arguments are positional. The asserts below show where they land: "42" is the user
        // id, 1 maishou, true isNewer, 3 attest, "tok" the token, "YR_TOKEN=tok" the cookie.
        Gongong.saveUserinfo("http://i", "http://a.png", "42", "小米", "vip", 1, true, 3, "tok", "1990-01-02",
                "YR_TOKEN=tok", "1", "2014-01-01", "");
        // Rebuilds the static login fields from what was just stored, as a fresh start would.
        Constants.getUserinfo(RuntimeEnvironment.getApplication());
        assertEquals("tok", Constants.YR_TOKEN);
        assertEquals("42", Constants.mUser.userid);
        assertEquals(1, Constants.mUser.maishou);
        assertTrue(Constants.mUser.isNewer);
        assertEquals(3, Constants.mUser.attest);
        assertEquals("YR_TOKEN=tok", Constants.Cookie);

        Gongong.deleteUserinfo();
        // The user is cleared by hand, so the null after the next call shows that getUserinfo
        // built nothing from the deleted record, rather than leaving the old user in place.
        Constants.mUser = null;
        Constants.getUserinfo(RuntimeEnvironment.getApplication());
        assertNull(Constants.mUser);
    }

    /** The picture cache drops the least recently used pictures first, and says which it dropped. */
    @Test
    public void lruCacheDropsLeastRecentlyUsed() {
        final List<String> removed = new ArrayList<String>();
        // Capacity 10, and sizeOf weighs each entry by its own value, so every entry of 4 takes 4
        // of the 10 units.
        LruCache<String, Integer> cache = new LruCache<String, Integer>(10) {
            @Override
            protected void entryRemoved(String key, Integer old) {
                // Records keys in the order the cache removes them, both for evictions and for
                // evictAll.
                removed.add(key);
            }

            @Override
            protected int sizeOf(String key, Integer value) {
                return value;
            }
        };
        cache.put("a", 4);
        cache.put("b", 4);
        // a 4 + b 4 = 8 units. Reading a makes it more recent than b.
        cache.get("a");
        // Adding c brings the total to 12 > 10, so the least recent entry, b, is evicted and the
        // total is back to 8.
        cache.put("c", 4);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(4), cache.get("a"));
        // The read of a on the line above made c the least recent, so evictAll removes c and then
        // a, after b.
        cache.evictAll();
        assertEquals("[b, c, a]", removed.toString());
    }

}
