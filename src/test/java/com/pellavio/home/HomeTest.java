/*
 * Exercises the home tab, the forums, messages and chat, invites, self-tests and expert
 * consultations against StubServer. signIn adds a user to the stub's store and sets the static
 * login fields, so a later call changes who the app acts as. home seeds the period calendar at a
 * day relative to today through the calendar test helpers, and the date checks are worked out from
 * that offset. The other helpers read a view's text, a list row's text, the next started activity
 * and a background's resource id. runPaper and bmi drive the self-test screens.
 */
package com.pellavio.home;

import static com.ralrazo.CalendarTesting.day;
import static com.ralrazo.CalendarTesting.freshCalendar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.activity.ExpertConsultActivity;
import com.pellavio.activity.FabuActivity;
import com.pellavio.activity.MessageActivity;
import com.pellavio.activity.MessageListActivity;
import com.pellavio.activity.PellavioTestResultActivity;
import com.pellavio.activity.Personal_settingActivity;
import com.pellavio.activity.PiazzaItemActivity;
import com.pellavio.activity.QuizActivity;
import com.pellavio.activity.Tab2Activity;
import com.pellavio.activity.TodayRecommendDetailActivity;
import com.pellavio.bangbang.activity.BangBangIndexListActivity;
import com.pellavio.bangbang.activity.BangBangListActivity;
import com.pellavio.bangbang.activity.EliteSpecialColumnListActivity;
import com.pellavio.base.Constants;
import com.pellavio.base.LoginAction;
import com.pellavio.base.PullDownView;
import com.pellavio.entity.User;
import com.pellavio.http.ChatAction;
import com.pellavio.invite.activity.PrizeInvitedActivity;
import com.pellavio.invite.activity.WeiboFriendListActivity;
import com.pellavio.json.PiazzaJson;
import com.pellavio.test.PellavioTestActivity;
import com.pellavio.test.TestAction;
import com.pellavio.test.vo.TestPaper;
import com.sylalin.app.push.PsPushUserData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import stub.StubServer;

