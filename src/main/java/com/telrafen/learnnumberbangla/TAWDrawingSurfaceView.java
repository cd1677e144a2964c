/*
 * Hosts the drawing surface that a background thread renders. Each frame calls update, then
 * onDraw. The first update fits the book manager's fixed content size into the screen as a
 * letterboxed rectangle, fills a shared parameter object and creates the manager. After that,
 * updates, drawing and touches are passed to the manager. Touch handling and the frame loop lock
 * the same surface holder, so a touch is never applied in the middle of an update and draw. The
 * thread starts when the surface is created and is stopped and joined when it is destroyed.
 */
package com.telrafen.learnnumberbangla;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class TAWDrawingSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	//thread object handle
	private TAWDrawingSurfaceThread _thread;
    /**
     * Set by the first update on the drawing thread. Until then onDraw draws nothing and update
     * only initializes.
     */
    private boolean m_bInitialized;
    private TAWDrawingSurfaceParams m_surfaceParams;
    private Paint m_paint;
    private Paint m_paintDrawRect;
    
    //android system
    private DisplayMetrics m_metrics;
    private TAWDrawingSurfaceActivity m_activity;
    private Rect m_screenRect;
    private Rect m_drawRect;
	
    //Screen info
    private int m_nScreenWidth;
	private int m_nScreenHeight;
	private float m_fScaleFactorX;
    private float m_fScaleFactorY;
    private TAWBanglaBookManager m_manager;
    
    /**
     * Call this before the first frame, because initializeMe copies this reference into the shared
     * parameters.
     */
    public void setActivity(TAWDrawingSurfaceActivity activity)
    {
    	m_activity = activity;
    }
    
    public TAWDrawingSurfaceView(Context context)
    {
        super(context);
        
        //listen for events
        getHolder().addCallback(this);
        
        //create thread
        m_bInitialized = false;
        
        _thread = new TAWDrawingSurfaceThread(this);
        
        setFocusable(true);
    }
    
    /**
     * Keeps the content's aspect ratio inside the screen. Example: content of 1200x800 (ratio 1.5)
     * on a 1280x720 screen (ratio about 1.78) takes the else branch. Height stays 720, width is
     * 1.5/1.78*1280 = 1080, and left is (1280-1080)/2 = 100. Both scale factors become 0.9.
     */
    protected void initializeMe()
    {
    	//Intializiation Code
    	//content is designed for this size
    	int nContentWidth = TAWBanglaBookManager.CONTENT_WIDTH;
    	int nContentHeight = TAWBanglaBookManager.CONTENT_HEIGHT;
    	//create two paint object, used for degubging
    	m_paint = new Paint();
    	m_paint.setStrokeWidth(2);
    	m_paint.setColor(Color.BLACK);
    	m_paintDrawRect = new Paint();
    	m_paintDrawRect.setStyle(Paint.Style.FILL_AND_STROKE);
    	m_paintDrawRect.setColor(Color.GRAY);
    	
    	//get android screen information to compute the rate ratio for drawing
        m_metrics = this.getResources().getDisplayMetrics();
        m_nScreenWidth = m_metrics.widthPixels;
        m_nScreenHeight = m_metrics.heightPixels;
        
        m_screenRect = new Rect(0,0,m_nScreenWidth, m_nScreenHeight);
        
        double bitmapRatio = (double)nContentWidth / nContentHeight;
        double imageViewRatio = (double)m_nScreenWidth / m_nScreenHeight;
        
        float fDrawWdith = m_nScreenWidth;
        float fDrawHeight = m_nScreenHeight;
        float fDrawTop = 0;
        float fDrawLeft = 0;
        // Content is relatively wider than the screen, so it uses the full width with a reduced
        // height and is centred vertically.
        if(bitmapRatio > imageViewRatio)
        {
        	fDrawLeft = 0;
        	fDrawHeight = (float)(imageViewRatio/bitmapRatio)*m_nScreenHeight;
        	fDrawTop = (m_nScreenHeight - fDrawHeight)/2;
        }
        else
        {
        	fDrawTop = 0;
        	fDrawWdith = (float)(bitmapRatio/imageViewRatio)*m_nScreenWidth;
        	fDrawLeft = (m_nScreenWidth - fDrawWdith)/2;
        }
        m_fScaleFactorX = fDrawWdith/nContentWidth;
        m_fScaleFactorY = fDrawHeight/nContentHeight;

        // Each coordinate is truncated to an int, so the rectangle can be up to a pixel smaller
        // than the float size.
        this.m_drawRect = new Rect((int)fDrawLeft, (int)fDrawTop, (int)fDrawLeft + (int)fDrawWdith, (int)fDrawTop + (int)fDrawHeight);

    	//setting draw assistance parameters here to avoid many parameters passon, set it as member variable
    	m_surfaceParams = new TAWDrawingSurfaceParams();
    	m_surfaceParams.m_activity = m_activity;
    	m_surfaceParams.m_displayMetrics = m_metrics;
    	m_surfaceParams.m_surfaceView = this;  
    	m_surfaceParams.m_resources = getResources();
    	m_surfaceParams.m_drawRect = m_drawRect;
    	m_surfaceParams.m_fScaleFactorX = m_fScaleFactorX;
    	m_surfaceParams.m_fScaleFactorY = m_fScaleFactorY;
    	m_surfaceParams.m_nScreenHeight = m_nScreenHeight;
    	m_surfaceParams.m_nScreenWidth = m_nScreenWidth;
    	
    	//assign a bangla book manager
    	m_manager = new TAWBanglaBookManager();
    	m_manager.initialize(m_surfaceParams);
    	
    	m_bInitialized = true;
    }
    
	public void onResume()
	{
		
	}

	
	//loop in the game
	public void update(long lMillisTime)
	{
		// Initialization runs on the drawing thread inside the holder lock. That first frame only
		// initializes, and the manager's first update comes on the next frame.
		if(!m_bInitialized)
		{
			//screen initialize
			initializeMe();
		}
		else
		{
			if(m_manager !=null)
			{
				m_manager.update(lMillisTime);
			}
			
		}
	}
    
    @Override
    public void onDraw(Canvas canvas)
    {
    	//draw when initialization is done
    	if(m_bInitialized && canvas != null)
    	{
        	//draw clear background 
    		canvas.drawRect(m_screenRect, m_paint);
    		// The whole screen is painted first, then clipped, so the grey fill and the manager's
    		// drawing stay inside the letterboxed area.
    		canvas.clipRect(m_drawRect);
    		canvas.drawRect(m_drawRect, m_paintDrawRect);
    		//draw contents
    		if(m_manager !=null)
    		{
    			m_manager.draw(canvas, m_paintDrawRect);
    		}
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Uses the same lock as the frame loop, so touch handling cannot interleave with update
    	// and draw.
    	synchronized (getHolder())
    	{
    		m_manager.onTouch(event);
		}
    	
    	return true;
    }

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		
	}

	/**
	 * A Thread object can be started only once, so a thread that has finished is replaced with a
	 * new one before starting.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		//create a new thread if the current one is not alive
		if (!_thread.isAlive())
		{
			_thread = new TAWDrawingSurfaceThread(this);
		}
		_thread.setRunning(true);
        _thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		boolean retry = true;
        // Clears the run flag, then blocks until the loop exits, retrying the join if interrupted.
        // This keeps any frame from touching the surface after this callback returns.
        _thread.setRunning(false);
        while (retry) {
            try {
                _thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
	}
}
