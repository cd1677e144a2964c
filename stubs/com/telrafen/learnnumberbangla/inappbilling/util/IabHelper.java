// Stand-in for the in-app billing client (no store is reached). Setup succeeds; the inventory
// holds what this helper sold; a purchase answers a failure unless a test's own call to
// setPaymentAllowedForTest made it pay, after which that SKU is owned.
package com.telrafen.learnnumberbangla.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private final Set<String> m_owned = new HashSet<String>();
	private boolean m_bPaymentAllowed = false;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * Both arguments are ignored here; the real helper keeps the context and the key.
	 */
	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public void setPaymentAllowedForTest(boolean bAllowed)
	{
		m_bPaymentAllowed = bAllowed;
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Calls the listener at once on the caller's thread, while the real helper queries on a
	 * background thread and posts the result back.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(m_owned));
	}

	public void launchPurchaseFlow(Activity activity, String strSku, int nRequestCode, OnIabPurchaseFinishedListener listener, String strExtraData)
	{
		if(!m_bPaymentAllowed)
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed: no payment was made."), null);
			return;
		}
		m_owned.add(strSku);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(strSku));
	}

	//no flow here waits on an activity result
	public boolean handleActivityResult(int nRequestCode, int nResultCode, Intent data)
	{
		return false;
	}
}
