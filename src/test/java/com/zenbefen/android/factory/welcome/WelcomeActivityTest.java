/*
 * Runs the splash activity against a local server, with each test choosing the configure data.
 * With empty data the splash finishes and starts the main activity. The second test, in one
 * sequence, covers no network, an unreadable configure file, an ad with a time, a pause and resume
 * during the ad, and a tap on the ad. splash() sets up the server and configuration before the
 * activity is built, and idle() moves the main looper's clock, which runs the splash's delayed
 * steps.
 */
package com.zenbefen.android.factory.welcome;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.zhongshan.R;
import com.zenbefen.android.factory.MainActivity;
import com.zenbefen.android.factory.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Only splash() sets this field, and stop() uses it after every test, so each test must call
	 * splash() at least once.
	 */
	private StubServer server;

	@After
	public void stop() {
		server.stop();
	}

	private WelcomeActivity splash(String data) throws Exception {
		server = TestSupport.server(data);
		TestSupport.configure(server);
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void reachesMainActivity() throws Exception {
		WelcomeActivity welcome = splash("{}");
		// Polls until the splash finishes, then checks that the activity it started is the main
		// one.
		assertTrue(TestSupport.waitFor(welcome::isFinishing));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkUnreadableConfigureAndAd() throws Exception {
		// No network: the alert offers to open the network settings.
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back after the no-network step.
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network is the no-connection state the splash checks when it starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否打开网络连接？", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the messages posted by the click without moving the clock.
		idle(0);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
		// The network is restored before the next activity is built, so the later steps see a
		// connection.
		shadowOf(cm).setActiveNetworkInfo(net);

		// An unreadable configure: the error dialog's button closes the splash.
		FileOutputStream out = app.openFileOutput(ConfigureUtils.FILE_NAME, 0);
		out.write("{broken".getBytes());
		out.close();
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The dialog's content holds one group; its third child holds the button, which is clicked
		// below.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) buttons.getChildAt(2)).getChildAt(0).performClick();
		assertTrue(welcome.isFinishing());

		// A cached ad with AD_TIME 2 shows, then leaves after 2 seconds (frames not moving the clock).
		ShadowChoreographer.setPaused(true);
		welcome = splash("{\"ad\": {\"pic\": \"/img/ad\", \"link\": \"http://127.0.0.1/page\", \"time\": \"2\"}}");
		View ad = welcome.findViewById(R.id.ad_layout);
		assertTrue(TestSupport.waitFor(() -> ad.getVisibility() == View.VISIBLE));
		// After 1900 ms nothing has started yet; 100 ms more reaches 2000, which is the ad time
		// "2" in seconds.
		idle(1900);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		idle(100);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// Leaving and coming back while the ad shows: the main activity opens once.
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		View ad3 = left.get().findViewById(R.id.ad_layout);
		assertTrue(TestSupport.waitFor(() -> ad3.getVisibility() == View.VISIBLE));
		// Pausing and resuming while the ad shows must not schedule a second start of the main
		// activity.
		left.pause().resume();
		assertTrue(TestSupport.waitFor(left.get()::isFinishing));
		idle(5000);
		// After 5000 ms more there is exactly one started activity, since the second read returns
		// null.
		assertNotNull(shadowOf(left.get()).getNextStartedActivity());
		assertNull(shadowOf(left.get()).getNextStartedActivity());

		// A tap on the ad opens the main activity and the ad link.
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View ad2 = welcome.findViewById(R.id.ad_layout);
		assertTrue(TestSupport.waitFor(() -> ad2.getVisibility() == View.VISIBLE));
		ad2.performClick();
		// The tap starts two activities in order: first the ad link as data, then the main
		// activity.
		assertEquals("http://127.0.0.1/page", shadowOf(welcome).getNextStartedActivity().getDataString());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
