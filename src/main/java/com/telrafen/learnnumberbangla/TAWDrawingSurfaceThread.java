package com.telrafen.learnnumberbangla;

import android.graphics.Canvas;

/**
 * Render loop. Each pass locks the canvas, updates and draws under the holder lock, posts the
 * frame, then sleeps.
 */
public class TAWDrawingSurfaceThread extends Thread
{
	// Surface to draw into.
    private TAWDrawingSurfaceView m_mainSurface;
    
    // Handle to run.
    private boolean _run = false;
    
    public TAWDrawingSurfaceThread(TAWDrawingSurfaceView surface)
    {
        m_mainSurface = surface;
    }
    //set thread running or not
    public void setRunning(boolean run)
    {
        _run = run;
    }

    public boolean isRunning()
    {
    	return _run;
    }
    
    //thread run function
    @Override
    public void run() 
    {
        Canvas c;

        while (_run)
        {
            c = null;
            try
            {
                c = m_mainSurface.getHolder().lockCanvas(null);
                // Same lock as onTouchEvent, so touch handling never interleaves with update or
                // draw.
                synchronized (m_mainSurface.getHolder())
                {
                	long gameTime = System.currentTimeMillis();
                	m_mainSurface.update(gameTime);
                	// c is null when the surface cannot be locked; onDraw skips a null canvas.
                	m_mainSurface.onDraw(c);
                }
            }
            finally
            {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null)
                {
                	m_mainSurface.getHolder().unlockCanvasAndPost(c);
                }
            }

            //set framerate as 25fps
            try
            {
				// The 40 ms sleep comes on top of the frame work, so 1000/40 = 25 fps is an upper
				// bound.
				Thread.sleep(40);
			}
            catch (InterruptedException e)
            {
				e.printStackTrace();
			}
        }
    }
}
