/*
 * Drives the plaza's feed, thread detail, reply, new-thread and category screens against the stub
 * server, whose "threads" list both seeds the content and records what the app sends. The private
 * helpers open a screen and wait for its loading view to go, type and send a reply and wait for
 * its toast and row, and find rows by text after laying the list out. feedParserRules, the one
 * test that edits that list, puts it back afterwards.
 */
package com.pellavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.PullDownView;
import com.pellavio.json.PiazzaJson;
import com.pellavio.piazza.entity.PiazzaEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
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

/** The plaza's jobs from the feed to a new thread, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest extends AppTestBase {
	private Context ctx;

	@Before
	public void setUp() {
		// The application context, used for every PiazzaJson call and every intent built here.
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void feedListsThreadsRefreshesPagesAndRetries() throws Exception {
		signUp();
		for (int i = 0; i < 12; i++) {
			// Twelve threads posted through the app's own call as the new user; only the content,
			// "第" + i + "帖", differs.
			new PiazzaJson().setBangNewthread(ctx, "0", "第" + i + "帖", Constants.Userid, "0", "7", "0", "", "0", "0", "1", "");
		}
		Tab1Activity a = feed();
		final ListView list = ((PullDownView) a.findViewById(R.id.list_items)).getListView();
		rowOf(list, "第11帖"); // shows the end of the list: the feed asks for its next page
		// read from here on without laying the list out, which would ask for yet another page during the refresh
		waitFor(() -> contents(list).contains("第1帖"));
		for (int i = 0; i < 12; i++) { // each thread of both pages shows once
			// Exactly once each: a page merged twice, or an overlap between pages, would show as a
			// count of 2.
			assertEquals(1, java.util.Collections.frequency(contents(list), "第" + i + "帖"));
		}
		// The refresh puts in a new adapter, so waiting on adapter identity tells when it has
		// landed.
		final Object first = list.getAdapter();
		a.onRefresh();
		waitFor(() -> list.getAdapter() != first);
		assertTrue(contents(list).contains("第11帖"));
		// The loading view is put into its failed state by hand; a click then retries the load,
		// which ends with the view gone.
		View loading = a.findViewById(R.id.loading);
		((com.pellavio.base.LoadingView) loading).loadFail();
		loading.performClick();
		waitFor(() -> loading.getVisibility() == View.GONE);
	}

	@Test
	public void rowOpensThreadWithPostsAndReplies() throws Exception {
		Tab1Activity a = feed();
		final ListView list = ((PullDownView) a.findViewById(R.id.list_items)).getListView();
		// A thread from the stub server's seed data.
		int row = rowOf(list, "经期手脚冰凉");
		// The list wraps its rows adapter in a HeaderViewListAdapter; the wrapped one is the
		// adapter that binds the rows.
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		((android.widget.BaseAdapter) rows).notifyDataSetChanged(); // bound again, an attested writer keeps her plain name
		layOut(list);
		assertTrue(texts(list).contains("王医生"));
		// row is an adapter position, headers included, as rowOf returns it.
		list.performItemClick(null, row, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(PiazzaItemActivity.class.getName(), open.getComponent().getClassName());
		// The seeded thread's id reaches the detail screen as the "id" extra.
		assertEquals("901", open.getStringExtra("id"));
		PiazzaItemActivity d = detail("901");
		List<String> shown = texts(d.findViewById(R.id.list_weibo));
		assertTrue(shown.contains("经期手脚冰凉，大家有什么好办法？"));
		assertTrue(shown.contains("喝点红糖姜茶，睡前泡泡脚"));
	}

	@Test
	public void replyIsSentAndShownEmptyRefusedLoggedOutLogsIn() throws Exception {
		// Signed out, the send button leads to login instead of posting.
		PiazzaItemActivity out = detail("902");
		out.findViewById(R.id.fabu_bt).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		signUp();
		PiazzaItemActivity d = detail("902");
		d.findViewById(R.id.fabu_bt).performClick();
		// Empty text is refused with a toast before anything is sent.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		reply(d, "谢谢医生的回答");
		assertTrue(texts(d.findViewById(R.id.list_weibo)).contains("谢谢医生的回答"));
		Map<String, Object> post = lastPost("902");
		assertEquals("谢谢医生的回答", post.get("content"));
		// A top-level reply stores its parent as the string "null", not as a missing value.
		assertEquals("null", post.get("parent"));
	}

	@Test
	public void replyWithPictureUploadsItAndShowsIt() throws Exception {
		signUp();
		PiazzaItemActivity d = detail("901");
		// An 800 × 600 PNG in the cache dir, handed to the detail screen as if the picker had
		// returned it.
		File png = new File(ctx.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		d.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		reply(d, "配图回复");
		// The post's picurl is an address on the upload server, so the picture was uploaded before
		// the post.
		String pic = (String) lastPost("901").get("picurl");
		assertTrue(pic, pic.startsWith("http://upload.example/files/"));
		ListView list = (ListView) d.findViewById(R.id.list_weibo);
		// rowOf gives an adapter position; subtracting the first visible position turns it into a
		// child index.
		View row = list.getChildAt(rowOf(list, "配图回复") - list.getFirstVisiblePosition());
		// The row's picture view carries the address as its tag.
		assertEquals(pic, row.findViewById(R.id.content_pic).getTag());
	}

	@Test
	public void moreMenuFavouritesAndReports() throws Exception {
		signUp();
		PiazzaItemActivity d = detail("904");
		d.findViewById(R.id.ib_more).performClick();
		// The more menu is a popup window; its list is found inside the popup's content view.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_foot_more);
		menuItem(menu, "收藏").performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		menuItem(menu, "举报").performClick();
		// Reporting asks for confirmation in a dialog, waited for here; its positive button sends
		// the report.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareGoesToTheAppAndIsRecorded() throws Exception {
		signUp();
		PiazzaItemActivity d = detail("901");
		// shares is absent from the store until the first share, so the count then starts at zero.
		int before = StubServer.store().containsKey("shares") ? ((List<?>) StubServer.store().get("shares")).size() : 0;
		d.findViewById(R.id.ib_weixin).performClick();
		// The toast says the target app isn't installed, yet the share is still recorded on the
		// server.
		assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());
		waitFor(() -> StubServer.store().containsKey("shares") && ((List<?>) StubServer.store().get("shares")).size() > before);
		// Exactly one new record for the one click.
		assertEquals(before + 1, ((List<?>) StubServer.store().get("shares")).size());
	}

	@Test
	public void newThreadIsPostedAndShowsInTheFeed() throws Exception {
		signUp();
		// bangbang_id 35 is checked below to come back on the posted thread.
		Intent i = new Intent(ctx, FabuActivity.class).putExtra("contitle", "闲聊").putExtra("context", "说出你的想法")
				.putExtra("datatag", "7").putExtra("bangbang_id", "35");
		FabuActivity f = Robolectric.buildActivity(FabuActivity.class, i).setup().get();
		f.findViewById(R.id.fabu_bt).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.fabu_edit)).setText("新帖：今天心情不错");
		f.findViewById(R.id.fabu_bt).performClick();
		waitFor(f::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		// The first page of the newest threads, read from the server through the app's parser; the
		// new thread must be first.
		List<PiazzaEntity> feed = new PiazzaJson().getPlazaListData(ctx, 1, 0, "id", "new");
		assertEquals("新帖：今天心情不错", feed.get(0).content);
		assertEquals("35", feed.get(0).bangbang_id);
	}

	@Test
	public void categoryPickerOpensFromTheTitleAndStartsAThread() throws Exception {
		Intent i = new Intent(ctx, FabuActivity.class).putExtra("contitle", "闲聊").putExtra("datatag", "7");
		FabuActivity f = Robolectric.buildActivity(FabuActivity.class, i).setup().get();
		// Tapping the title opens the category picker.
		f.findViewById(R.id.title).performClick();
		assertEquals(MamabfabuActivity.class.getName(),
				shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		MamabfabuActivity m = Robolectric.buildActivity(MamabfabuActivity.class).setup().get();
		GridView grid = (GridView) m.findViewById(R.id.fabu_gridView);
		// The third cell, position 2, is the category 问医生, passed on as the next screen's
		// contitle.
		grid.performItemClick(null, 2, 0);
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals("问医生", next.getStringExtra("contitle"));
		// The picker closes itself after starting the form.
		assertTrue(m.isFinishing());
	}

	@Test
	public void feedRowOpensPictureUserPageAndForum() throws Exception {
		signUp();
		new PiazzaJson().setBangNewthread(ctx, "0", "带图的帖子", Constants.Userid, "0", "7", "0", "seed-pic", "0",
				"0", "1", "");
		Tab1Activity a = feed();
		final ListView list = ((PullDownView) a.findViewById(R.id.list_items)).getListView();
		View row = list.getChildAt(rowOf(list, "带图的帖子"));
		row.findViewById(R.id.content_pic).performClick();
		// The stored name "seed-pic" is turned into the full upload address before the picture
		// viewer gets it.
		assertEquals("http://upload.example/files/seed-pic", shadowOf(a).getNextStartedActivity().getStringExtra("pic_url"));
		row.findViewById(R.id.user_pic).performClick();
		// The avatar opens the poster's page, keyed by their user id.
		assertEquals(Constants.Userid, shadowOf(a).getNextStartedActivity().getStringExtra("userid"));
		row.findViewById(R.id.from_btn).performClick();
		assertEquals(RecommendActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Feed parser: every "created" must be a number, or the page is lost; a thread without user or posts ends the list. */
	@Test
	public void feedParserRules() throws Exception {
		// The stub server's live list, so the change below is seen by the app's next request.
		List<Map<String, Object>> threads = (List<Map<String, Object>>) StubServer.store().get("threads");
		Map<String, Object> odd = new HashMap<String, Object>(threads.get(0));
		odd.put("id", "990");
		// One thread with a non-number "created" makes the whole page parse to null.
		odd.put("created", "昨天");
		threads.add(odd);
		try {
			assertNull(new PiazzaJson().getPlazaListData(ctx, 1, 0, "id", "new"));
		} finally {
			// Removed in finally, so the odd thread can't leak into later tests sharing the store.
			threads.remove(odd);
		}
		// The private parser is called by reflection, so its rules are tested without a server.
		Method parse = PiazzaJson.class.getDeclaredMethod("jsonToPiazzaEntityIndexs", String.class);
		parse.setAccessible(true);
		String ok = "{\"id\":1,\"user\":{\"realname\":\"a\"},\"posts\":[]}";
		// ok, a thread without user, ok: the list stops at the second, so the last ok is not kept
		// and the size is 1.
		List<?> l = (List<?>) parse.invoke(new PiazzaJson(), "{\"status\":0,\"data\":{\"list\":[" + ok + ",{\"id\":2,\"posts\":[]},"
				+ ok + "]}}");
		assertEquals(1, l.size());
		// A thread with a user but no posts ends the list the same way.
		l = (List<?>) parse.invoke(new PiazzaJson(), "{\"status\":0,\"data\":{\"list\":[" + ok + ",{\"id\":2,\"user\":{}}]}}");
		assertEquals(1, l.size());
	}

	private Tab1Activity feed() throws Exception {
		final Tab1Activity a = Robolectric.buildActivity(Tab1Activity.class).setup().get();
		// The loading view gone is the sign that the first page is in.
		waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		return a;
	}

	private PiazzaItemActivity detail(String id) throws Exception {
		Intent i = new Intent(ctx, PiazzaItemActivity.class).putExtra("id", id);
		final PiazzaItemActivity d = Robolectric.buildActivity(PiazzaItemActivity.class, i).setup().get();
		waitFor(() -> d.findViewById(R.id.loading).getVisibility() == View.GONE);
		return d;
	}

	private void reply(final PiazzaItemActivity d, String text) throws Exception {
		((EditText) d.findViewById(R.id.fabu_edit)).setText(text);
		d.findViewById(R.id.fabu_bt).performClick();
		// Both conditions: the toast alone could come before the list is rebuilt with the new
		// reply.
		waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()) && texts(d.findViewById(R.id.list_weibo)).contains(text));
	}

	/** The threads the feed's adapter holds, in order. */
	private static List<String> contents(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Only thread items count, so header and footer items are skipped; nothing is laid
			// out, so no page is requested.
			if (list.getItemAtPosition(i) instanceof PiazzaEntity) {
				out.add(((PiazzaEntity) list.getItemAtPosition(i)).content);
			}
		}
		return out;
	}

	/**
	 * The last entry of the thread's posts, the one the latest reply appended; null when no thread
	 * has that id.
	 */
	private static Map<String, Object> lastPost(String thread) {
		for (Map<String, Object> t : (List<Map<String, Object>>) StubServer.store().get("threads")) {
			if (t.get("id").equals(thread)) {
				List<Map<String, Object>> posts = (List<Map<String, Object>>) t.get("posts");
				return posts.get(posts.size() - 1);
			}
		}
		return null;
	}

	private static View menuItem(ListView menu, String label) {
		for (int i = 0; i < menu.getCount(); i++) {
			// Each row is built anew through the adapter with no view to reuse, not taken from the
			// laid-out popup.
			View v = menu.getAdapter().getView(i, null, menu);
			if (texts(v).contains(label)) {
				return v;
			}
		}
		// Fails the test with the label when no row has it.
		throw new AssertionError(label);
	}

	private static int rowOf(ListView list, String text) {
		// Laying out makes the rows, and showing the list's end can make the feed ask for its next
		// page.
		layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			for (String s : texts(list.getChildAt(i))) {
				if (s.contains(text)) {
					// Child index plus first visible position gives the adapter position.
					return i + list.getFirstVisiblePosition();
				}
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}
}
