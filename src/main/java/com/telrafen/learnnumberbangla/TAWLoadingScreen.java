/*
 * Shows a loading screen with its spinner made visible. After five seconds it finishes itself and
 * opens the drawing activity, so Back from there does not return here.
 */
package com.telrafen.learnnumberbangla;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TAWLoadingScreen extends Activity
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    //request for full screen 
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
	    setContentView(R.layout.taw_loading_screen);
	    
	    findViewById(R.id.mainSpinner1).setVisibility(View.VISIBLE);
	    
	    final int WAIT_TIME = 5000;
	    // The Handler is created on the main thread, so the delayed runnable runs on the UI
	    // thread.
	    new Handler().postDelayed(new Runnable()
	    {
	    	public void run()
	    	{
				finish();
				
				Intent mainIntent = new Intent(TAWLoadingScreen.this, TAWDrawingSurfaceActivity.class);
				TAWLoadingScreen.this.startActivity(mainIntent);
		    }
	    }, WAIT_TIME);
	       
    }
	    
	
}
