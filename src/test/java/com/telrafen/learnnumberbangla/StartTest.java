/*
 * The first test checks that the launcher chain visits the splash, loading and drawing screens in
 * that order, using the simple names AppStart.screens records, and that the drawing screen
 * requests landscape. The second builds the drawing activity without the upgrade flag, then with
 * it committed, and expects the ad view visible and then gone.
 */
package com.telrafen.learnnumberbangla;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The launcher flow, and the ad banner by purchase state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launcherOpensSplashThenLoadingThenDrawingScreen() throws Exception
	{
		ActivityController<TAWDrawingSurfaceActivity> controller = AppStart.startToDrawingScreen();
		assertEquals(Arrays.asList("TAWSplashScreen", "TAWLoadingScreen", "TAWDrawingSurfaceActivity"), AppStart.screens);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
	}

	@Test
	public void bannerLoadsOnlyForTheUnpurchasedApp()
	{
		AppStart.setUpDevice();
		TAWDrawingSurfaceActivity unpaid = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class).setup().get();
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ad).getVisibility());

		// Mode 0 is Context.MODE_PRIVATE, and commit() finishes before the second activity reads
		// the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("LearnNumberBangla-pref", 0).edit()
				.putBoolean("learnnumberbanglaisupdated", true).commit();
		TAWDrawingSurfaceActivity paid = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class).setup().get();
		assertEquals(View.GONE, paid.findViewById(R.id.ad).getVisibility());
	}
}
