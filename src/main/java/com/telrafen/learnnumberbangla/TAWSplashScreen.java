package com.telrafen.learnnumberbangla;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash layout for splashDelay ms (3 s), then opens the loading screen.
 */
public class TAWSplashScreen extends Activity 
{
	//set splash screen on how long you want this to be displayed
	private long splashDelay = 3000;
	private Timer timer;
	
    /** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	      super.onCreate(savedInstanceState);
	      
	      //request for full screen 
	      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		  
		  setContentView(R.layout.taw_splash_screen);
		  
		  // TimerTask runs on the Timer's own background thread, not the UI thread; finish() and
		  // startActivity() are called from there.
		  TimerTask task = new TimerTask()	{

		    	//splash screen displays for 3 seconds. and kill at the same time
				@Override
		        public void run(){
					finish();
					Intent mainIntent = new Intent().setClass(TAWSplashScreen.this, TAWLoadingScreen.class);
					startActivity(mainIntent);
		       }
		    };
		    
		   //launch the new activity
		    timer = new Timer();
		    // Fires once; cancelled in onDestroy, so it does not fire once the screen is gone.
		    timer.schedule(task, splashDelay);
	      
	      
	  }
	  
	  @Override
	  protected void onDestroy()
	  {
	      super.onDestroy();
	      timer.cancel();
	  }
	  
	  /**
	   * Empty override; default handling applies.
	   */
	  @Override
	  public void onConfigurationChanged(Configuration newConfig)
	  {
	      super.onConfigurationChanged(newConfig);
	  }

}
