/*
 * Runs the video player layout inside a plain Robolectric activity and checks four things: start
 * and end ads that count down before the video URL is handed back or the screen is finished, taps
 * that toggle the controls, a seek bar drag, and sizes that follow the orientation. setUp points
 * the app configuration at a local server and initialises the app utilities. It then attaches the
 * layout and logs every listener callback into calls, so tests can compare both which callbacks
 * came and their order. tearDown stops the layout's run flag, its network receiver, the shared
 * image loader and the server, so no state carries over to the next test.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.TestSupport;
import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.List;

import static com.zenbefen.android.factory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video player view hosted in a plain activity, as a video screen hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewLayoutTest {
	/**
	 * Never fetched by the tests; it only has to come back unchanged through loadVideoUrl.
	 */
	private static final String VIDEO = "http://127.0.0.1/program.mp4";
	private StubServer server;
	private VideoViewLayout video;
	/**
	 * Fixed callbacks log their own name, and loadVideoUrl logs the URL it received.
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server("{}");
		TestSupport.configure(server);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InitUtil.init(activity);
		video = new VideoViewLayout(activity);
		activity.setContentView(video);
		video.setVideoUrl(VIDEO);
		video.setOnVideoLayoutListener(new VideoViewLayout.VideoLayoutListener() {
			public void fullScreen() {
				calls.add("fullScreen");
			}

			public void back() {
				calls.add("back");
			}

			public void share() {
				calls.add("share");
			}

			public void comment() {
				calls.add("comment");
			}

			public void finish() {
				calls.add("finish");
			}

			public void loadVideoUrl(String url) {
				calls.add(url);
			}
		});
		// Runs the work posted to the main looper, so the layout is measured and its startup
		// messages have run before any test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		video.setRun(false);
		video.unregisterNetChangeReceiver();
		ImageLoader.getInstance().destroy();
		server.stop();
	}

	/**
	 * Sends one ad to the layout, where when is "start" or "end" and time is the countdown length
	 * as text.
	 */
	private void ad(String when, String type, String material, String time) {
		AdBean bean = new AdBean();
		bean.setType(type);
		bean.setMaterial(material);
		bean.setTime(time);
		video.initAd(when, bean);
	}

	/**
	 * The cast is unchecked, so the caller's variable type picks T, and a wrong id type fails only
	 * where the view is used.
	 */
	private <T extends View> T view(int id) {
		return (T) video.findViewById(id);
	}

	/**
	 * The event is sent straight to the view, bypassing the window, with equal down and event
	 * times and meta state 0.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * A down and an up at the same point, with no move in between, count as a tap rather than a
	 * drag.
	 */
	private void tap() {
		touch(video, MotionEvent.ACTION_DOWN, 10, 10);
		touch(video, MotionEvent.ACTION_UP, 10, 10);
	}

	@Test
	public void startAdCountsDownThenLoadsTheVideo() throws Exception {
		ad("start", "image", server.baseUrl() + "/img/start.png", "3000");
		TextView time = view(R.id.ad_time);
		// Once the countdown text appears, calls is still empty, so the video is not requested
		// while the ad runs.
		assertTrue(waitFor(() -> time.getText().toString().contains("秒")));
		assertTrue(calls.isEmpty());
		// By the time the first callback arrives, it must be the video URL and the ad layout must
		// be hidden.
		assertTrue(waitFor(() -> !calls.isEmpty()));
		assertEquals(VIDEO, calls.get(0));
		assertEquals(View.GONE, video.getAdLayout().getVisibility());
	}

	@Test
	public void gifStartAdGoesThroughTheGifLoader() throws Exception {
		ad("start", "image", server.baseUrl() + "/img/start.gif", "1000");
		assertTrue(waitFor(() -> !calls.isEmpty()));
		// A .gif ad still leaves a drawable in the ad image and the countdown visible.
		assertNotNull(((ImageView) view(R.id.ad_img)).getDrawable());
		assertEquals(View.VISIBLE, view(R.id.ad_time).getVisibility());
		assertEquals(VIDEO, calls.get(0));
	}

	@Test
	public void failingAdPictureLoadsTheVideoAtOnce() throws Exception {
		// The server has no /missing.png, so the load fails: the video is requested at once, and
		// the countdown never appears.
		ad("start", "image", server.baseUrl() + "/missing.png", "5000");
		assertTrue(waitFor(() -> !calls.isEmpty()));
		assertEquals(VIDEO, calls.get(0));
		assertEquals(View.GONE, view(R.id.ad_time).getVisibility());
		assertEquals(View.GONE, video.getAdLayout().getVisibility());
	}

	@Test
	public void endAdFinishes() throws Exception {
		ad("end", "image", server.baseUrl() + "/img/end.png", "1000");
		assertTrue(waitFor(() -> !calls.isEmpty()));
		// An end ad ends with finish alone, without asking for the video.
		assertEquals("[finish]", calls.toString());
	}

	@Test
	public void tapsShowAndHideTheControls() {
		View bar = view(R.id.bottom_bar);
		tap();
		// One tap shows the bottom bar and the next hides it again.
		assertEquals(View.VISIBLE, bar.getVisibility());
		tap();
		assertEquals(View.GONE, bar.getVisibility());
	}

	/** In a landscape window the bar reads current time | seek bar | end time. */
	@Test
	public void landscapeSeekBarDragSeeksInProportion() {
		// The landscape qualifier and the resize dispatch make the window measure again, so the
		// bar gets its landscape layout with a real width.
		RuntimeEnvironment.setQualifiers("+land");
		((ShadowViewRootImpl) Shadow.extract(video.getViewRootImpl())).callDispatchResized();
		video.onOrientationLandscape();
		// Gives the video view a length of 120000 ms, so a seek has something to scale against.
		shadowOf(video.getVideoView()).setDuration(120000);
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar bar = view(R.id.seek_bar);
		assertTrue(bar.getWidth() > 0);
		assertTrue(view(R.id.end_time).getLeft() >= bar.getRight());
		// x lies a quarter of the way along the track, with padding excluded, so the progress
		// should land near 250 when the maximum is 1000.
		int y = bar.getHeight() / 2, x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 4;
		// The press starts at 0 and moves to x before release, so the drag covers the whole
		// movement.
		touch(bar, MotionEvent.ACTION_DOWN, 0, y);
		touch(bar, MotionEvent.ACTION_MOVE, x, y);
		touch(bar, MotionEvent.ACTION_UP, x, y);
		assertEquals(250, bar.getProgress(), 5);
		// Position equals duration times progress over 1000; for example, progress 250 gives
		// 120000 * 250 / 1000 = 30000 ms.
		assertEquals(120000 * bar.getProgress() / 1000, video.getVideoView().getCurrentPosition());
	}

	@Test
	public void volumeIconMutesAndUnmutes() {
		// The AudioManager comes from the layout's own context, so the mute state read here is the
		// one the icon changed.
		AudioManager am = (AudioManager) video.getContext().getSystemService(Context.AUDIO_SERVICE);
		view(R.id.volume_icon).performClick();
		assertTrue(am.isStreamMute(AudioManager.STREAM_MUSIC));
		view(R.id.volume_icon).performClick();
		assertTrue(!am.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void orientationSizesFollowTheRatio() {
		video.setRatioWidth(16);
		video.setRatioHeight(9);
		video.onOrientationLandscape();
		shadowOf(Looper.getMainLooper()).idle();
		// In landscape the height is Variable.WIDTH and the width scales by 16/9; for example, a
		// WIDTH of 1080 gives 1920 by 1080.
		assertEquals(Variable.WIDTH * 16 / 9, video.getVideoView().getWidth());
		assertEquals(Variable.WIDTH, video.getVideoView().getHeight());
		assertEquals(View.VISIBLE, view(R.id.top_bar).getVisibility());
		video.onOrientationPortrait();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Variable.WIDTH, video.getVideoView().getWidth());
		// In portrait the height uses integer division; for example, 1080 * 9 / 16 = 607.
		assertEquals(Variable.WIDTH * 9 / 16, video.getVideoView().getHeight());
		assertEquals(View.GONE, view(R.id.top_bar).getVisibility());
	}
}
