/*
 * Works as a manual harness rather than an assertion test. It steps the main looper until the
 * work-mode screen or the search button appears, or 30 seconds of wall time pass. It then prints
 * every visible non-empty text and draws the decor view into a 480×800 PNG, which the native
 * graphics mode fills with real pixels.
 */
package norravan.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start of the app (README): Robolectric, the host here, runs the launcher activity NorraVan
 * as Android would, lets the splash finish, prints the texts the screen shows and saves a
 * screenshot to target/start.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Environment.getExternalStorageDirectory().mkdirs();
		NorraVan activity = Robolectric.buildActivity(NorraVan.class).setup().get();
		final View splash = activity.getWindow().getDecorView();
		// The deadline is wall-clock time because the splash may wait on other threads, which need
		// real time to run.
		long end = System.currentTimeMillis() + 30000;
		while (activity.findViewById(R.id.workModeAcceptButton) == null
				&& activity.findViewById(R.id.buttonSearch) == null && System.currentTimeMillis() < end) {
			// Each pass runs posted main-thread work, then the sleep gives background threads time
			// before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Runs anything the last check left posted, so the printed texts and the picture show the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// No real window lays out the views, so an exact 480×800 measure and layout give them
		// bounds before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 does not change the pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
		// subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("| " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
