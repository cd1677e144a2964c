package com.telrafen.learnnumberbangla;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.telrafen.learnnumberbangla.inappbilling.util.IabHelper;
import com.telrafen.learnnumberbangla.inappbilling.util.IabResult;

import java.io.File;
import java.io.IOException;

/**
 * Landscape screen that hosts the drawing surface and is also the media scanner client for saved
 * drawings. Static fields let static helpers and TAWInAppBilling reach this activity.
 */
public class TAWDrawingSurfaceActivity extends Activity implements MediaScannerConnection.MediaScannerConnectionClient
{
    private TAWDrawingSurfaceView m_surfaceView;
    private MediaPlayer m_mediaPlayerLearnBGM = null;
    private MediaPlayer m_mediaPlayerCurrent = null;
    private static MediaScannerConnection m_mediaScanner;
    private static String SCAN_PATH;
    private static Context m_context = null;
    private static ProgressDialog ringProgressDialog = null;
    protected AdView adView ;
    ViewGroup parent;
    static IabHelper mHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
        
       //request for full screen 
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	   
	   // Must be set before isOnline() below, which gets its system service through
	   // surfaceContext().
	   m_context = this;
	   
	   //set system resources manager for TAWContentManagerImage
	   TAWContentManagerImage.getInstance().setResources(getResources()); 
	   // The sound manager is given the application context, not this activity, so it does not
	   // hold a reference to this screen.
	   TAWContentManagerSound.getInstance().initSounds(getApplicationContext(), 4);
	   TAWContentManagerSound.getInstance().setApplicationContext(getApplicationContext());
	   //initialize background music for numbers learning
	   initLearnBGM();
       
       m_surfaceView = new TAWDrawingSurfaceView(this);
       m_surfaceView.setActivity(this);
       
       // Created here but connected only in startScan; this activity receives the connect and scan
       // callbacks.
       m_mediaScanner = new MediaScannerConnection(this, this);
       
