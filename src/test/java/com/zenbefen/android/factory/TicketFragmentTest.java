/*
 * Tests the show list fragment inside MainActivity against a StubServer with four shows, A to D.
 * The list adapter packs shows into rows of up to three cells, so cells reads visible cells row by
 * row and four shows make two rows. The tests cover opening from the menu and reaching the detail
 * screen, paging with Variable.DEFAULT_COUNT lowered to 3, rows cached while the server is down,
 * pull-to-refresh by synthetic touches, a failed and retried load-more, and the action bar. reset
 * restores the static page size and user token after each test, because the statics outlive a
 * single test.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.ShowListAdapter;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.PullListView;
import com.zenbefen.android.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenbefen.android.factory.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketFragmentTest {

	private static final String DATA = "{\"shows\": [{\"id\": \"1\", \"title\": \"A\"}, {\"id\": \"2\", \"title\": \"B\"},"
			+ " {\"id\": \"3\", \"title\": \"C\"}, {\"id\": \"4\", \"title\": \"D\"}]}";

	@After
	public void reset() {
		Variable.DEFAULT_COUNT = 20;
		Variable.SETTING_USER_TOKEN = "";
	}

	@Test
	public void showListFromMenu() throws Exception {
		TestSupport.configure(TestSupport.server(DATA));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		InitUtil.init(main);
		ListView menu = (ListView) main.getSlidingMenu().getMenu();
		// The position is the index of "ticket" in app_datas' key order, so the menu is assumed to
		// follow that map's iteration order.
		menu.performItemClick(null, new ArrayList<>(ConfigureUtils.app_datas.keySet()).indexOf("ticket"), 0);
		assertTrue(waitFor(() -> cells(main).size() == 4));
		assertEquals(Arrays.asList("A", "B", "C", "D"), cells(main));
		ListViewLayout list = find(main.getCurrentFragment().getView(), ListViewLayout.class);
		// Four shows at three per row: rows of 3 and 1.
		assertEquals(2, list.getAdapter().getCount());
		// Cell layout2 of row 0 is the second show, so the detail screen gets id "2".
		list.getAdapter().getView(0, null, list.getListView()).findViewById(R.id.layout2).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void pagingAndCache() throws Exception {
		StubServer server = TestSupport.server(DATA);
		MainActivity main = firstPageOfThree(server);
		ListViewLayout list = find(main.getCurrentFragment().getView(), ListViewLayout.class);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getListView().getAdapter();
		// The last item of the wrapping adapter is the load-more footer; tapping it fetches the
		// page that holds D.
		rows.getView(rows.getCount() - 1, null, list.getListView()).performClick();
		assertTrue(waitFor(() -> cells(main).size() == 4));
		assertEquals(Arrays.asList("A", "B", "C", "D"), cells(main));
		// Once all four shows are loaded, pull-to-load-more is switched off.
		assertFalse(list.getListView().isPullLoadEnable());

		int port = server.port();
		server.stop();
		MainActivity again = ticket();
		// With the server down, a fresh screen still shows three titles: the cached first page.
		assertTrue(waitFor(() -> cells(again).size() == 3));
		// an empty first page replaces the cached rows
		StubServer empty = new StubServer(port, new JSONObject("{\"shows\": []}"), TestSupport.CONFIGURE);
		empty.startServing();
		((TicketFragment) again.getCurrentFragment()).onLoadMore(find(again.getCurrentFragment().getView(), ListViewLayout.class), true);
		assertTrue(waitFor(() -> cells(again).isEmpty()));
		empty.stop();
	}

	@Test
	public void pullFromShowAndFailedLoadMore() throws Exception {
		StubServer server = TestSupport.server(DATA);
		MainActivity main = firstPageOfThree(server);
		ListViewLayout list = find(main.getCurrentFragment().getView(), ListViewLayout.class);
		PullListView listView = list.getListView();
		// Changed on the server so the refresh shows a visible difference.
		server.data.getJSONArray("shows").getJSONObject(0).put("title", "A2");
		// Child 1 rather than 0, since the list's first child is its header.
		View show = listView.getChildAt(1).findViewById(R.id.layout1);
		int[] at = new int[2];
		int[] from = new int[2];
		show.getLocationInWindow(at);
		listView.getLocationInWindow(from);
		// The touch point is relative to the list: the cell's horizontal center, 5 px below its
		// top.
		float x = at[0] - from[0] + show.getWidth() / 2f, y = at[1] - from[1] + 5;
		long t = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of height/30 each end a third of the list's height lower, for example 30 px
		// steps to 300 px on a 900 px list.
		for (int i = 1; i <= 10; i++) {
			listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * listView.getHeight() / 30f, 0));
		}
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + listView.getHeight() / 3f, 0));
		assertTrue(waitFor(() -> cells(main).get(0).equals("A2")));
		// No detail screen started, so the drag that began on a cell was not taken as a tap.
		assertNull(shadowOf(main).getNextStartedActivity());

		int port = server.port();
		server.stop();
		TextView footer = (TextView) listView.getChildAt(listView.getChildCount() - 1);
		footer.performClick();
		// After the failed load the footer returns to its load-more label, ready for a retry.
		assertTrue(waitFor(() -> "加载更多".equals(footer.getText().toString())));
		StubServer back = new StubServer(port, new JSONObject(DATA), TestSupport.CONFIGURE);
		back.startServing();
		footer.performClick();
		assertTrue(waitFor(() -> cells(main).size() == 4));
		// "A2" stays first because load-more only appends the next page, D, and keeps the
		// refreshed rows.
		assertEquals(Arrays.asList("A2", "B", "C", "D"), cells(main));
		back.stop();
	}

	@Test
	public void actionBar() throws Exception {
		StubServer server = TestSupport.server(DATA);
		TestSupport.configure(server);
		MainActivity main = ticket();
		HogeActionBar bar = find(main.getCurrentFragment().getView(), HogeActionBar.class);
		assertEquals("演出票务", find(bar, TextView.class).getText().toString());
		// Tag -2 is the left button, which opens the menu; tag 1 is the right button, which opens
		// settings by default.
		bar.findViewWithTag(-2).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		bar.findViewWithTag(1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.SettingForCZActivity", next.getComponent().getClassName());
		assertEquals("setting", next.getStringExtra("sign"));

		JSONObject conf = new JSONObject(new String(Files.readAllBytes(TestSupport.CONFIGURE.toPath()), "UTF-8"));
		conf.getJSONObject("template").put("api_host", server.baseUrl());
		JSONArray modules = conf.getJSONArray("modules");
		for (int i = 0; i < modules.length(); i++) {
			if ("ticket".equals(modules.getJSONObject(i).getString("sign"))) {
				// The ticket module's attributes change the title and make the right button run
				// the sign action.
				modules.getJSONObject(i).getJSONObject("attrs").put("navBarTitle", "票务").put("navigate_right_action", "goSign");
			}
		}
		TestSupport.configure(conf);
		// Needed for the sign action to reach the server; reset clears it afterwards.
		Variable.SETTING_USER_TOKEN = "u1";
		bar = find(ticket().getCurrentFragment().getView(), HogeActionBar.class);
		assertEquals("票务", find(bar, TextView.class).getText().toString());
		bar.findViewWithTag(1).performClick();
		assertTrue(waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
		bar.findViewWithTag(1).performClick();
		// The second tap on the same day gets a different toast than the first, so the server
		// keeps track of sign-ins.
		assertTrue(waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The show list on this server at three shows a page, once its first page shows. */
	private static MainActivity firstPageOfThree(StubServer server) throws Exception {
		// Must be set before the screen is built so that the first request asks for three shows.
		Variable.DEFAULT_COUNT = 3;
		TestSupport.configure(server);
		MainActivity main = ticket();
		InitUtil.init(main);
		assertTrue(waitFor(() -> cells(main).size() == 3));
		return main;
	}

	private static MainActivity ticket() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "ticket")).setup().get();
		// The result is ignored; callers that need rows poll through cells, which tolerates a
		// missing view.
		waitFor(() -> main.getCurrentFragment().getView() != null);
		return main;
	}

	/** The titles of the grid's visible cells, row by row. */
	private static List<String> cells(MainActivity main) {
		List<String> titles = new ArrayList<>();
		// With no fragment or view yet this gives an empty list, so waitFor conditions can poll
		// before the screen is up.
		View view = main.getCurrentFragment() == null ? null : main.getCurrentFragment().getView();
		if (view == null) {
			return titles;
		}
		ListViewLayout list = find(view, ListViewLayout.class);
		ShowListAdapter adapter = (ShowListAdapter) list.getAdapter();
		int[] cells = {R.id.layout1, R.id.layout2, R.id.layout3};
		int[] names = {R.id.show_name1, R.id.show_name2, R.id.show_name3};
		for (int r = 0; r < adapter.getCount(); r++) {
			// Passing no convertView builds a fresh row each time, reflecting the adapter's
			// current data.
			View row = adapter.getView(r, null, list.getListView());
			for (int c = 0; c < 3; c++) {
				// Only visible cells count: with four shows, row 0 gives A, B, C and row 1 gives
				// only D.
				if (row.findViewById(cells[c]).getVisibility() == View.VISIBLE) {
					titles.add(((TextView) row.findViewById(names[c])).getText().toString());
				}
			}
		}
		return titles;
	}

	/** The first view of that class, depth first. */
	static <T> T find(View view, Class<T> type) {
		// Checks the view itself first, then its children depth first, and returns null if nothing
		// matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
