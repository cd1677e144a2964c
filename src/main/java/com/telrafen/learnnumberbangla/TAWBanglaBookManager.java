/*
 * Keeps the book's state, which is the current page index and the traced strokes. initialize must
 * run before anything else: it preloads every page image and numeral sound, builds the stroke
 * paint and the menu, and shows page 0. draw sets the content transform once, so drawPage and the
 * menu both paint in content units, and onTouch inverts that transform. saveDrawing reuses
 * drawPage on an offscreen bitmap, so the PNG holds the page and strokes but no buttons.
 */
package com.telrafen.learnnumberbangla;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The book of the ten Bangla numerals ০ to ৯. Works in 1200x800 content coordinates: drawing is
 * scaled into the params' draw rect and touches are mapped back from it. The menu gets each touch
 * first; the rest trace strokes over the page.
 */
public class TAWBanglaBookManager
{
	//content size
	static final int CONTENT_WIDTH = 1200;
	static final int CONTENT_HEIGHT = 800;
	//page area in content coordinates; the menu buttons lie outside it
	static final Rect PAGE_RECT = new Rect(200, 100, 1000, 700);
	
	/**
	 * Both arrays are indexed by page number and must stay the same length and order, because
	 * initialize and showPage index them together and PAGE_IMAGES.length is the page count that
	 * showPage checks.
	 */
	private static final int[] PAGE_IMAGES = {R.drawable.page_0, R.drawable.page_1, R.drawable.page_2,
		R.drawable.page_3, R.drawable.page_4, R.drawable.page_5, R.drawable.page_6, R.drawable.page_7,
		R.drawable.page_8, R.drawable.page_9};
	private static final int[] PAGE_SOUNDS = {R.raw.number_0, R.raw.number_1, R.raw.number_2,
		R.raw.number_3, R.raw.number_4, R.raw.number_5, R.raw.number_6, R.raw.number_7,
		R.raw.number_8, R.raw.number_9};
	
	private TAWDrawingSurfaceParams m_params;
	private TAWBanglaBookMenu m_menu;
	/**
	 * Always in 0..9, since only showPage writes it, after its range check.
	 */
	private int m_nPage = 0;
	
	//tracing, in content coordinates
	private ArrayList<Path> m_strokes = new ArrayList<Path>();
	/**
	 * Null between touches, so MOVE and UP ignore touches that began on a button or outside the
	 * page.
	 */
	private Path m_currentStroke = null;
	private Paint m_paintStroke;
	
	public void initialize(TAWDrawingSurfaceParams params)
	{
		m_params = params;
		
		for(int i = 0; i < PAGE_IMAGES.length; i++)
		{
			// This decodes and caches each page up front, so page turns never decode inside draw.
			// The returned bitmap is discarded.
			TAWContentManagerImage.getInstance().getImage(PAGE_IMAGES[i]);
			// This uses the sound pool, so initSounds must have run already. It must also come
			// before showPage(0), because playSound skips ids that were never loaded.
			TAWContentManagerSound.getInstance().loadSound(PAGE_SOUNDS[i]);
		}
		
		//thick round strokes in a colour that shows on every page
		m_paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_paintStroke.setStyle(Paint.Style.STROKE);
		// The width is in content units, so it scales on screen: 36 at scale 1.35 is about 49
		// pixels.
		m_paintStroke.setStrokeWidth(36);
		m_paintStroke.setStrokeCap(Paint.Cap.ROUND);
		m_paintStroke.setStrokeJoin(Paint.Join.ROUND);
		m_paintStroke.setColor(Color.rgb(213, 0, 0));
		
		m_menu = new TAWBanglaBookMenu(params, this);
		// Besides choosing page 0, this clears strokes and plays number_0 once, which the tests
		// count.
		showPage(0);
	}
	
	//nothing in the book changes with time
	public void update(long lMillisTime)
	{
		
	}
	
	public void draw(Canvas canvas, Paint paint)
	{
		canvas.save();
		// Translate, then scale: content (x, y) lands at (left + x*sx, top + y*sy). With left 150,
		// top 0 and scale 1.35, the page corner (200,100) draws at (420,135).
		canvas.translate(m_params.m_drawRect.left, m_params.m_drawRect.top);
		canvas.scale(m_params.m_fScaleFactorX, m_params.m_fScaleFactorY);
		drawPage(canvas, paint);
		// The menu is drawn after the page, so its buttons sit on top.
		m_menu.draw(canvas, paint);
		canvas.restore();
	}
	
