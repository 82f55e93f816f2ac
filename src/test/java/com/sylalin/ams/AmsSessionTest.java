package com.sylalin.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import com.sylalin.ams.yimajin.UserSetBmiInfoRequest;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.ExpertApplyData;
import com.sylalin.app.data.ExpertBigsort;
import com.sylalin.app.data.ExpertMain;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.StubServer;

/** AMS calls through AmsSession.execute to the replacement server, and the answers the callers branch on. */
@RunWith(RobolectricTestRunner.class)
public class AmsSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(4);
    private final RequestListener listener = (code, data) -> results.add(new Object[] {code, data});

    @Before
    public void startServer() {
        StubServer.start();
    }

    private Object[] next() throws InterruptedException {
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void getReachesListenerParsed() throws Exception {
        ExpertManager.getInstance(context).getExpertMainRequest(listener);
        Object[] r = next();
        assertEquals(0, r[0]);
        ExpertMain main = (ExpertMain) r[1];
        assertEquals("妇科", ((ExpertBigsort) main.getExpertBigsort().getEntries().get(0)).getTitle());
    }

    @Test
    public void postSendsBodyAndStatusIsParsed() throws Exception {
        UserSetBmiInfoRequest request = new UserSetBmiInfoRequest();
        request.setData(52.5f, 160);
        AmsSession.execute(context, request, (req, code, bytes) -> {
            UserSetBmiInfoRequest.UserSetBmiInfoResponse response = new UserSetBmiInfoRequest.UserSetBmiInfoResponse();
            response.parseFrom(bytes);
            results.add(new Object[] {response.getBaseContents().getStatus(), response.getBaseContents().getMsg()});
        });
        Object[] r = next();
        // nobody is signed in: the server refuses with its own status and message
        assertEquals(-4, r[0]);
        assertEquals("请先登录", r[1]);
    }

    @Test
    public void errorStatusAndNon200ReachListenerAsFailure() throws Exception {
        ExpertApplyData apply = new ExpertApplyData();
        apply.setRealname("李 医生"); // raw text in the url: sent encoded, so the server reads the name
        apply.setMobile("12");
        ExpertManager.getInstance(context).getExpertApplyRequest(apply, listener);
        Object[] r = next();
        assertEquals(1, r[0]);
        assertEquals("手机号格式不正确", r[1]);

        String host = AmsSession.sAmsRequestHost;
        AmsSession.sAmsRequestHost = "https://api.example/missing.php"; // the server answers 404 there
        try {
            ExpertManager.getInstance(context).getExpertMainRequest(listener);
            r = next();
        } finally {
            AmsSession.sAmsRequestHost = host;
        }
        assertEquals(1, r[0]);
        assertNull(r[1]);
    }
}
