/*
 * Drives the pad-test result screen and the scanned-product screen with data from the replacement
 * server. The test result is first fetched through YiMaJinManager and handed to the activity as a
 * Serializable extra, while the product screen fetches its own data from the scanned code. The
 * record helper stores weight and mood on the server, then polls the server store, because those
 * calls give no callback. launch and next come from ExpertScreensTest, so each click is checked by
 * the intent the activity starts next.
 */
package com.sylalin.app.ui;

import static com.sylalin.app.ui.expert.ExpertScreensTest.launch;
import static com.sylalin.app.ui.expert.ExpertScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.activity.LoginActivity;
import com.pellavio.base.Constants;
import com.pellavio.zxing.CaptureActivityPortrait;
import com.ralrazo.controller.CalendarManger;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.data.PeriodData;
import com.sylalin.app.ui.expert.ExpertInfoActivity;

import java.io.Serializable;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The pad test's result and the barcode result, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest extends AppTestBase {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The test result shows the type the server found, its skills and experts, and leads to the scanner. */
    @Test
    public void testResultShowsTypeSkillsAndExperts() throws Exception {
        PeriodData period = new PeriodData();
        period.setStartTime("2024-05-01");
        period.setNDays("5");
        period.setMDays("28");
        period.setPeriodNightDays("2");
        period.setPeriodLightPieces("3");
        // A one-slot array lets the lambda store the answer, because a captured local must be
        // effectively final.
        Object[] got = new Object[1];
        YiMaJinManager.getSystemYiMaJin(ctx, period, (code, data) -> got[0] = data);
        // The answer arrives asynchronously, so the activity is launched only after the callback
        // has filled the slot.
        waitFor(() -> got[0] != null);
        // got[0] is typed Object, so the cast selects the Serializable overload of putExtra.
        YimajinTestResultActivity result = launch(YimajinTestResultActivity.class, new Intent(ctx, YimajinTestResultActivity.class)
                .putExtra("com.sylalin.app.intent.extra.test.yimajin", (Serializable) got[0]));
        // Runs 300 ms of queued and delayed main-thread work so the views show the result before
        // they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("你是蝴蝶兰型女人", text(result, R.id.title));
        ListView experts = (ListView) result.findViewById(R.id.lv_goto_expert);
        assertTrue(texts(result.findViewById(R.id.lv_goto_today_recommend)).contains("经期饮食"));
        assertTrue(texts(experts).contains("张老师"));
        // Clicking the first expert row must start a profile; next() waits for that start.
        experts.getChildAt(0).performClick();
        assertEquals(ExpertInfoActivity.class.getName(), next(result).getComponent().getClassName());
        result.findViewById(R.id.btn_goto_yimajin_info).performClick();
        assertEquals("http://shop.example/", next(result).getStringExtra("httpUrl"));
        result.findViewById(R.id.btn_goto_barcode).performClick();
        assertEquals(CaptureActivityPortrait.class.getName(), next(result).getComponent().getClassName());
    }

    /** Signed out, a scanned product shows its type and content, and the lamp asks for a login. */
    @Test
    public void barcodeResultSignedOutOffersLogin() throws Exception {
        WishBarCodeResultActivity result = scan();
        assertEquals("日夜组合装，适合经量偏多的你。", text(result, R.id.tvContent));
        assertEquals(View.GONE, result.findViewById(R.id.llHealth).getVisibility());
        assertTrue(texts(result.getWindow().getDecorView()).contains("意见反馈"));
        result.findViewById(R.id.btn_goto_barcode).performClick(); // captioned for the feedback page it opens
        assertEquals("http://feedback.example/tiyan/", next(result).getStringExtra("httpUrl"));
        result.findViewById(R.id.btnRubTheLamp).performClick();
        // The login screen is read from the record of launches made through
        // startActivityForResult.
        assertEquals(LoginActivity.class.getName(), shadowOf(result).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Signed in: BMI and mood bands follow the stored values; an exam plays the vow; a mood is recorded. */
    @Test
    public void barcodeResultBandsFollowValues() throws Exception {
        signUp();
        // Height stays 160 in both records. If that height is in centimetres, 45 kg gives a BMI of
        // about 17.6 and 80 kg about 31.3, which sit in the thin band and the obese band.
        record(45f, 40);
        WishBarCodeResultActivity result = scan();
        assertEquals("偏瘦", text(result, R.id.tvBmiWeightType));
        assertEquals("心情不错", text(result, R.id.tvMoodStatus));
        // A second record is made and the product is scanned again, so the screen must show the
        // bands of the latest values, not the first ones.
        record(80f, 60);
        result = scan();
        assertEquals("肥胖", text(result, R.id.tvBmiWeightType));
        assertEquals("心情一般", text(result, R.id.tvMoodStatus));

        View exams = result.findViewById(R.id.switcher02);
        // The exam list fills asynchronously, so the click waits until the mood test's entry is
        // shown.
        waitFor(() -> texts(exams).contains("经期管理测试"));
        exams.performClick();
        // 1100 ms lets the switcher's timed change run before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("看看你的经期管理得好不好", text(result, R.id.switcher01));

        result.findViewById(R.id.btnRecordMood).performClick();
        // The faces open in a popup window, which is found through the application shadow rather
        // than through the activity.
        View faces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        faces.findViewById(R.id.facerilibiaoqle).performClick();
        // The chosen face is sent to the server. The test waits until CalendarManger reports the
        // icon value that face records, then checks that the screen shows a mood icon.
        waitFor(() -> CalendarManger.getInstance().getMoodTodayIcon() == 4);
        assertEquals(View.VISIBLE, result.findViewById(R.id.imgMoodBiaoq).getVisibility());
    }

    /** Weight and a mood test as the weight test and the quiz send them (success has no callback). */
    private void record(float kg, int moodCredit) throws Exception {
        // Counts are taken before sending, so the wait below expects exactly two new entries
        // whether or not earlier records exist.
        int stored = count("bmis") + count("exams");
        YiMaJinManager.setUserBmiInfo(ctx, kg, 160, null);
        // Constants.Userid must hold a numeric id here, or parseInt throws NumberFormatException.
        YiMaJinManager.setUserExamInfo(ctx, Integer.parseInt(Constants.Userid), 1, moodCredit, 1, "", null);
        // Both listeners are null, so only the growth of the server's lists shows that the two
        // calls completed.
        waitFor(() -> count("bmis") + count("exams") == stored + 2);
    }

    private static int count(String list) {
        // A list the server has never written is absent from its store and counts as 0. A key that
        // is present is cast to List.
        return StubServer.store().containsKey(list) ? ((java.util.List<?>) StubServer.store().get(list)).size() : 0;
    }

    private WishBarCodeResultActivity scan() throws Exception {
        // Each call starts a new activity for the same product code.
        WishBarCodeResultActivity result = launch(WishBarCodeResultActivity.class, new Intent(ctx, WishBarCodeResultActivity.class)
                .putExtra("com.pellavio.intent.extra.scandata", "6901234567892"));
        // The product's type comes from the server, so the title is polled until it shows the
        // expected type.
        waitFor(() -> "你是玫瑰型女人".equals(text(result, R.id.title)));
        // Then 400 ms of main-thread work runs and the window is laid out, so list rows exist for
        // texts() and for findViewById.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        layOut(result.getWindow().getDecorView());
        return result;
    }

    private static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the current layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
