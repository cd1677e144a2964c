/*
 * Runs the upgrade purchase. A confirmation dialog checks connectivity, shows a non-cancelable
 * spinner and queries owned items. If the upgrade is already owned, or once a purchase of that
 * item succeeds, a flag is saved in the preference file the activity reads before loading ads. The
 * menu's buy button and the ad view are then removed and the spinner dismissed. If the item is not
 * owned, the purchase flow is launched instead. A failure at either step dismisses the spinner and
 * shows an alert with the result message.
 */
package com.telrafen.learnnumberbangla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrafen.learnnumberbangla.inappbilling.util.IabHelper;
import com.telrafen.learnnumberbangla.inappbilling.util.IabResult;
import com.telrafen.learnnumberbangla.inappbilling.util.Inventory;
import com.telrafen.learnnumberbangla.inappbilling.util.Purchase;

public class TAWInAppBilling {
	
	//Global Variables
		static final String ITEM_SKU_PURCHASE = "com.telrafen.banglanumber_upgrade_version";
		
		/**
		 * Supplied by the constructor; every inventory query and purchase goes through it.
		 */
		IabHelper mHelper;
		
		/**
		 * Set only when the inventory query finds the upgrade already owned; a new purchase sets
		 * m_isPurchaseDone instead.
		 */
		private boolean m_isUpgraded = false;
		//flag for successful app purchase
		private boolean m_isPurchaseDone = false;
		
		private SharedPreferences m_prefs = null;
		
		/**
		 * Created by Continue before the query starts, so it is showing while either listener
		 * runs.
		 */
		private ProgressDialog ringProgressDialog = null;
		
		private TAWDrawingSurfaceActivity m_activity = null;
		
		private TAWBanglaBookMenu m_menu = null;

		
		public TAWInAppBilling(IabHelper helper, TAWDrawingSurfaceActivity activity, TAWBanglaBookMenu menu) {
			mHelper = helper;
			m_activity = activity;
			m_menu = menu;
		}
		
		//Listener for checking if app is already purchase
				IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
		{
			// Runs when the inventory query started from the Continue button ends.
			public void onQueryInventoryFinished(IabResult result, Inventory inventory)
			{
		        if (result.isFailure())
		        {
		            complain(result.getMessageWithOutCode());	      
		            return;
		        }
		        
		        //check if the upgrade is already purchased
		        if (inventory != null && inventory.hasPurchase(ITEM_SKU_PURCHASE))
		        { 
		        	m_isUpgraded = true;
		        	// Same file and key that the activity checks in onCreate, so later launches
		        	// skip loading the ad. commit writes before returning.
		        	m_prefs = TAWDrawingSurfaceActivity.surfaceContext().getSharedPreferences("LearnNumberBangla-pref", Context.MODE_PRIVATE);
		        	SharedPreferences.Editor editor = m_prefs.edit();
		        	editor.putBoolean("learnnumberbanglaisupdated", true);
		        	editor.commit();
		        	m_menu.removeBuyButton();
		        	m_activity.removeAdView();
		        	ringProgressDialog.dismiss();
		        }
		        else
		        {
		        	// Reached when the item is not owned, including when the inventory is null.
		        	// The spinner is dismissed before the purchase screen opens.
		        	ringProgressDialog.dismiss();
		        	//no purchase, upgrade to purchased version
	        		upgradeToUpdatedVersion();
		        }
		    }
		};
		
