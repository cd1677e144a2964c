/*
 * Plain holder for the activity, resources, display metrics, view, letterboxed draw rectangle,
 * screen size and content scale factors; the view fills it once and passes it to the book manager.
 */
package com.telrafen.learnnumberbangla;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class TAWDrawingSurfaceParams
{
	//Android system
	public Resources m_resources;
	
	//class
	public TAWDrawingSurfaceActivity m_activity;
	public DisplayMetrics m_displayMetrics = null;
	public TAWDrawingSurfaceView m_surfaceView = null;
	
	public Rect m_drawRect = null;
	
	//screen infomation
    public int m_nScreenWidth = 1200;
    public int m_nScreenHeight = 800;
    public float m_fScaleFactorX = 1;
    public float m_fScaleFactorY = 1;
}
