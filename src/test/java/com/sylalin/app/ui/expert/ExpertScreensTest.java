/*
 * Walks through the screens of the experts tab, each fed by the replacement server, by clicking
 * views and checking the intent each click starts. The tests build on shared helpers: home() waits
 * until categories and hot questions have loaded, category() opens the first category from that
 * home, and profile() fetches an expert through ExpertManager and launches the profile with that
 * data. The public launch and next are also used by other screen tests. Gestures are built from
 * MotionEvents, so pull-to-refresh and the drag grid receive whole touch sequences.
 */
package com.sylalin.app.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.activity.FabuActivity;
import com.pellavio.activity.LoginActivity;
import com.pellavio.activity.MyBrowseActivity;
import com.pellavio.entity.User;
import com.sylalin.app.controller.ExpertManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The experts tab against the replacement server: home, categories, profiles, institutions, applications. */
@RunWith(RobolectricTestRunner.class)
public class ExpertScreensTest extends AppTestBase {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The home shows banners, categories and hot questions, pages on pull-up; asking needs a login. */
    @Test
    public void homeShowsCategoriesQuestionsAndPages() throws Exception {
        IndexActivity home = home();
        // PullToRefreshListView wraps the ListView whose rows hold the questions, so rows are read
        // from that inner view.
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_expert)).getRefreshableView();
        assertTrue(texts(list).contains("李医生"));
        assertTrue(texts(home.findViewById(R.id.mv_horn)).contains("专家在线答疑，欢迎提问"));
        // Two banners are expected in the pager.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.myvp)).getAdapter().getCount());
        // A drag upward from near the list's bottom asks for the next page. The server has none,
        // so the screen answers with a toast.
        pullUp(home.findViewById(R.id.lv_expert));
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.btn_publish).performClick();
        // While signed out, the ask button starts the login screen instead of the form.
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** A category lists the experts of its first tag, another tag its own; "apply" opens the form. */
    @Test
    public void categoryListsExpertsByTag() throws Exception {
        ExpertSmallSortActivity sorts = category();
        ListView list = ((PullToRefreshListView) sorts.findViewById(R.id.lv_expertdatas)).getRefreshableView();
        // Only the first two tabs are visited.
        for (int i = 0; i < 2; i++) {
            View tab = tabs(sorts).getChildAt(i);
            tab.performClick();
            boolean both = texts(tab).contains("痛经"); // 痛经 has two experts, 月经不调 one
            // The first expert is listed under both tags and the second only under the tag named
            // above. On the other tab, both is false, so the wait lasts until the second expert is
            // no longer listed.
            waitFor(() -> texts(list).contains("李医生") && texts(list).contains("王医生") == both);
        }
        sorts.findViewById(R.id.bt_select).performClick();
        assertEquals(ExpertApplyActivity.class.getName(), next(sorts).getComponent().getClassName());
    }

    /** A tag dragged onto another in the popup keeps its new place the next time the category opens. */
    @Test
    public void draggedTagOrderPersists() throws Exception {
        ExpertSmallSortActivity sorts = category();
        // The tag list opens as a PopupWindow, which is reached through the application shadow.
        sorts.findViewById(R.id.btn_tags_down).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The modify button is pressed before the drag in the grid below.
        content.findViewById(R.id.btn_expert_tags_dialog_modify).performClick();
        GridView grid = (GridView) content.findViewById(R.id.dragGridView);
        // After layOut the grid's cells exist, and getChildAt needs them.
        layOut(grid);
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        // All events of one gesture share this down time.
        long t = SystemClock.uptimeMillis();
        touch(grid, t, MotionEvent.ACTION_DOWN, first);
        // 400 ms pass while the finger rests on the first tag, before it moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(grid, t, MotionEvent.ACTION_MOVE, second);
        touch(grid, t, MotionEvent.ACTION_UP, second);
        // The order is checked on a category opened afresh, so it must have been stored, not only
        // kept in this popup.
        popup.dismiss();
        ExpertSmallSortActivity again = category();
        // The first tag was dragged onto the second, so the tag that was second now comes first.
        assertEquals("痛经", ((TextView) tabs(again).getChildAt(0).findViewById(R.id.tv_experttag)).getText().toString());
    }

    /** A profile shows the expert and its answers, follows, counts a like, and asks the expert. */
    @Test
    public void profileShowsExpertAndCountsLike() throws Exception {
        // Following and liking need a signed-in user.
        signUp();
        ExpertInfoActivity info = profile("101");
        waitFor(() -> texts(info.findViewById(R.id.lv_advice)).containsAll(List.of("李医生", "张老师", "备孕三个月了，叶酸每天吃多少合适？")));
        info.findViewById(R.id.img_specialist_add).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView likes = (TextView) info.findViewById(R.id.tv_specialist_up);
        // The like count is read before the click, so the check needs no fixed starting value.
        int before = Integer.parseInt(likes.getText().toString());
        info.findViewById(R.id.specialist_clinic_up).performClick();
        // Each poll first runs 200 ms of main-thread work, because the count only changes once
        // that work has run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return likes.getText().toString().equals(String.valueOf(before + 1));
        });
        info.findViewById(R.id.llayout_publish).performClick();
        Intent ask = next(info);
        assertEquals(FabuActivity.class.getName(), ask.getComponent().getClassName());
        // The question form is addressed to this expert through the expertuid extra.
        assertEquals("101", ask.getStringExtra("expertuid"));
    }

    /** The institution shows its name and experts; an expert opens that expert's profile. */
    @Test
    public void institutionShowsItsExperts() throws Exception {
        // Profile 103 is linked to an institution, whose name appears in its list together with
        // the consult and topic counts.
        ExpertInfoActivity info = profile("103");
        waitFor(() -> texts(info.findViewById(R.id.lv_advice)).containsAll(List.of("健康营养中心", "咨询(1)", "话题(1)")));
        info.findViewById(R.id.rlayout_institution).performClick();
        // The institution screen is launched from the intent that the click started.
        ORGActivity org = launch(ORGActivity.class, next(info));
        assertEquals("健康营养中心", ((TextView) org.findViewById(R.id.tv_institution_name)).getText().toString());
        // One banner is expected for the institution.
        assertEquals(1, ((ViewPager) org.findViewById(R.id.myvp)).getAdapter().getCount());
        GridView staff = (GridView) org.findViewById(R.id.gv_expert);
        // The staff grid is laid out so that its first cell exists to be clicked.
        layOut(staff);
        assertTrue(texts(staff).contains("张老师"));
        staff.getChildAt(0).performClick();
        assertEquals(ExpertInfoActivity.class.getName(), next(org).getComponent().getClassName());
    }

    /** The application wants every field, uploads the proof photo, and is sent. */
    @Test
    public void applicationChecksFieldsUploadsAndSends() throws Exception {
        signUp();
        // With a null intent, Robolectric supplies a default one.
        ExpertApplyActivity apply = launch(ExpertApplyActivity.class, null);
        apply.findViewById(R.id.bt_ok).performClick();
        // The form is sent empty, so it refuses with a toast and stays open.
        assertEquals("姓名、机构、号码、介绍不能为空", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.upload_pic).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The neutral button is the choice that starts a picker for a result; the test then reads
        // that request.
        choice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the click's queued main-thread work so that the picker request has been made.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
        // A 40×40 PNG is written to a temporary file, because the app reads the chosen file and
        // uploads it.
        File photo = File.createTempFile("proof", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file back as the picker's answer, with RESULT_OK.
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) apply.findViewById(R.id.et_name)).setText("赵医生");
        ((EditText) apply.findViewById(R.id.et_company)).setText("城市妇幼医院");
        ((EditText) apply.findViewById(R.id.et_iphone)).setText("13800001111");
        ((EditText) apply.findViewById(R.id.et_introduction)).setText("妇科医生");
        // Each poll clicks send again, so the test does not depend on when the upload finishes.
        // The loop stops once the activity finishes after a successful send.
        waitFor(() -> {
            apply.findViewById(R.id.bt_ok).performClick();
            return apply.isFinishing();
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server store keeps every application, and the last one is this test's. Its picture
        // address comes from the upload, so it starts with http.
        List<Map<String, Object>> sent = (List<Map<String, Object>>) StubServer.store().get("applications");
        assertEquals("赵医生", sent.get(sent.size() - 1).get("realname"));
        assertTrue(((String) sent.get(sent.size() - 1).get("picurl")).startsWith("http"));
    }

    /** The meetings list opens from the experts' browser page; a meeting opens its page. */
    @Test
    public void consultationsListMeetings() throws Exception {
        // The browser page is opened with ref set to expert, the way the experts' pages open it.
        Intent page = new Intent(ctx, MyBrowseActivity.class).putExtra("ref", "expert")
                .putExtra("httpUrl", "http://www.site.example/info/consult/1");
        MyBrowseActivity browser = launch(MyBrowseActivity.class, page);
        browser.findViewById(R.id.btn_all).performClick();
        // The meetings list is launched from the intent that btn_all started.
        ConsultationActivity meetings = launch(ConsultationActivity.class, next(browser));
        ListView list = (ListView) meetings.findViewById(R.id.lv_consultation);
        layOut(list);
        assertTrue(texts(list).contains("经期饮食答疑"));
        // Row 1 is the second meeting, and its page address ends in 2.
        list.getChildAt(1).performClick();
        Intent open = next(meetings);
        assertEquals("http://www.site.example/info/consult/2", open.getStringExtra("httpUrl"));
    }

    private IndexActivity home() throws Exception {
        IndexActivity home = launch(IndexActivity.class, null);
        GridView grid = (GridView) home.findViewById(R.id.gv_sort);
        // Loading is complete once both categories and the hot-question list have arrived, and
        // callers rely on that.
        waitFor(() -> grid.getAdapter().getCount() == 2 && texts(home.findViewById(R.id.lv_expert)).contains("李医生"));
        return home;
    }

    private ExpertSmallSortActivity category() throws Exception {
        IndexActivity home = home();
        GridView grid = (GridView) home.findViewById(R.id.gv_sort);
        layOut(grid);
        grid.getChildAt(0).performClick();
        // Clicking the first category cell must start the category screen, which is launched from
        // that intent.
        return launch(ExpertSmallSortActivity.class, next(home));
    }

    /**
     * The profile receives its expert as an extra. The data is first fetched as the app fetches
     * it, then passed as Serializable.
     */
    private ExpertInfoActivity profile(String userid) throws Exception {
        User expert = new User();
        expert.userid = userid;
        final Object[] got = new Object[1];
        ExpertManager.getInstance(ctx).getExpertInfoRequest(expert, (code, data) -> got[0] = data);
        waitFor(() -> got[0] != null);
        Intent intent = new Intent(ctx, ExpertInfoActivity.class)
                .putExtra("com.sylalin.app.intent.extra.Expert.Data", (java.io.Serializable) got[0]);
        return launch(ExpertInfoActivity.class, intent);
    }

    private static ViewGroup tabs(Activity sorts) {
        // The tag bar's first child is the row that holds one view per tag.
        ViewGroup gallery = (ViewGroup) sorts.findViewById(R.id.horizontal_title);
        return (ViewGroup) gallery.getChildAt(0);
    }

    private static void touch(View grid, long t, int action, View at) {
        // Builds one touch 5 px inside the target cell's top-left corner, in the grid's
        // coordinates, with the gesture's shared down time. The event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, at.getLeft() + 5, at.getTop() + 5, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at mid-width, 5 px above the view's bottom.
        float x = v.getWidth() / 2f, y = v.getHeight() - 5;
        // Sends 13 events: a down at i = 0, moves for i = 1 to 11, and an up at i = 12. Each comes
        // 20 ms after and 40 px above the one before, so the finger travels 480 px upward in 240
        // ms.
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x, y - i * 40, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    public static <T extends Activity> T launch(Class<T> c, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are ready to click.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    public static Intent next(Activity a) throws Exception {
        // Waits until a start is recorded, then removes it, so repeated calls return successive
        // starts in order.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
