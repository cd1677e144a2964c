/*
 * Each test commits the upgrade preference, starts the drawing activity, creates its surface, then
 * drives it with touches. It checks pixels of freshly drawn frames, or the sound pool, media
 * player and dialog shadows. touch and pixel convert content coordinates to screen coordinates
 * with LEFT and SCALE, mirroring the manager's mapping, so a button rect's centre lands on that
 * button. tearDown destroys the surface so the render thread started by createSurface does not
 * outlive the test.
 */
package com.telrafen.learnnumberbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The book, through the drawing activity and its surface view: touches at the buttons' screen
 * positions and frames drawn as the render thread draws them. 1920x1080 letterboxes the
 * 1200x800 content at left 150 and scale 1.35.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class BookTest
{
	/**
	 * 1920/1200 is 1.6 and 1080/800 is 1.35, and the smaller scale wins. The content is then 1620
	 * wide, leaving 300 pixels, 150 per side, and the top stays 0.
	 */
	private static final float LEFT = 150, SCALE = 1.35f;
	//a point of the page, clear of the numeral
	private static final int PAGE_X = 600, PAGE_Y = 250;

	private ActivityController<TAWDrawingSurfaceActivity> m_controller;
	private TAWDrawingSurfaceActivity m_activity;
	private TAWDrawingSurfaceView m_view;

	@Before
	public void setUp()
	{
		AppStart.setUpDevice();
	}

	private void start(boolean bUpgraded) throws InterruptedException
	{
		// commit() writes synchronously, so the menu constructor reads the value just set.
		prefs().edit().putBoolean("learnnumberbanglaisupdated", bUpgraded).commit();
		m_controller = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class).setup();
		m_activity = m_controller.get();
		// createSurface waits until the first frame has painted, so pixel checks start on a drawn
		// page.
		m_view = AppStart.createSurface(m_activity);
	}

	@After
	public void tearDown()
	{
		if (m_view != null)
			m_view.surfaceDestroyed(m_view.getHolder());
	}

	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("LearnNumberBangla-pref", Context.MODE_PRIVATE);
	}

	private void touch(int nAction, int nX, int nY)
	{
		// The arguments are downTime, eventTime, action, x, y and metaState. Content (400,250)
		// becomes screen (690, 337.5).
		m_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, nAction, LEFT + nX * SCALE, nY * SCALE, 0));
		// Runs the work the touch posted to the main looper before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(Rect rect)
	{
		touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
		// The UP lands on the same button. It touches no stroke, because a button DOWN never
		// starts one.
		touch(MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
	}

	private void drag()
	{
		touch(MotionEvent.ACTION_DOWN, 400, PAGE_Y);
		// The line at PAGE_Y runs over PAGE_X, so pixel(PAGE_X, PAGE_Y) turns to the stroke
		// colour.
		touch(MotionEvent.ACTION_MOVE, 800, PAGE_Y);
	}

	private int pixel(int nX, int nY)
	{
		// Draws a whole new frame per call, so the value reflects every touch so far.
		return AppStart.drawFrame(m_view).getPixel((int) (LEFT + nX * SCALE), (int) (nY * SCALE));
	}

	private static int resource(String strName, String strType)
	{
		Context app = RuntimeEnvironment.getApplication();
		// Looks resources up by name, so the loops can build page_n and number_n.
		return app.getResources().getIdentifier(strName, strType, app.getPackageName());
	}

	//the page whose image colour shows in the page area, -1 for none
	private int pageShown()
	{
		int nShown = pixel(PAGE_X, PAGE_Y);
		for (int n = 0; n < 10; n++)
		{
			Bitmap page = BitmapFactory.decodeResource(m_activity.getResources(), resource("page_" + n, "drawable"));
			// Compares the unscaled image's pixel (5,5) with the frame's pixel at PAGE_X, PAGE_Y.
			// This only works while each page has the same colour at both points and the colours
			// differ between pages.
			if (page.getPixel(5, 5) == nShown)
				return n;
		}
		return -1;
	}

	private static int plays(int nPage)
	{
		ShadowSoundPool sounds = shadowOf(TAWContentManagerSound.getInstance().m_soundPool);
		// Counts playbacks of that numeral's resource in the shadow of the live pool.
		return sounds.getResourcePlaybacks(resource("number_" + nPage, "raw")).size();
	}

	private static AlertDialog clickContinue()
	{
		// After the positive button, the latest dialog is whatever the flow showed next, such as
		// the result message.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog)
	{
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void nextAndPrevTurnThroughTheTenPagesAndStopAtTheEnds() throws Exception
	{
		start(true);
		assertEquals(0, pageShown());
		assertEquals(1, plays(0));
		// PREV on page 0 neither changes the page nor plays number_0 again.
		tap(TAWBanglaBookMenu.RECT_PREV);
		assertEquals(0, pageShown());
		assertEquals(1, plays(0));
		for (int n = 1; n < 10; n++)
		{
			tap(TAWBanglaBookMenu.RECT_NEXT);
			assertEquals(n, pageShown());
			assertEquals(1, plays(n));
		}
		// NEXT past page 9 is ignored, with no new play of number_9.
		tap(TAWBanglaBookMenu.RECT_NEXT);
		assertEquals(9, pageShown());
		assertEquals(1, plays(9));
		tap(TAWBanglaBookMenu.RECT_PREV);
		assertEquals(8, pageShown());
	}

	@Test
	public void dragTracesWithTheLoopingSoundAndClearOrPageTurnErases() throws Exception
	{
		start(false);
		int nPage = pixel(PAGE_X, PAGE_Y);
		//a touch that starts outside the page traces nothing
		touch(MotionEvent.ACTION_DOWN, PAGE_X, 50);
		touch(MotionEvent.ACTION_MOVE, PAGE_X, PAGE_Y + 20);
		touch(MotionEvent.ACTION_UP, PAGE_X, PAGE_Y + 20);
		assertEquals(nPage, pixel(PAGE_X, PAGE_Y));

		drag();
		assertNotEquals(nPage, pixel(PAGE_X, PAGE_Y));
		MediaPlayer loop = TAWContentManagerSound.getInstance().m_mediaPlayerLoop;
		assertTrue(loop.isPlaying() && loop.isLooping());
		touch(MotionEvent.ACTION_UP, 800, PAGE_Y);
		// The UP made the manager stop and release this player, so its shadow reports END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());
		tap(TAWBanglaBookMenu.RECT_CLEAR);
		assertEquals(nPage, pixel(PAGE_X, PAGE_Y));

		drag();
		touch(MotionEvent.ACTION_UP, 800, PAGE_Y);
		// Turning forward and back clears the strokes, so the page colour returns.
		tap(TAWBanglaBookMenu.RECT_NEXT);
		tap(TAWBanglaBookMenu.RECT_PREV);
		assertEquals(nPage, pixel(PAGE_X, PAGE_Y));
	}

	@Test
	public void saveWritesThePageAsPngAndOpensTheViewerChooser() throws Exception
	{
		start(false);
		//no drawings folder yet: the spinner does not stay
		TAWDrawingSurfaceActivity.startScan();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		drag();
		touch(MotionEvent.ACTION_UP, 800, PAGE_Y);
		tap(TAWBanglaBookMenu.RECT_SAVE);

		// A single save produces exactly one timestamped PNG in the folder.
		File[] files = new File(Environment.getExternalStorageDirectory(), "hottiti/banglanumber").listFiles();
		assertEquals(1, files.length);
		byte[] png = Files.readAllBytes(files[0].toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(1200, saved.getWidth());
		assertEquals(800, saved.getHeight());
		// The PNG uses content coordinates with no scaling, so PAGE_X and PAGE_Y index it directly
		// and hit the stroke.
		assertEquals(Color.rgb(213, 0, 0), saved.getPixel(PAGE_X, PAGE_Y));
		// The scan after a save ends with a chooser intent being started.
		assertEquals(Intent.ACTION_CHOOSER, AppStart.waitForStartedActivity(m_activity).getAction());
	}

	@Test
	public void musicButtonAndActivityPauseAndResumeTheMusic() throws Exception
	{
		start(false);
		// setAccessible lets reflection read the field whatever its access level.
		Field field = TAWDrawingSurfaceActivity.class.getDeclaredField("m_mediaPlayerLearnBGM");
		field.setAccessible(true);
		MediaPlayer music = (MediaPlayer) field.get(m_activity);
		assertTrue(music.isPlaying() && music.isLooping());
		// (100,120) lies inside RECT_MUSIC, so this pixel tells the on and off images apart.
		int nOnImage = pixel(100, 120);

		tap(TAWBanglaBookMenu.RECT_MUSIC);
		assertFalse(music.isPlaying());
		assertNotEquals(nOnImage, pixel(100, 120));
		tap(TAWBanglaBookMenu.RECT_MUSIC);
		assertTrue(music.isPlaying());
		assertEquals(nOnImage, pixel(100, 120));

		m_controller.pause();
		assertFalse(music.isPlaying());
		m_controller.resume();
		assertTrue(music.isPlaying());
		//leaving the screen and coming back, on a player that refuses calls in a wrong state
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// The whole pause, stop, restart and resume sequence must bring the music back without any
		// call that the ASSERT behaviour rejects.
		m_controller.pause().stop().restart().resume();
		assertTrue(music.isPlaying());
	}

	@Test
	public void unpaidBookStopsAtFourAndThePurchaseFails() throws Exception
	{
		start(false);
		// Four NEXTs reach page 4. The fifth hits the free-page limit and opens the purchase
		// dialog instead.
		for (int n = 0; n < 5; n++)
			tap(TAWBanglaBookMenu.RECT_NEXT);
		assertEquals(4, pageShown());
		AlertDialog purchase = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(purchase).contains("upgrade"));
		// Payment is refused unless setPaymentAllowedForTest allowed it, so the result carries the
		// failure text and nothing unlocks.
		assertEquals("Purchase not completed: no payment was made.", message(clickContinue()));
		assertEquals(4, pageShown());
		assertFalse(prefs().getBoolean("learnnumberbanglaisupdated", false));

		tap(TAWBanglaBookMenu.RECT_BUY);
		// BUY shows a new dialog rather than reopening the earlier one.
		assertNotSame(purchase, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("upgrade"));
	}

	@Test
	public void paymentUnlocksThePagesAndRemovesBuyAndBanner() throws Exception
	{
		start(false);
		// (1100,120) lies inside RECT_BUY. Once the upgrade is bought the buy image is gone, so
		// this pixel changes.
		int nBuy = pixel(1100, 120);
		// mHelper is static, so this reaches the helper that the menu's billing object was built
		// with.
		TAWDrawingSurfaceActivity.mHelper.setPaymentAllowedForTest(true);
		for (int n = 0; n < 4; n++)
			tap(TAWBanglaBookMenu.RECT_NEXT);
		tap(TAWBanglaBookMenu.RECT_BUY);
		clickContinue();

		assertTrue(prefs().getBoolean("learnnumberbanglaisupdated", false));
		// Null means the ad view left the layout, not merely that it was hidden.
		assertNull(m_activity.findViewById(R.id.ad));
		assertNotEquals(nBuy, pixel(1100, 120));
		tap(TAWBanglaBookMenu.RECT_NEXT);
		assertEquals(5, pageShown());
	}

	@Test
	public void offlinePurchaseShowsTheConnectivityAlert() throws Exception
	{
		start(false);
		ConnectivityManager connectivity = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, pressing continue on the purchase dialog leads to the
		// connectivity alert.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(TAWBanglaBookMenu.RECT_BUY);
		assertEquals("Please Check Internet Connectivity ...!!!", message(clickContinue()));
	}

	@Test
	public void lifecycleEndsTheThreadStopsTheLoopAndReleasesImages() throws Exception
	{
		start(false);
		// A DOWN with no UP leaves the draw loop playing, so only the lifecycle can stop it.
		touch(MotionEvent.ACTION_DOWN, 400, PAGE_Y);
		MediaPlayer loop = TAWContentManagerSound.getInstance().m_mediaPlayerLoop;
		Bitmap page = TAWContentManagerImage.getInstance().getImage(R.drawable.page_0);

		m_view.surfaceDestroyed(m_view.getHolder());
		// Scans every live thread for an instance of the render thread class.
		assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof TAWDrawingSurfaceThread));
		m_controller.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());
		m_controller.destroy();
		// destroy released the image cache, which recycled the bitmap fetched earlier; a new
		// getImage decodes a fresh one.
		assertTrue(page.isRecycled());
		Bitmap again = TAWContentManagerImage.getInstance().getImage(R.drawable.page_0);
		assertFalse(again.isRecycled());
	}
}
