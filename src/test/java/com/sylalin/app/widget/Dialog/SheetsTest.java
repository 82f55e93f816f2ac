/*
 * Shows two pop-ups inside CustomDialog over a plain activity and records, through the selection
 * listener, the intent action that each button reports. The share sheet is filled from
 * ShareManager's list before it is shown. The recommendation needs no list and is checked both by
 * what it reports and by the browser activity it starts.
 */
package com.sylalin.app.widget.Dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.activity.MyBrowseActivity;
import com.sylalin.app.controller.ShareManager;
import com.sylalin.app.data.Entry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share sheet and the calendar's pop-ups, inside CustomDialog as their hosts show them. */
@RunWith(RobolectricTestRunner.class)
public class SheetsTest extends AppTestBase {
    /**
     * JUnit creates a new instance for each test, so each test gets its own host and an empty
     * list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds the actions in the order the buttons reported them.
     */
    private final List<String> chosen = new ArrayList<String>();

    /** The sheet lists the share targets; a target or cancel reports its action to the host. */
    @Test
    public void shareSheetReportsTheChosenAction() {
        CustomDialog sheet = new CustomDialog(host, new DialogShare(host));
        sheet.setSelectionListener((Entry e, boolean selected) -> chosen.add(e.getIntent().getAction()));
        sheet.populate(ShareManager.getShareList(host));
        sheet.show();
        GridView targets = (GridView) sheet.findViewById(R.id.gv_share_type);
        layOut(targets);
        // The first target's submit button reports the first share entry, and cancel reports next.
        targets.getChildAt(0).findViewById(R.id.btn_submit).performClick();
        sheet.findViewById(R.id.btn_cancel).performClick();
        assertEquals("com.sylalin.app.intent.action.share.weixin", chosen.get(0));
        assertEquals("com.sylalin.app.intent.action.operation.cancel", chosen.get(1));
    }

    /** The recommendation opens the shop page in the app's browser and tells its host. */
    @Test
    public void recommendationOpensTheShop() {
        CustomDialog tip = new CustomDialog(host, new DialogRecommendYimajin(host));
        tip.setSelectionListener((Entry e, boolean selected) -> chosen.add(e.getIntent().getAction()));
        tip.show();
        tip.findViewById(R.id.btn_ok).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("com.pellavio.intent.action.url", open.getAction());
        assertEquals("http://shop.example/", open.getStringExtra("httpUrl"));
        // Resolving the intent through the package manager checks that the URL action reaches the
        // app's browser.
        assertEquals(MyBrowseActivity.class.getName(), host.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // The host is told exactly once, in addition to the page being opened.
        assertEquals(1, chosen.size());
    }
}
