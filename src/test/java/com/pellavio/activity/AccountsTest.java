/*
 * Exercises the account screens end to end: each test drives real activities with Robolectric,
 * types into their fields, clicks, then checks the toast, the next activity started, the static
 * Constants or the stub server's store. Many steps finish on background work, so the tests wait
 * through waitFor instead of asserting at once.
 */
package com.pellavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.personal.activity.PersonalDynamicActivity;
import com.pellavio.rili.Gongong;
import com.ralrazo.CalendarTesting;
import com.ralrazo.controller.CalendarManger;
import com.sylalin.app.push.PsPushUserData;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Sign-up, login, third-party sign-in, settings, profile editor, logout and the personal page. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestBase {
    /**
     * Peeks first so that waiting doesn't consume the intent, then takes it off the queue; fails
     * after waitFor's minute if nothing starts.
     */
    private static Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void signUpSendsTheCodeThenMakesTheAccount() throws Exception {
        // A number no account has, so the sign-up can't clash with one made by another test.
        String phone = newPhone();
        Activity signup = Robolectric.setupActivity(SignupActivity.class);
        type(signup, R.id.signinphonenumber, phone);
        type(signup, R.id.signinpassword, "secret1"); // the whole password at once, as when pasted
        // The repeat-password row must be visible once the password is in, or its field couldn't
        // be filled as a user would.
        assertEquals(View.VISIBLE, signup.findViewById(R.id.mypassagainLinearLayout).getVisibility());
        type(signup, R.id.signinpasswordagain, "secret1");
        signup.findViewById(R.id.signinnextbt).performClick();
        Intent check = nextStarted();
        assertEquals(SignupCheckupActivity.class.getName(), check.getComponent().getClassName());
        // The phone reaches the checkup screen as the "name" extra.
        assertEquals(phone, check.getStringExtra("name"));

        Activity checkup = Robolectric.buildActivity(SignupCheckupActivity.class, check).setup().get();
        // The resend button opens in its countdown state.
        assertTrue(((TextView) checkup.findViewById(R.id.againsendbt)).getText().toString().startsWith("重新发送（"));
        // The code is taken from the stub server's record for this phone.
        type(checkup, R.id.signincode, (String) ((Map<?, ?>) StubServer.store().get("mobilecodes")).get(phone));
        checkup.findViewById(R.id.signinloginbutton).performClick();
        // A finished sign-up leads to Tab2Activity, with a token now set.
        assertEquals(Tab2Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotEquals("", Constants.YR_TOKEN);
    }

    @Test
    public void signUpChecksItsInputsBeforeSending() {
        Activity signup = Robolectric.setupActivity(SignupActivity.class);
        // Seven digits is too short for a phone number; each of the three presses below must stop
        // at its own check.
        type(signup, R.id.signinphonenumber, "1380000");
        signup.findViewById(R.id.signinnextbt).performClick();
        assertEquals("手机号码不正确，请重新输入", toast());
        type(signup, R.id.signinphonenumber, newPhone());
        // Five characters, one fewer than the six the message asks for.
        type(signup, R.id.signinpassword, "12345");
        signup.findViewById(R.id.signinnextbt).performClick();
        assertEquals("密码不能少于6位，请重新输入", toast());
        type(signup, R.id.signinpassword, "secret1");
        // Differs from "secret1", so only the repeat check can fail now.
        type(signup, R.id.signinpasswordagain, "123457");
        signup.findViewById(R.id.signinnextbt).performClick();
        assertEquals("二次密码输入不一致，请重新输入", toast());
        // None of the refused presses started an activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginOpensTheRedirectAndRemembersTheAccount() throws Exception {
        String phone = signUp();
        // Kept before leaveClean clears Constants.Userid, since the calendar sync below is looked
        // up by it.
        String userid = Constants.Userid;
        leaveClean();
        // Besides the cleared statics, the app's own logout runs, so the day below is recorded
        // signed out.
        PsPushUserData.Logout();
        CalendarManger cm = CalendarTesting.freshCalendar();
        int[] d = CalendarTesting.day(-3);
        cm.onClickUpadte(d[0], d[1], d[2]);
        cm.onClickCellAddIcon("TYPE_SPORTS", 13, null, null); // recorded while signed out
        // The redirect intent is where LoginActivity goes after a successful login, as checked
        // below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("redirectIntentKey", new Intent(RuntimeEnvironment.getApplication(), Personal_settingActivity.class));
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.myloginbt).performClick(); // both fields empty: no account has an empty email
        // The login answer comes from background work, so the test waits for the toast instead of
        // asserting.
        waitFor(() -> "账号或密码错误".equals(toast()));
        // Clears the first toast, so the next wait can only match one from the wrong password.
        ShadowToast.reset();
        type(login, R.id.loginutanaacct, phone);
        type(login, R.id.loginutanpsw, "wrong99");
        login.findViewById(R.id.myloginbt).performClick();
        waitFor(() -> "账号或密码错误".equals(toast()));

        type(login, R.id.loginutanpsw, "secret1");
        login.findViewById(R.id.myloginbt).performClick();
        assertEquals(Personal_settingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotEquals("", Constants.YR_TOKEN);
        // Same shape as the store's day keys: for 2025, 3, 2 it gives "2025-03-02".
        String day = String.format("%d-%02d-%02d", d[0], d[1], d[2]);
        waitFor(() -> { // the sign-in syncs the calendar
            Map<?, ?> all = (Map<?, ?>) StubServer.store().get("dateinfo");
            // dateinfo maps user id to a map keyed by day; either level may be missing until the
            // sync lands.
            return all != null && all.get(userid) != null && ((Map<?, ?>) all.get(userid)).containsKey(day);
        });
        Activity again = Robolectric.setupActivity(LoginActivity.class);
        // A new login screen comes up with the last account's phone already filled in.
        assertEquals(phone, ((TextView) again.findViewById(R.id.loginutanaacct)).getText().toString());
    }

    @Test
    public void thirdPartySignInEndsInTheStandInsCancel() throws Exception {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // sinaweibobt and qqbt both end in the cancelled-authorisation toast; tencenweibobt
        // instead opens QQWeiboLoginActivity.
        login.findViewById(R.id.sinaweibobt).performClick();
        assertEquals("授权取消", toast());
        // Reset, so the next assertion sees qqbt's toast and not the earlier one.
        ShadowToast.reset();
        login.findViewById(R.id.qqbt).performClick();
        assertEquals("授权取消", toast());
        login.findViewById(R.id.tencenweibobt).performClick();
        assertEquals("com.pellavio.base.QQWeiboLoginActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheUserAndSendLoggedOutUsersToLogin() throws Exception {
        Activity loggedOut = Robolectric.setupActivity(Personal_settingActivity.class);
        // Signed out, the user info row is gone and the edit entry leads to login.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.setting_user_info).getVisibility());
        loggedOut.findViewById(R.id.setting_my_edit_data_text).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signUp();
        Activity settings = Robolectric.setupActivity(Personal_settingActivity.class);
        // Signed in, the row shows Constants.Username, the name set by sign-up.
        assertEquals(Constants.Username, ((TextView) settings.findViewById(R.id.setting_user_info_text)).getText().toString());
        settings.findViewById(R.id.setting_my_edit_data_text).performClick();
        assertEquals(PersonInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void profileEditorSavesNameAndBabyStatus() throws Exception {
        signUp();
        String userid = Constants.Userid;
        Activity info = Robolectric.setupActivity(PersonInfoActivity.class);
        type(info, R.id.info_realname, "小花");
        ((android.widget.RadioGroup) info.findViewById(R.id.info_baby_status)).check(R.id.info_status_2);
        type(info, R.id.info_baby_time, "2025-06-01");
        info.findViewById(R.id.rilizyqueding).performClick();
        // The screen finishing is the cue that the save is done.
        waitFor(info::isFinishing);
        assertEquals("小花", Constants.Username);
        // The date lands in the first entry of the server user's babysetting list, under
        // pregnancy.
        Map<?, ?> baby = (Map<?, ?>) ((java.util.List<?>) userOnServer(userid).get("babysetting")).get(0);
        assertEquals("2025-06-01", baby.get("pregnancy"));
        assertEquals("怀孕中", userOnServer(userid).get("babytime")); // the stage that the profile and feed rows show
    }

    private static Map<?, ?> userOnServer(String userid) {
        // Linear search of the store's users by userid; null when none matches, and the callers
        // then fail with a NullPointerException.
        for (Object u : (java.util.List<?>) StubServer.store().get("users")) {
            if (userid.equals(((Map<?, ?>) u).get("userid"))) {
                return (Map<?, ?>) u;
            }
        }
        return null;
    }

    @Test
    public void logoutUploadsTheCalendarWithTheTokenThenClearsIt() throws Exception {
        signUp();
        String userid = Constants.Userid;
        // The calendar is written straight into Gongong's entities: a DAYConut value naming the
        // day with a trailing comma, and the day's own JSON under that day.
        Gongong.updateEntityvalue("DAYConut", "2025-03-05,");
        Gongong.updateEntityvalue("2025-03-05", "{\"is_period_start\":\"1\"}");
        Activity settings = Robolectric.setupActivity(Personal_settingActivity.class);
        settings.findViewById(R.id.setting_out_login_text).performClick();
        // The logout asks for confirmation; the positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The token ends up empty rather than null after logout.
        assertEquals("", Constants.YR_TOKEN);
        Map<?, ?> days = (Map<?, ?>) ((Map<?, ?>) StubServer.store().get("dateinfo")).get(userid);
        // The day written above reached the server under this user's id, so the upload happened as
        // part of the logout.
        assertTrue(days.containsKey("2025-03-05"));
    }

    @Test
    public void personalPageShowsProfileAndDynamics() throws Exception {
        signUp();
        // The name and birthday are set on the server before the page loads, so the page has them
        // to show.
        new com.pellavio.json.CalendarJson().editUserInfo(RuntimeEnvironment.getApplication(), "小米", "1990-01-01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDynamicActivity.class)
                .putExtra("userid", Constants.Userid);
        Activity page = Robolectric.buildActivity(PersonalDynamicActivity.class, intent).setup().get();
        android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.list_view);
        // Rows load in the background; the wait lasts until the adapter holds more than two.
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("个人中心", ((TextView) page.findViewById(R.id.info_expertpersonal)).getText().toString());
        assertEquals("小米", ((TextView) page.findViewById(R.id.user_txt)).getText().toString());
        assertTrue(((com.pellavio.personal.activity.entity.UserDynamic) list.getItemAtPosition(1)).type == 32);
    }

    /** A staff member's page lists their seed thread and reply, under the counts of their lists. */
    @Test
    public void staffPageListsSeedThreadAndReply() throws Exception {
        // User "101" comes from the stub server's seed data, not from a sign-up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDynamicActivity.class).putExtra("userid", "101");
        Activity page = Robolectric.buildActivity(PersonalDynamicActivity.class, intent).setup().get();
        android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.list_view);
        // The rows' texts are joined by "|" and matched with (?s), so the pattern can span line
        // breaks; the three parts must appear in this order.
        waitFor(() -> String.join("|", texts(list)).matches("(?s).*评价 1  咨询 1 .*专栏：经期保健十问.*每天0.4毫克.*"));
    }
}
