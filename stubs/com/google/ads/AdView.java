// Stand-in for the ad service's banner (no ads are fetched): hidden until loadAd, then a plain
// coloured bar with the word "Ad".
package com.google.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setVisibility(GONE);
		setBackgroundColor(Color.rgb(255, 214, 0));
		m_paint.setColor(Color.BLACK);
		m_paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The request is ignored in this stub, while the real banner uses it when fetching an ad.
	 */
	public void loadAd(AdRequest request)
	{
		setVisibility(VISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		m_paint.setTextSize(getHeight() * 0.6f);
		canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.7f, m_paint);
	}
}
