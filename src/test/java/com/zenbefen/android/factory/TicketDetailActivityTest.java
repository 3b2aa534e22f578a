/*
 * Tests the show detail screen against a StubServer holding show "2" and three comments, two of
 * them on content_id "2". showsTheShow checks the loaded fields. detailRules first points the app
 * at a stopped server to reach the failure layout, retries against a fresh one, then covers
 * content expansion, dialing, sharing and the comment count refreshed on resume. open builds the
 * screen with the extras ShowListAdapter uses and runs InitUtil.init.
 */
package com.zenbefen.android.factory;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.zenbefen.android.factory.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketDetailActivityTest {

	/**
	 * Only the two comments with content_id "2" count toward this show; the one on "9" must not.
	 */
	private static final String DATA = "{\"shows\": [{\"id\": \"2\", \"title\": \"雷雨\", \"show_time\": \"12-24 20:00\", \"venue\": \"小剧场\","
			+ " \"address\": \"孙文中路\", \"content\": \"<p>话剧</p>\", \"tel\": \"0760-1\"}],"
			+ " \"comments\": [{\"content_id\": \"2\"}, {\"content_id\": \"2\"}, {\"content_id\": \"9\"}]}";

	@Test
	public void showsTheShow() throws Exception {
		TestSupport.configure(TestSupport.server(DATA));
		TicketDetailActivity a = open().get();
		assertTrue(waitFor(() -> text(a, R.id.title).equals("雷雨")));
		assertEquals("12-24 20:00", text(a, R.id.show_time));
		assertEquals("小剧场", text(a, R.id.venue));
		assertEquals("孙文中路", text(a, R.id.address));
		// The HTML content is rendered with its tags removed; trim drops the whitespace the
		// paragraph adds.
		assertEquals("话剧", text(a, R.id.content).trim());
	}

	@Test
	public void detailRules() throws Exception {
		StubServer down = TestSupport.server(DATA);
		TestSupport.configure(down);
		// Configured and then stopped, so the first load fails and the failure layout appears.
		down.stop();
		ActivityController<TicketDetailActivity> controller = open();
		TicketDetailActivity a = controller.get();
		View failure = a.findViewById(R.id.loading_failure_layout);
		assertTrue(waitFor(() -> failure.getVisibility() == View.VISIBLE));
		// A fresh server on a new port is configured before the retry, so the retry tap uses the
		// current configuration.
		TestSupport.configure(TestSupport.server(DATA));
		failure.performClick();
		assertTrue(waitFor(() -> text(a, R.id.title).equals("雷雨")));

		TextView content = a.findViewById(R.id.content);
		a.findViewById(R.id.detail_content_layout).performClick();
		assertEquals("收回", text(a, R.id.open_close_content));
		// Expanded content has no line limit; collapsed it is limited to 3 lines.
		assertEquals(Integer.MAX_VALUE, content.getMaxLines());
		a.findViewById(R.id.detail_content_layout).performClick();
		assertEquals("详情", text(a, R.id.open_close_content));
		assertEquals(3, content.getMaxLines());

		a.findViewById(R.id.dial_layout).performClick();
		// Item 0 of the dial dialog starts ACTION_CALL with the show's tel as a tel: URI.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0760-1", call.getDataString());

		a.findViewById(R.id.share_img).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.getString(R.string.share_by_user)));

		// Pausing and resuming reloads the comment count; with two matching comments it shows "2".
		controller.pause().resume();
		assertTrue(waitFor(() -> "2".equals(text(a, R.id.comment_list_count))));
		assertEquals(View.VISIBLE, a.findViewById(R.id.comment_list_count).getVisibility());
	}

	/** Opened as ShowListAdapter opens it: the module's sign and the show's id. */
	private static ActivityController<TicketDetailActivity> open() {
		ActivityController<TicketDetailActivity> c = Robolectric.buildActivity(TicketDetailActivity.class,
				new Intent().putExtra("sign", "ticket").putExtra("id", "2")).setup();
		InitUtil.init(c.get());
		return c;
	}

	private static String text(TicketDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
