/*
 * Runs the real launch path: StubServer.start serves stubs/server/data.json, WelcomeActivity runs
 * until it starts the next screen, and MainActivity is built from that intent. After ten seconds
 * of looper time, printTexts walks the visible view tree, and the decor view is drawn into a
 * bitmap with native graphics. The server is stopped in finally even when a step throws.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.welcome.WelcomeActivity;
import com.zenbefen.android.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: the server replacement on the shipped api_host's
 * port, the launcher activity until the main screen is up, its texts printed and a screenshot
 * saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Unlike TestSupport.server, this uses a fixed port and no configure call follows, so the
		// app keeps the configuration it ships with.
		StubServer server = StubServer.start(8700, new File("stubs/server/data.json"), TestSupport.CONFIGURE);
		try {
			final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// A one-element array lets the lambda store the intent it finds, since captured locals
			// must be effectively final.
			final Intent[] next = new Intent[1];
			TestSupport.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
			Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
			// The condition is never true, so this always runs all 200 rounds, about ten seconds
			// of looper clock, letting the main screen's loads finish; the result is ignored.
			TestSupport.waitFor(() -> false);
			View root = main.getWindow().getDecorView();
			System.out.println("Started " + main.getClass().getSimpleName() + "; the screen shows:");
			printTexts(root);
			// Sized to the decor view's laid-out size, so it captures exactly what was drawn.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/start.png");
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: target/start.png");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped so only visible wording is printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