	//page image with the strokes over it, in content coordinates
	private void drawPage(Canvas canvas, Paint paint)
	{
		canvas.drawBitmap(TAWContentManagerImage.getInstance().getImage(PAGE_IMAGES[m_nPage]), null, PAGE_RECT, paint);
		canvas.save();
		// The clip applies to strokes only: a stroke dragged over the buttons is not painted
		// there, while the page image was drawn before the save.
		canvas.clipRect(PAGE_RECT);
		for(Path stroke : m_strokes)
		{
			canvas.drawPath(stroke, m_paintStroke);
		}
		canvas.restore();
	}
	
	public void onTouch(MotionEvent event)
	{
		// A worked example of the mapping: screen x 690 with left 150 and scale 1.35 gives content
		// x 400.
		float fX = (event.getX() - m_params.m_drawRect.left) / m_params.m_fScaleFactorX;
		float fY = (event.getY() - m_params.m_drawRect.top) / m_params.m_fScaleFactorY;
		
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// A DOWN on a button returns here and leaves m_currentStroke null, so the MOVE and UP
			// that follow do nothing.
			if(m_menu.onTouch(fX, fY))
				return;
			// The casts truncate toward zero, and Rect.contains excludes the right and bottom
			// edges, so content x 1000 or y 700 starts no stroke.
			if(PAGE_RECT.contains((int)fX, (int)fY))
			{
				m_currentStroke = new Path();
				m_currentStroke.moveTo(fX, fY);
				m_strokes.add(m_currentStroke);
				TAWContentManagerSound.getInstance().playLoopMedia(R.raw.effect_draw_loop);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Points that leave the page are still added to the path; drawPage clips them away.
			if(m_currentStroke != null)
				m_currentStroke.lineTo(fX, fY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a touch that started a stroke stops the loop sound. An UP after a button tap
			// leaves sound alone.
			if(m_currentStroke != null)
			{
				m_currentStroke = null;
				TAWContentManagerSound.getInstance().stopLoopMedia();
			}
			break;
		}
	}
	
	public int getPage()
	{
		return m_nPage;
	}
	
	/**
	 * Shows a page and plays its numeral's name; a page before the first or after the last is not
	 * shown. Turning the page clears the strokes.
	 */
	public void showPage(int nPage)
	{
		// PREV on page 0 asks for -1 and NEXT on page 9 asks for 10. Both return here without
		// clearing strokes or playing a sound.
		if(nPage < 0 || nPage >= PAGE_IMAGES.length)
			return;
		m_nPage = nPage;
		clearStrokes();
		TAWContentManagerSound.getInstance().playSound(PAGE_SOUNDS[nPage]);
	}
	
	public void clearStrokes()
	{
		m_strokes.clear();
		// Clearing mid-drag drops the active stroke too, so later moves draw nothing until a new
		// DOWN.
		m_currentStroke = null;
	}
	
	/**
	 * Writes the page and its strokes as a 1200x800 PNG under a new name into
	 * <external storage>/hottiti/banglanumber, then starts the media scan that opens the viewer.
	 */
	public void saveDrawing()
	{
		// The bitmap is content-sized, so the PNG is 1200x800 on any screen. The white fill shows
		// around PAGE_RECT, since no menu is drawn.
		Bitmap bitmap = Bitmap.createBitmap(CONTENT_WIDTH, CONTENT_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// A null paint draws the page bitmap with default settings; the strokes still use
		// m_paintStroke.
		drawPage(canvas, null);
		
		File folder = new File(Environment.getExternalStorageDirectory().toString() + "/hottiti" + "/banglanumber");
		folder.mkdirs();
		try
		{
			FileOutputStream out = new FileOutputStream(new File(folder, "banglanumber_" + System.currentTimeMillis() + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A failed write skips the scan, and finally still recycles the bitmap.
			return;
		}
		finally
		{
			bitmap.recycle();
		}
		// Reached only after a successful write, because the catch returns first.
		TAWDrawingSurfaceActivity.startScan();
	}
}