		//Listener for checking if Buy is done
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
		{
			// Runs when the purchase flow started by upgradeToUpdatedVersion ends. A successful
			// result with no purchase, or with a different SKU, only dismisses the spinner.
			public void onIabPurchaseFinished(IabResult result, Purchase purchase)
			{
				if (result.isFailure())
				{
		            complain(result.getMessageWithOutCode());
		            return;
				}
				
				if (purchase != null && purchase.getSku().equals(ITEM_SKU_PURCHASE))
				{
					m_isPurchaseDone = true;
					//save purchase completion status
					m_prefs = TAWDrawingSurfaceActivity.surfaceContext().getSharedPreferences("LearnNumberBangla-pref", Context.MODE_PRIVATE);
		       	  	SharedPreferences.Editor editor = m_prefs.edit();
		       	   	editor.putBoolean("learnnumberbanglaisupdated", true);
		       	    editor.commit();
		       	    
		       	    m_menu.removeBuyButton();
		       	    m_activity.removeAdView();
		       	    
		       	    ringProgressDialog.dismiss();   
				}
				ringProgressDialog.dismiss();
			}
		};
		
		/**
		 * Only Continue while connected moves on. The owned-items check comes before any purchase,
		 * so an upgrade already bought is restored without buying again.
		 */
		public void showPurchaseDialougeAndStartPurchase(){
			AlertDialog.Builder purchaseDialog = new AlertDialog.Builder(TAWDrawingSurfaceActivity.surfaceContext());
	    	purchaseDialog.setCancelable(false);
	    	purchaseDialog.setMessage("To go next and unlock all locked features, please upgrade 'Learn Bangla Numbers' to full version.");
	    	purchaseDialog.setPositiveButton("Continue",
	    	new DialogInterface.OnClickListener()
	    	{
	    		public void onClick(DialogInterface dialog, int id)
	    		{		
	    			// When offline, only the alert is shown; no spinner is created and no query is
	    			// made.
	    			if(!isOnline())
	    			{
	            		complain("Please Check Internet Connectivity ...!!!");
	            	}
	            	else
	            	{
		        		ringProgressDialog = ProgressDialog.show(TAWDrawingSurfaceActivity.surfaceContext(), "Please wait ...", "Loading ...", true);
						ringProgressDialog .setCancelable(false);
						
	            	    //check if it is purchased at first;
		        		mHelper.queryInventoryAsync(mGotInventoryListener);
	            	}
	    		}
	    	});
	    	purchaseDialog.setNegativeButton("Cancel",
	    	new DialogInterface.OnClickListener()
	    	{
	    		public void onClick(DialogInterface dialog, int id)
	    		{
	    			//do nothing
	    		}
	    	});
	    	
	    	AlertDialog dialog = purchaseDialog.create();
	    	dialog.show();
		}
		
		/**
		 * The cast works because surfaceContext() returns the drawing activity stored in its
		 * onCreate. 10001 is the request code, and the result comes back through that activity's
		 * onActivityResult.
		 */
		public void upgradeToUpdatedVersion()
		{
			//if not purchased, then start purchase
	        mHelper.launchPurchaseFlow((Activity)TAWDrawingSurfaceActivity.surfaceContext(), ITEM_SKU_PURCHASE, 10001, mPurchaseFinishedListener, "");
		}
		
		public boolean getPurchaseStatus()
		{
			return m_isPurchaseDone;
			
		}
		
		public boolean getUpdateStatus() 
		{
			return m_isUpgraded;
		}
		
		/**
		 * The spinner is dismissed only if it exists and is showing, so this also works before
		 * Continue has created it.
		 */
		void complain(String message)
		{
		    if(ringProgressDialog != null && ringProgressDialog.isShowing())
		            ringProgressDialog.dismiss();
		    alert(message);
		}

		void alert(String message)
		{
		    AlertDialog.Builder bld = new AlertDialog.Builder(TAWDrawingSurfaceActivity.surfaceContext());
		    bld.setMessage(message);
		    bld.setNeutralButton("OK", null);
		    bld.create().show();
		}
		
		//check for network availability
		public boolean isOnline()
		{
			// Returns true only when an active network exists and is both available and connected;
			// no active network gives false.
			ConnectivityManager cm = (ConnectivityManager) TAWDrawingSurfaceActivity.surfaceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
		        return true;
		    }
		    return false;
 		}

}
