/*
 * Drives the app as a device would. setUpDevice supplies media info and the media provider,
 * startToDrawingScreen follows the launcher chain activity by activity, createSurface gives the
 * drawing view its surface, and drawFrame paints one screen-sized frame. BookTest and StartTest
 * reuse these static helpers, so the screens list and drawFrame's locking serve them too. The test
 * method chains the helpers, saves the frame as a PNG, then destroys the surface before the
 * activity.
 */
package com.telrafen.learnnumberbangla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.telrafen.learnnumberbangla.device.MediaProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: `mvn -B test -Dtest=AppStart`. Robolectric is the device; this does the device's part
 * (media info, the media provider, the surface and its frames) and follows the app from its
 * launcher activity to the drawing screen, then writes one frame to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		ActivityController<TAWDrawingSurfaceActivity> controller = startToDrawingScreen();
		TAWDrawingSurfaceView view = createSurface(controller.get());
		Bitmap frame = drawFrame(view);
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png (" + frame.getWidth() + "x" + frame.getHeight() + ")");
		// Destroying the surface ends the render thread, as BookTest checks, before the activity
		// lifecycle is torn down.
		view.surfaceDestroyed(view.getHolder());
		controller.pause().stop().destroy();
	}

	/** The screens that startToDrawingScreen went through, in order. */
	static final List<String> screens = new ArrayList<>();

	/** What the device has and Robolectric lacks: media that plays, and the media provider. */
	static void setUpDevice()
	{
		// Every media source reports a 2000 ms duration and a 0 ms preparation delay, so
		// MediaPlayer.create succeeds and players can start and loop.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
	}

	/** Device set-up, then the launcher activity and each activity it starts, to the drawing screen. */
	@SuppressWarnings("unchecked")
	static ActivityController<TAWDrawingSurfaceActivity> startToDrawingScreen() throws Exception
	{
		setUpDevice();
		screens.clear();
		// The walk starts from the manifest's launcher entry, not a fixed class, so it follows the
		// chain the device would.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (true)
		{
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			System.out.println("Screen: " + screen.getSimpleName());
			screens.add(screen.getSimpleName());
			// setup() runs create, start, postCreate, resume and visible, as a launch does.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			if (screen == TAWDrawingSurfaceActivity.class)
				return (ActivityController<TAWDrawingSurfaceActivity>) controller;
			// Each screen before the drawing one must start another; otherwise
			// waitForStartedActivity fails after about ten seconds of real time.
			intent = waitForStartedActivity(controller.get());
		}
	}

	/** Waits out the splash timer (real time) and the loading screen's handler (main looper). */
	static Intent waitForStartedActivity(Activity activity) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			// idleFor advances the looper's clock by 100 ms and runs what is due. The real sleep
			// below lets wall-clock timers fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(100);
		}
		throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
	}

	/** The device's surfaceCreated; returns once the render thread's first frame has initialized the book. */
	static TAWDrawingSurfaceView createSurface(TAWDrawingSurfaceActivity activity) throws InterruptedException
	{
		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.ad).getParent();
		TAWDrawingSurfaceView view = (TAWDrawingSurfaceView) parent.getChildAt(0);
		view.surfaceCreated(view.getHolder());
		// Pixel (0,0) stays 0, fully transparent, until something is drawn. The loop gives up
		// after 200 tries of 20 ms, about 4 seconds, and returns either way.
		for (int i = 0; i < 200 && drawFrame(view).getPixel(0, 0) == 0; i++)
			Thread.sleep(20);
		return view;
	}

	/** One screen-sized frame, drawn under the holder lock as the render thread does. */
	static Bitmap drawFrame(TAWDrawingSurfaceView view)
	{
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		Bitmap frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		// Holding the holder's monitor keeps onDraw from overlapping any other code synchronized
		// on the same holder.
		synchronized (view.getHolder())
		{
			view.onDraw(new Canvas(frame));
		}
		return frame;
	}
}
