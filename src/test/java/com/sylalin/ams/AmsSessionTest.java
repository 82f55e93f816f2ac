/*
 * Checks how a failed AMS call reaches a RequestListener: once as an error the server states in
 * its answer, once as an HTTP failure. Each call puts its (code, data) pair into a small queue,
 * and next() takes the pairs in the order they arrive. Code 1 marks failure in both cases, and
 * only the stated error carries a message.
 */
package com.sylalin.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import com.pellavio.AppTestBase;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.data.PeriodData;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AMS calls through AmsSession.execute to the replacement server, and the answers the callers branch on. */
@RunWith(RobolectricTestRunner.class)
public class AmsSessionTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Capacity 4 is more than this test ever posts; add throws IllegalStateException if a callback
     * finds the queue full.
     */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(4);
    private final RequestListener listener = (code, data) -> results.add(new Object[] {code, data});

    /**
     * Waits up to a minute for the next answer and gives null on timeout, so a call that never
     * answers fails at r[0] with a NullPointerException.
     */
    private Object[] next() throws InterruptedException {
        return results.poll(60, TimeUnit.SECONDS);
    }

    private static PeriodData period(String days) {
        PeriodData p = new PeriodData();
        p.setStartTime("2024-05-01");
        p.setNDays(days);
        p.setMDays("28");
        p.setPeriodNightDays("2");
        p.setPeriodLightPieces("3");
        return p;
    }

    @Test
    public void errorStatusAndNon200ReachListenerAsFailure() throws Exception {
        // Zero bleeding days is the only change from an otherwise complete period, and the
        // server's refusal comes back as code 1 with its message as data.
        YiMaJinManager.getSystemYiMaJin(context, period("0"), listener);
        Object[] r = next();
        assertEquals(1, r[0]);
        assertEquals("请填写完整的经期信息", r[1]);

        // sAmsRequestHost is static, so it is swapped for one call and restored in finally;
        // otherwise later tests would keep calling the wrong path.
        String host = AmsSession.sAmsRequestHost;
        AmsSession.sAmsRequestHost = "https://api.example/missing.php"; // the server answers 404 there
        try {
            YiMaJinManager.getUserStartUp(context, listener);
            r = next();
        } finally {
            AmsSession.sAmsRequestHost = host;
        }
        assertEquals(1, r[0]);
        // An HTTP failure carries no data, unlike the stated error above.
        assertNull(r[1]);
    }
}