/** The home tab, forums, messages and chat, invite, self-tests and consultations, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {
    /**
     * The application context, used to build intents and to make calls on the app's classes
     * directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A signed-in user, on the server and in the app. */
    @SuppressWarnings("unchecked")
    private static void signIn(String uid) {
        ((List<Object>) StubServer.store().get("users")).add(new HashMap<>(Map.of("userid", uid, "token", "tok" + uid,
                "realname", "用户" + uid, "avatar", "", "birthday", "1990-08-01", "attest", 0, "vip", "novip", "newer", 0,
                "maishou", 0)));
        // The static login fields are set directly, so screens act as this user with no login
        // screen. A later signIn replaces them.
        Constants.YR_TOKEN = "tok" + uid;
        Constants.Userid = uid;
        Constants.mUser = new User();
        Constants.mUser.userid = uid;
        PsPushUserData.Login(uid, "tok" + uid, "");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns "" while there is no adapter or the position is past the end, so waitFor conditions
     * can poll before the list is filled without throwing.
     */
    private static String row(ListView list, int position) {
        return list.getAdapter() == null || list.getAdapter().getCount() <= position ? ""
                : ShadowView.innerText(list.getAdapter().getView(position, null, list));
    }

    /**
     * Pops the next activity started from this activity's shadow and gives its class name.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static int background(Activity a, int id) {
        // getCreatedFromResId gives the drawable resource the background was made from, so the
        // checks compare R.drawable ids.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String mmdd(int offset) {
        // Uses fields [1] and [2] of day's result as month and day; month 3 and day 7 give
        // "03-07".
        int[] d = day(offset);
        return String.format("%02d-%02d", d[1], d[2]);
    }

    /** The home tab of a signed-in user whose last period began startOffset days from today (28-day cycle, 5 days). */
    private static Tab2Activity home(int startOffset) throws Exception {
        int[] s = day(startOffset);
        // Fields 0 to 2 give year, month and day of the period start, followed by a 28-day cycle
        // and a 5-day period.
        freshCalendar().setFristData(s[0], s[1], s[2], 28, 5);
        // Lets any work the calendar posted finish before the tab is built and reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(Tab2Activity.class).setup().get();
    }

    @Test
    public void homeTabShowsTheDayFromTheServer() throws Exception {
        signIn("7001");
        Tab2Activity a = home(-12);
        ListView list = a.findViewById(R.id.jinrituijianlistview);
        waitFor(() -> list.getAdapter() != null);
        // The sign is taken from the 08-01 birthday that signIn stores.
        assertEquals("狮子座", text(a, R.id.rilisyxinzuotext)); // born 08-01
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(text(a, R.id.rilisyyi).isEmpty());
        // Opening the first recommendation starts its detail screen.
        shadowOf(list).performItemClick(0);
        assertEquals(TodayRecommendDetailActivity.class.getName(), started(a));
    }

    @Test
    public void forecastFertilityIndexAndCountdownFollowTheCalendar() throws Exception {
        signIn("7011");
        // The period began 12 days ago, so today is cycle day 13. The next period falls on -12 +
        // 28 = day +16.
        Tab2Activity a = home(-12); // today is cycle day 13
        // Day -7 is cycle day 6, the first day after the 5-day period.
        assertEquals(mmdd(-7), text(a, R.id.yuceTest1)); // safe
        // Day -2 is cycle day 11, where the fertile days start.
        assertEquals(mmdd(-2), text(a, R.id.yuceTest2)); // fertile
        // Day 8 is cycle day 21, the first day after the fertile days. That puts the fertile days
        // at cycle days 11 to 20.
        assertEquals(mmdd(8), text(a, R.id.yuceTest3)); // safe
        assertEquals(mmdd(16), text(a, R.id.yuceTest4)); // next period
        assertEquals(R.drawable.yucepurple, background(a, R.id.yuce4Line));
        // Cycle days 12, 13 and 14 all lie inside days 11 to 20, so the index is high.
        assertEquals("今日易孕指数:高", text(a, R.id.todayEasytopregnant)); // yesterday, today and tomorrow fertile
        // The 16 days left until the next period show as the two digit images number1 and number6.
        assertEquals(R.drawable.number1, background(a, R.id.synumberone)); // 16 days
        assertEquals(R.drawable.number6, background(a, R.id.synumbertwo));
        // At offset -10 today is cycle day 11, the first fertile day. Yesterday, day 10, is
        // outside, which gives the middle index.
        assertEquals("今日易孕指数:中", text(home(-10), R.id.todayEasytopregnant)); // today and tomorrow only
        a = home(-2);
        // At offset -2 today is cycle day 3, inside the 5-day period, which gives the low index.
        assertEquals("今日易孕指数:低", text(a, R.id.todayEasytopregnant)); // in the period
        assertEquals(R.drawable.yiyunzhishulow, background(a, R.id.todayindex));
        // The next period is -2 + 28 = 26 days away, so the first digit is 2.
        assertEquals(R.drawable.number2, background(a, R.id.synumberone)); // 26 days
    }

    @Test
    public void detailTakesACommentAndAStoreUp() throws Exception {
        signIn("7002");
        // SKILLID names which recommendation the detail screen loads.
        Intent i = new Intent(app, TodayRecommendDetailActivity.class).putExtra("SKILLID", "1");
        TodayRecommendDetailActivity a = Robolectric.buildActivity(TodayRecommendDetailActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("经期注意保暖", text(a, R.id.title));
        a.findViewById(R.id.tuijianpinlun).performClick();
        // Sending with the edit field empty is turned down with a toast, before any request.
        a.findViewById(R.id.tuijianfabu_bt).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.tuijianfabu_edit)).setText("很有用，谢谢");
        a.findViewById(R.id.tuijianfabu_bt).performClick();
        waitFor(() -> row(list, 1).contains("很有用，谢谢"));
        // The comment row shows the poster's name, taken from the realname signIn stored, then a
        // colon and the text.
        assertTrue(row(list, 1).contains("用户7002:很有用，谢谢"));
        a.findViewById(R.id.storeupmessageButton).performClick();
        // The store-up has no view to check, so its success toast is awaited.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forumsListOpenAndPost() throws Exception {
        signIn("7003");
        BangBangIndexListActivity a = Robolectric.setupActivity(BangBangIndexListActivity.class);
        ListView list = a.findViewById(R.id.list_mmb_content);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(row(list, 0).startsWith("经期交流"));
        shadowOf(list).performItemClick(0);
        Intent forum = shadowOf(a).getNextStartedActivity();
        // The first forum is opened with fid 1.
        assertEquals(1, forum.getIntExtra("fid", 0));
        shadowOf(list).performItemClick(2); // VIP forum
        // The VIP forum shows a dialog instead of opening a list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(list).performItemClick(3); // zhulanhui
        assertEquals(EliteSpecialColumnListActivity.class.getName(), started(a));

        // The intent the index started is replayed, so the list loads with fid 1.
        Activity b = Robolectric.buildActivity(BangBangListActivity.class, forum).setup().get();
        ListView threads = b.findViewById(R.id.list_mmb_content);
        waitFor(() -> threads.getAdapter() != null);
        assertEquals("经期交流", text(b, R.id.title)); // the header's name
        // Row 0 is the forum header, so the newest thread is row 1.
        assertFalse(row(threads, 1).isEmpty()); // newest thread (others' tests may post here too)
        shadowOf(threads).performItemClick(0); // the header: nothing to open
        shadowOf(threads).performItemClick(1);
        assertEquals(PiazzaItemActivity.class.getName(), started(b));
        b.findViewById(R.id.fabu_bt).performClick();
        Intent post = shadowOf(b).getNextStartedActivity();
        assertEquals(FabuActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets the forum's id as the string "1", which matches fid 1.
        assertEquals("1", post.getStringExtra("bangbang_id"));

        Activity c = Robolectric.setupActivity(EliteSpecialColumnListActivity.class);
        ListView cols = c.findViewById(R.id.list_mmb_content);
        waitFor(() -> cols.getAdapter() != null);
        assertTrue(row(cols, 0).startsWith("专栏"));
    }

    @Test
    public void messagesListAndAddFriend() throws Exception {
        // 7007 is signed in first only so it exists on the server. The second call leaves 7006 as
        // the current user, who sends the message and the follow.
        signIn("7007");
        signIn("7006");
        new ChatAction().sendMessageToSomeBody(app, "7007", "周末一起逛街吗", "");
        new PiazzaJson().addfriend(app, "7007");
        // Only the token is switched, which makes the inbox load as 7007.
        Constants.YR_TOKEN = "tok7007";
        Activity a = Robolectric.setupActivity(MessageActivity.class);
        ListView list = a.findViewById(R.id.list_message_content);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(row(list, 0).contains("周末一起逛街吗"));
        shadowOf(list).performItemClick(0);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with myid set to the other party, 7006.
        assertEquals("7006", chat.getStringExtra("myid"));
        a.findViewById(R.id.sms_system).performClick();
        // The system tab lists the follow notice from 7006.
        waitFor(() -> row(list, 0).contains("关注了你"));
        // The add-friend button is reached through a view the adapter builds for row 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_addfriend).performClick();
        waitFor(() -> row(list, 0).endsWith("朋友圈"));
        assertEquals("成为好友", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.sms_note).performClick();
        waitFor(() -> row(list, 0).startsWith("系统公告"));
    }

    @Test
    public void chatSendsTextAndPicture() throws Exception {
        signIn("7005");
        // 7005 exists on the server, and 7004 is the one who sends.
        signIn("7004");
        Intent i = new Intent(app, MessageListActivity.class).putExtra("myid", "7005").putExtra("msg_id", "");
        Activity a = Robolectric.buildActivity(MessageListActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.list_message_content);
        a.findViewById(R.id.bt_fabu).performClick();
        // An empty send is turned down with a toast before any upload.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        File pic = File.createTempFile("chat", ".png"); // the camera's file
        Files.copy(Paths.get("src/main/res/drawable/take_camera.png"), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
        java.lang.reflect.Field f = MessageListActivity.class.getDeclaredField("tempFileUrl");
        f.setAccessible(true);
        // The picture path is written into the private field the camera flow reads, so the result
        // below finds an image file there.
        f.set(a, pic.getPath());
        a.findViewById(R.id.share_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog started an activity for a result. Replaying RESULT_OK with no data
        // makes the screen read the picture from tempFileUrl.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The thumbnail is set only after the picture has been resized, which happens off the main
        // thread.
        waitFor(() -> ((ImageView) a.findViewById(R.id.share_pic)).getDrawable() != null); // resized
        ((TextView) a.findViewById(R.id.fabu_edit)).setText("你好呀");
        a.findViewById(R.id.bt_fabu).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowView.innerText(list.getAdapter().getView(0, null, list)).contains("你好呀"));
        // The stub's message store shows that both the text and the uploaded picture's URL were
        // sent.
        String sent = StubServer.store().get("messages").toString();
        assertTrue(sent.contains("content=你好呀"));
        assertTrue(sent.contains("content_pic=http://upload.example/files/"));
    }

    @Test
    public void inviteFromTheSettings() throws Exception {
        signIn("7008");
        Activity set = Robolectric.setupActivity(Personal_settingActivity.class);
        set.findViewById(R.id.setting_my_prize_invited_text).performClick();
        Activity a = Robolectric.buildActivity(PrizeInvitedActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.qitalinear).performClick();
        // The share option starts a chooser, and the share intent it wraps in EXTRA_INTENT carries
        // the share text.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.share_utan_content), share.getStringExtra(Intent.EXTRA_TEXT));
        // With a token stored under this key, the next option opens the friend list with type
        // sinaShare.
        new LoginAction().saveTokenToPreferences(a, "sina_token", "t");
        a.findViewById(R.id.xinlanglinear).performClick();
        Intent w = shadowOf(a).getNextStartedActivity();
        assertEquals("sinaShare", w.getStringExtra("type"));
        // The invite URL and avatar are set because the friend list reads them to build its share.
        Constants.pellavio_invitFriendUrl_android = "http://www.site.example/info/invite?uid=7008";
        Constants.Avatar = "http://upload.example/files/seed-avatar-101";
        Activity f = Robolectric.buildActivity(WeiboFriendListActivity.class, w).setup().get();
        // The friend list finishes on its own after showing the not-installed toast, because the
        // share target app is absent under Robolectric.
        waitFor(f::isFinishing);
        assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast()); // the Sina app isn't here
        // Slot 2 of invitFriendUrls holds the invite URL that was set above.
        assertEquals("http://www.site.example/info/invite?uid=7008", Constants.invitFriendUrls[2]);
    }

    /** Answers one paper of the hub, picking the given answer to each question; returns the result screen's intent. */
    private static Intent runPaper(int paper, int... picks) throws Exception {
        // The hub lists six papers. The assert makes sure the index given to runPaper exists.
        QuizActivity hub = Robolectric.setupActivity(QuizActivity.class);
        ListView papers = hub.findViewById(R.id.quiz_list);
        assertEquals(6, papers.getAdapter().getCount());
        shadowOf(papers).performItemClick(paper);
        ActivityController<PellavioTestActivity> c =
                Robolectric.buildActivity(PellavioTestActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        RadioGroup box = c.get().findViewById(R.id.question_box);
        // Questions are added to the radio group only after the paper has loaded.
        waitFor(() -> box.getChildCount() > 0);
        Intent next = null;
        for (int pick : picks) {
            ((RadioButton) box.getChildAt(pick)).setChecked(true);
            next = shadowOf(c.get()).getNextStartedActivity();
            if (!next.getComponent().getClassName().equals(PellavioTestResultActivity.class.getName())) {
                c.newIntent(next);
            }
        }
        return next;
    }

    @Test
    public void quizRunsAPaper() throws Exception {
        signIn("7009");
        // Each answer scores its index, so picks 0, 1 and 2 total 3, which is the credit the
        // server records.
        Intent result = runPaper(0, 0, 1, 2);
        assertEquals(PellavioTestResultActivity.class.getName(), result.getComponent().getClassName());
        Activity r = Robolectric.buildActivity(PellavioTestResultActivity.class, result).setup().get();
        assertEquals("经期管理还不错，注意规律作息、坚持记录。", text(r, R.id.mytestresultnote));
        waitFor(() -> StubServer.store().get("exams").toString().contains("user_id=7009, exam_id=4, credit=3, status=1"));
    }

    @Test
    public void quizScoresSumIntoTheirBand() throws Exception {
        // Picks 0, 0, 0 total 0, the lowest score of the normal band.
        assertTrue(runPaper(1, 0, 0, 0).getStringExtra("dymtestresult").startsWith("白带正常")); // 0
        // 0 + 1 + 1 = 2, the top of the normal band.
        assertTrue(runPaper(1, 0, 1, 1).getStringExtra("dymtestresult").startsWith("白带正常")); // 2, upper bound
        // 1 + 1 + 1 = 3, the first score of the next band.
        assertTrue(runPaper(1, 1, 1, 1).getStringExtra("dymtestresult").startsWith("白带略有异常")); // 3
        // 2 + 2 + 2 = 6, which lands in the highest band.
        assertTrue(runPaper(1, 2, 2, 2).getStringExtra("dymtestresult").startsWith("白带异常较明显")); // 6
        for (String name : new String[] {TestAction.TestPaper_jxgl, TestAction.TestPaper_lvbqc, TestAction.TestPaper_br,
                TestAction.TestPaper_kztz, TestAction.TestPaper_hrl, TestAction.TestPaper_tzzq}) {
            TestPaper p = new TestAction().getTestPaper(RuntimeEnvironment.getApplication().getResources(), name);
            assertFalse(p.name.isEmpty());
            // Every paper loads with a name. The BMI paper has four result bands, the others
            // three.
            assertEquals(name.equals(TestAction.TestPaper_kztz) ? 4 : 3, p.results.size());
        }
    }

    /** The BMI paper: height and weight give BMI, shown with its band. */
    private static String bmi(String cm, String kg) throws Exception {
        // The BMI paper is opened directly by its type, without going through the hub.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PellavioTestActivity.class).putExtra("type", TestAction.TestPaper_kztz);
        Activity a = Robolectric.buildActivity(PellavioTestActivity.class, i).setup().get();
        // The height and weight box becomes visible only once the paper has loaded.
        waitFor(() -> a.findViewById(R.id.sg_box).getVisibility() == View.VISIBLE);
        ((TextView) a.findViewById(R.id.edit_1)).setText(cm);
        ((TextView) a.findViewById(R.id.edit_2)).setText(kg);
        a.findViewById(R.id.sg_btn).performClick();
        return shadowOf(a).getNextStartedActivity().getStringExtra("dymtestresult");
    }

    @Test
    public void bmiBands() throws Exception {
        signIn("7010");
        // BMI is weight / height in metres squared: 53 / 1.7² = 53 / 2.89 ≈ 18.3, which is low.
        assertTrue(bmi("170", "53").startsWith("BMI偏低")); // 18.3
        assertTrue(bmi("170", "55").startsWith("BMI正常")); // 19.0
        assertTrue(bmi("170", "69").startsWith("BMI正常")); // 23.9
        // 70 / 2.89 ≈ 24.2, just past 23.9, so it is high.
        assertTrue(bmi("170", "70").startsWith("BMI偏高")); // 24.2
        // 72 / 1.6² = 72 / 2.56 ≈ 28.1, the highest band.
        assertTrue(bmi("160", "72").startsWith("BMI过高")); // 28.1
        // The server keeps the weight as 72.0 and the BMI 28.1 as the whole number 28.
        waitFor(() -> StubServer.store().get("bmis").toString().contains("user_id=7010, tizhong=72.0, shengao=160, bmi=28"));
    }

    @Test
    public void expertConsultationsOpenTheirThreads() throws Exception {
        Intent i = new Intent(app, ExpertConsultActivity.class).putExtra("userid", "101").putExtra("username", "李医生");
        Activity a = Robolectric.buildActivity(ExpertConsultActivity.class, i).setup().get();
        ListView list = ((PullDownView) a.findViewById(R.id.expertconsultlist_items)).getListView();
        waitFor(() -> list.getAdapter() != null);
        // Header views come before the data rows, so the first consultation is at the header count
        // and not at 0.
        int first = list.getHeaderViewsCount();
        assertEquals("李医生的咨询", text(a, R.id.title));
        assertTrue(row(list, first).contains("每天0.4毫克"));
        shadowOf(list).performItemClick(first);
        Intent n = shadowOf(a).getNextStartedActivity();
        assertEquals(PiazzaItemActivity.class.getName(), n.getComponent().getClassName());
        // Opening it starts the thread view with the consultation's id, "902".
        assertEquals("902", n.getStringExtra("id"));
    }
}
