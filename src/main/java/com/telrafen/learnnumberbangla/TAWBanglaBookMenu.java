/*
 * Maps content-space taps to book actions and draws the button images. TAWBanglaBookManager hands
 * each DOWN here first and treats true as consumed. The upgrade state combines a preference read
 * once at construction with the billing object's purchase and update flags, which are checked on
 * every NEXT tap. The billing object calls removeBuyButton back, which hides the buy image and
 * disables its hit test together.
 */
package com.telrafen.learnnumberbangla;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The book's buttons, as images at fixed content rects outside the page area. Pages ০ to ৪ are
 * free; the rest open once the upgrade is owned or bought.
 */
public class TAWBanglaBookMenu
{
	/**
	 * NEXT from page 4 checks 4 + 1 >= 5 and opens the purchase instead of page 5 unless the app
	 * is upgraded.
	 */
	static final int FREE_PAGE_COUNT = 5;
	
	//button rects in content coordinates
	static final Rect RECT_MUSIC = new Rect(40, 60, 160, 180);
	static final Rect RECT_PREV = new Rect(40, 340, 160, 460);
	static final Rect RECT_CLEAR = new Rect(40, 620, 160, 740);
	static final Rect RECT_BUY = new Rect(1040, 60, 1160, 180);
	static final Rect RECT_NEXT = new Rect(1040, 340, 1160, 460);
	static final Rect RECT_SAVE = new Rect(1040, 620, 1160, 740);
	
	private TAWDrawingSurfaceActivity m_activity;
	private TAWBanglaBookManager m_manager;
	private TAWInAppBilling m_inAppBilling;
	
	//upgrade flag as read at start
	private boolean m_bUpdatedAtStart;
	private boolean m_bShowBuyButton;
	private boolean m_bMusicOn = true;
	
	public TAWBanglaBookMenu(TAWDrawingSurfaceParams params, TAWBanglaBookManager manager)
	{
		m_activity = params.m_activity;
		m_manager = manager;
		
		// This is the same file and key the tests write. The flag is read only here, so a purchase
		// made during the run is seen through m_inAppBilling instead.
		SharedPreferences prefs = m_activity.getSharedPreferences("LearnNumberBangla-pref", Context.MODE_PRIVATE);
		m_bUpdatedAtStart = prefs.getBoolean("learnnumberbanglaisupdated", false);
		m_bShowBuyButton = !m_bUpdatedAtStart;
		
		m_inAppBilling = new TAWInAppBilling(TAWDrawingSurfaceActivity.mHelper, m_activity, this);
	}
	
	//called by TAWInAppBilling once the upgrade is owned or bought
	public void removeBuyButton()
	{
		m_bShowBuyButton = false;
	}
	
	private boolean isUpgraded()
	{
		// Evaluated on every tap, so a purchase completed in this run unlocks NEXT without a
		// restart.
		return m_bUpdatedAtStart || m_inAppBilling.getPurchaseStatus() || m_inAppBilling.getUpdateStatus();
	}
	
	/**
	 * Acts on the button under the content point; returns false when there is none.
	 */
	public boolean onTouch(float fX, float fY)
	{
		int nX = (int)fX;
		int nY = (int)fY;
		
		if(RECT_PREV.contains(nX, nY))
		{
			// On page 0 this asks for -1, which showPage ignores.
			m_manager.showPage(m_manager.getPage() - 1);
		}
		else if(RECT_NEXT.contains(nX, nY))
		{
			//the last free page leads to the purchase
			if(m_manager.getPage() + 1 >= FREE_PAGE_COUNT && !isUpgraded())
				m_inAppBilling.showPurchaseDialougeAndStartPurchase();
			else
				m_manager.showPage(m_manager.getPage() + 1);
		}
		else if(RECT_CLEAR.contains(nX, nY))
		{
			m_manager.clearStrokes();
		}
		else if(RECT_SAVE.contains(nX, nY))
		{
			m_manager.saveDrawing();
		}
		else if(RECT_MUSIC.contains(nX, nY))
		{
			if(m_bMusicOn)
				m_activity.pauseLearnBGM();
			else
				m_activity.playLearnBGM();
			// Flipped after the call, so the next draw picks the matching on or off image.
			m_bMusicOn = !m_bMusicOn;
		}
		else if(m_bShowBuyButton && RECT_BUY.contains(nX, nY))
		{
			m_inAppBilling.showPurchaseDialougeAndStartPurchase();
		}
		else
		{
			// False lets the manager try this touch as the start of a stroke.
			return false;
		}
		return true;
	}
	
	public void draw(Canvas canvas, Paint paint)
	{
		TAWContentManagerImage images = TAWContentManagerImage.getInstance();
		canvas.drawBitmap(images.getImage(m_bMusicOn ? R.drawable.btn_music_on : R.drawable.btn_music_off), null, RECT_MUSIC, paint);
		canvas.drawBitmap(images.getImage(R.drawable.btn_prev), null, RECT_PREV, paint);
		canvas.drawBitmap(images.getImage(R.drawable.btn_clear), null, RECT_CLEAR, paint);
		canvas.drawBitmap(images.getImage(R.drawable.btn_next), null, RECT_NEXT, paint);
		canvas.drawBitmap(images.getImage(R.drawable.btn_save), null, RECT_SAVE, paint);
		if(m_bShowBuyButton)
			canvas.drawBitmap(images.getImage(R.drawable.btn_buy), null, RECT_BUY, paint);
	}
}