       //inApp Purchase -
       //compute your public key and store it in base64EncodedPublicKey
       if(isOnline())
       {
	       String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	       
	       // Create the helper, passing it our context and the public key to verify signatures with
	       mHelper = new IabHelper(surfaceContext(), base64EncodedPublicKey);
	       
	       // Start setup. This is asynchronous and the specified listener will be called once setup completes.
	       mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
	       {
	           public void onIabSetupFinished(IabResult result) 
	           {
	               if (!result.isSuccess())
	               {
	            	   Log.d("learnnumberbanglaInAppBilling","In-app Billing setup failed: " + result);
	                   return;
	               }
	               else
	               {
	            	   Log.d("learnnumberbanglaInAppBilling","In-app Billing is set up OK");	
	               }
	           }
	       });
       }
       // The layout has a placeholder view; the surface view takes the same child index so it
       // keeps the placeholder's place among its siblings.
       setContentView(R.layout.taw_surface_screen);
       View fakeView = findViewById(R.id.fakeView); 
       // Kept so that removeAdView can take the banner out of this same parent.
       parent = (ViewGroup)fakeView.getParent();
       int index = parent.indexOfChild(fakeView);
       parent.removeView(fakeView);
       parent.addView(m_surfaceView, index);
       
     //add advertisement banner
       SharedPreferences prefs = surfaceContext().getSharedPreferences("LearnNumberBangla-pref", MODE_PRIVATE);
       //check if application has been purchased
       boolean isUpdated = prefs.getBoolean("learnnumberbanglaisupdated", false);
       
       // The ad is loaded only for the unpurchased app; otherwise adView stays null.
       if (isUpdated == false) {  //application is not updated    
      // Create the adView
    		   adView = this.findViewById(R.id.ad);
    	    // Intiate a generic request to load it with an ad
    		   adView.loadAd(new AdRequest());
       } 
    }
    
    /**
     * Called by TAWInAppBilling once the upgrade is owned or bought.
     */
    public void removeAdView() {
    	parent.removeView(adView);
    }
    
    @Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
	    super.onResume();
	    
	    //resume drawing surface
	    m_surfaceView.onResume();

	    // Restarts whichever player is current; this is null when the background music could not
	    // be created.
	    if(m_mediaPlayerCurrent != null)
	    	m_mediaPlayerCurrent.start();
	}
	  
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if(m_mediaPlayerCurrent != null)
			m_mediaPlayerCurrent.pause();
	}
	  
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Paused, not stopped, so that onResume can start it again.
		if(m_mediaPlayerCurrent != null)
			m_mediaPlayerCurrent.pause();
		// Also stops the looping media held by the sound manager.
		TAWContentManagerSound.getInstance().stopLoopMedia();
	}
	  
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The player is released only here. Images are released whether or not the music existed.
		if(m_mediaPlayerLearnBGM != null)
		{
			m_mediaPlayerLearnBGM.release();
			TAWContentManagerSound.getInstance().stopLoopMedia();
		}
		
		// Release all Bitmap memory.
		TAWContentManagerImage.getInstance().releaseImages();
	}
	  
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		//this code overrides default onConfigurationChanged method
	}
	
	/**
	 * Static so that code without the activity reference can trigger it. Shows a spinner the user
	 * cannot cancel, then picks the last name that File.list() returns in the drawings folder; with
	 * no drawing there, nothing is scanned and the spinner is dismissed.
	 */
	static void startScan()
	{		 
		ringProgressDialog = ProgressDialog.show(surfaceContext(), "Please wait ...", "Loading ...", true);
		ringProgressDialog .setCancelable(false);
    	
		File file = new File(Environment.getExternalStorageDirectory().toString() + "/hottiti" + "/banglanumber");
	    String[] files = file.list();	    
	    
	    if (files != null && files.length > 0)
	    {
	    	SCAN_PATH = Environment.getExternalStorageDirectory().toString() + "/hottiti" + "/banglanumber" + "/" + files[files.length-1];
	    	
	    	// Drops any earlier connection before connecting again; onMediaScannerConnected then
	    	// scans SCAN_PATH.
	    	if(m_mediaScanner != null)
				m_mediaScanner.disconnect();
			m_mediaScanner.connect();
	    }
	    else
	    	ringProgressDialog.dismiss();
	}
	
	public void onMediaScannerConnected()
	{
		// Scans only the single file chosen in startScan, with an image MIME wildcard.
		m_mediaScanner.scanFile(SCAN_PATH, "image/*" );
	}
	/**
	 * A null uri means no media entry was produced, so no viewer opens. Otherwise the chooser
	 * shows the whole external image collection, not the scanned item. Disconnects in every case.
	 */
	public void onScanCompleted(String path, Uri uri)
	{
		if(ringProgressDialog != null && ringProgressDialog.isShowing())
            ringProgressDialog.dismiss();
		
		try {
    		if (uri != null) 
	    	{
	    		Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media"));
	            startActivity(Intent.createChooser(shareIntent, "Learn Number Bangla"));
	        }
		}
		catch (Exception e)
		{
			// no viewer available, nothing to show
		} finally {
		    m_mediaScanner.disconnect();
		}

	}
    
	/**
	 * Returns the most recently created instance of this activity; null before the first onCreate.
	 */
	static Context surfaceContext()
	{
		return m_context;
	}
	
	/**
	 * Results go to the billing helper first; TAWInAppBilling launches its purchase with request
	 * code 10001.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	       // Pass on the activity result to the helper for handling
	       if (!mHelper.handleActivityResult(requestCode, resultCode, data))
	       {
	           // not handled, so handle it ourselves
	           super.onActivityResult(requestCode, resultCode, data);
	       }
	       else
	       {
	           Log.d("learnnumberbanglaInAppBilling","onActivityResult handled by IABUtil.");
	       }
	}
	
	//check for network availability
	public boolean isOnline() {
	    // True only when an active network exists and is both available and connected.
	    ConnectivityManager cm =
	        (ConnectivityManager) surfaceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	protected void initLearnBGM()
	{
		// create() returns null when the resource cannot be played; then there is no music and
		// m_mediaPlayerCurrent stays null.
		m_mediaPlayerLearnBGM = MediaPlayer.create(getApplicationContext(), R.raw.effect_bgm_learn);
	    
		if(m_mediaPlayerLearnBGM != null)
		{
			m_mediaPlayerLearnBGM.setLooping(true);
	
			try
			{
				m_mediaPlayerLearnBGM.prepare();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			// Plays at 20% of full volume on both channels.
			m_mediaPlayerLearnBGM.setVolume(0.2f, 0.2f);
			
			//auto start
			m_mediaPlayerLearnBGM.start();
			// Lifecycle pause and resume act on m_mediaPlayerCurrent, so the music is registered
			// there.
			m_mediaPlayerCurrent = m_mediaPlayerLearnBGM;
		}
	}
	
	public void playLearnBGM()
	{
		if(m_mediaPlayerLearnBGM != null)
		{
			// Continues from the pause point and makes the music the current player again.
			m_mediaPlayerLearnBGM.start();
			m_mediaPlayerCurrent = m_mediaPlayerLearnBGM;
		}
	}
	
	public void pauseLearnBGM()
	{
		if(m_mediaPlayerCurrent != null)
			m_mediaPlayerCurrent.pause();
	}
	
	public void resumeLearnBGM()
	{
		if(m_mediaPlayerCurrent != null)
			m_mediaPlayerCurrent.start();
	}

}
