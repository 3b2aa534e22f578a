/*
 * Tests the settings screen against a StubServer whose only app version has code 1. One test
 * reaches the screen from the main screen and checks its rows, support name, cache size and
 * notification toggle. The others cover rows hidden for "xz" and "cz" module signs, cache
 * clearing, both outcomes of the update check, and the score and recommend intents. click runs two
 * seconds of main looper clock before each tap and returns whatever activity the tap started.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.server.StubServer;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingForCZActivityTest {

	/**
	 * Every one of these rows must be visible when the screen is opened from the main screen.
	 */
	private static final int[] ROWS = {R.id.setting_clear_btn_layout, R.id.setting_notify_btn, R.id.setting_new_lead_layout, R.id.setting_aboutus_btn,
			R.id.setting_feedback_btn, R.id.setting_score_btn_layout, R.id.setting_recommend_btn, R.id.setting_update_btn_layout};
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// With only version 1 on the server the check reports the current version;
		// updateCheckAnswersBothWays adds version 2 to get an offer.
		server = TestSupport.server("{\"app_versions\": [{\"version_code\": 1, \"version_name\": \"1.0\", \"download_url\": \"/d/1.apk\"}]}");
		TestSupport.configure(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ActivityController<SettingForCZActivity> open(String sign) {
		return Robolectric.buildActivity(SettingForCZActivity.class, new Intent().putExtra("sign", sign)).setup();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	private static Intent click(Activity a, int id) {
		// Runs the tasks posted so far, plus two seconds of looper time, before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		a.findViewById(id).performClick();
		// Null when the tap started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void settingsFromMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.rightClick();
		// Built from the intent rightClick started, so the screen gets the same extras the main
		// screen sent.
		Activity a = Robolectric.buildActivity(SettingForCZActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		for (int id : ROWS) {
			assertTrue(shown(a, id));
		}
		assertEquals(ConfigureUtils.template_map.get("technicalSupport"), ((TextView) a.findViewById(R.id.setting_support_name)).getText().toString());
		// The size reads like "4.0K": digits, a dot, one digit, then K or M.
		assertTrue(((TextView) a.findViewById(R.id.setting_clear_cache_size)).getText().toString().matches("\\d+\\.\\d[KM]"));

		boolean on = Variable.IS_RECEIVE_NOTIFY;
		click(a, R.id.setting_notify_btn);
		assertEquals(!on, shown(a, R.id.btn_on_layout));
		assertEquals(on, shown(a, R.id.btn_off_layout));
		// The default passed is the old value, so the assertion fails if the preference was never
		// written.
		assertEquals(!on, SharedPreferenceService.getInstance(a).get("IS_RECEIVE_NOTIFY", on));
	}

	@Test
	public void mineModulesTrimRowsWhileOpen() throws Exception {
		JSONObject conf = new JSONObject(new String(java.nio.file.Files.readAllBytes(TestSupport.CONFIGURE.toPath()), "UTF-8"));
		// Adds two modules whose signs open this screen in the "xz" and "cz" variants; no api_host
		// rewrite is needed because nothing here is fetched.
		conf.getJSONArray("modules").put(new JSONObject("{\"sign\": \"xz\", \"ui\": \"MineForXZ\"}")).put(new JSONObject("{\"sign\": \"cz\", \"ui\": \"MineForCZ\"}"));
		TestSupport.configure(conf);
		// The screen changes this shared list while it is open; after destroy it must be back at
		// this size, or later screens would see missing rows.
		int whole = Variable.solidify.size();

		ActivityController<SettingForCZActivity> xz = open("xz");
		// The "xz" variant hides score, feedback and recommend but keeps update; the "cz" variant
		// does the opposite for update and score.
		assertFalse(shown(xz.get(), R.id.setting_score_btn_layout) || shown(xz.get(), R.id.setting_feedback_btn) || shown(xz.get(), R.id.setting_recommend_btn));
		assertTrue(shown(xz.get(), R.id.setting_update_btn_layout));
		xz.destroy();
		assertEquals(whole, Variable.solidify.size());

		ActivityController<SettingForCZActivity> cz = open("cz");
		assertFalse(shown(cz.get(), R.id.setting_update_btn_layout));
		assertTrue(shown(cz.get(), R.id.setting_score_btn_layout));
		cz.destroy();
		assertEquals(whole, Variable.solidify.size());
	}

	@Test
	public void clearingEmptiesCachedPages() {
		FinalDb fdb = FinalDb.create(Robolectric.buildActivity(Activity.class).get());
		// new char[4096] is all NUL, so the replace gives 4096 'x' characters: 4096 / 1024 shows
		// as "4.0K".
		Util.save(fdb, DBListBean.class, new String(new char[4096]).replace('\0', 'x'), "http://list");
		Activity a = open("setting").get();
		TextView size = (TextView) a.findViewById(R.id.setting_clear_cache_size);
		assertEquals("4.0K", size.getText().toString());
		click(a, R.id.setting_clear_btn);
		assertEquals("0.0K", size.getText().toString());
		// The "1 = 1" condition matches every row, so an empty result means every cached page was
		// removed.
		assertTrue(fdb.findAllByWhere(DBListBean.class, "1 = 1").isEmpty());
	}

	@Test
	public void updateCheckAnswersBothWays() throws Exception {
		Activity a = open("setting").get();
		click(a, R.id.setting_update_btn);
		assertTrue(TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));

		// Added to the live server data, so the next check sees a higher version code than before.
		server.data.getJSONArray("app_versions").put(new JSONObject("{\"version_code\": 2, \"version_name\": \"1.1\", \"download_url\": \"/d/2.apk\"}"));
		click(a, R.id.setting_update_btn);
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted so the download activity has started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The relative download_url is resolved against the server's base URL.
		assertEquals(server.baseUrl() + "/d/2.apk", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void scoreAndRecommendIntents() {
		Activity a = open("setting").get();
		Intent score = click(a, R.id.setting_score_btn);
		assertEquals(Intent.ACTION_VIEW, score.getAction());
		assertEquals("market://details?id=" + a.getPackageName(), score.getDataString());
		// Recommend starts a chooser; the actual share intent travels inside EXTRA_INTENT.
		Intent share = click(a, R.id.setting_recommend_btn).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.setting_recommend_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
