/*
 * Caches decoded drawables by resource id, filling the cache lazily in getImage from the Resources
 * passed to setResources. That call must happen before the first cache miss. getImage and
 * releaseImages share the instance lock, so a release cannot interleave with a lookup.
 */
package com.telrafen.learnnumberbangla;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Singleton cache of decoded drawables. Each resource id is decoded once; releaseImages recycles
 * them all, so the next getImage decodes afresh.
 */
public class TAWContentManagerImage
{
	private static TAWContentManagerImage m_instance = null;
	
	//Android system
	private Resources m_resources;
	
	//decoded bitmaps by resource id
	private HashMap<Integer, Bitmap> m_images = new HashMap<Integer, Bitmap>();
	
	public static synchronized TAWContentManagerImage getInstance()
	{
		if(m_instance == null)
		{
			m_instance = new TAWContentManagerImage();
		}
		return m_instance;
	}
	
	public void setResources(Resources resources)
	{
		m_resources = resources;
	}
	
	public synchronized Bitmap getImage(int nResId)
	{
		Bitmap bitmap = m_images.get(nResId);
		// A null result from decodeResource is stored too. The next get returns null again, so
		// that id is retried on every call.
		if(bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(m_resources, nResId);
			m_images.put(nResId, bitmap);
		}
		return bitmap;
	}
	
	public synchronized void releaseImages()
	{
		for(Bitmap bitmap : m_images.values())
		{
			if(bitmap != null)
				bitmap.recycle();
		}
		// Bitmaps handed out earlier are now recycled, and later getImage calls decode new ones.
		m_images.clear();
	}
}
