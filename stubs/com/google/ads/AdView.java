// Stand-in for the outside Google Ads SDK (not the real one): a banner view of the AdSize in dp
// that draws a translucent grey rectangle (about a third alpha) with a small word "AD" at its
// left end, so that what the app draws beneath it stays readable. Loading marks it loaded;
// nothing is fetched.
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View {

	private final AdSize adSize;
	private final String adUnitId;
	private final Paint backgroundPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;
	private boolean destroyed;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		// The ad unit id is used only by toString, while the SDK uses it to request ads.
		this.adUnitId = adUnitId;
		backgroundPaint.setColor(Color.argb(85, 128, 128, 128));
		backgroundPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
	}

	/** Marks the banner loaded. No ad is fetched. Ignored after destroy(). */
	public void loadAd(AdRequest request) {
		if (!destroyed) {
			loaded = true;
			invalidate();
		}
	}

	/** Marks the banner destroyed. */
	public void destroy() {
		destroyed = true;
		loaded = false;
	}

	/**
	 * The wanted size is the AdSize in dp converted to pixels with the display density. A parent
	 * with an exact or smaller limit still gets its way, as with any view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (adSize.getWidth() * density + 0.5f);
		int height = (int) (adSize.getHeight() * density + 0.5f);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// The rectangle is drawn whether or not an ad was loaded or destroyed, unlike the SDK
		// view, which stays blank until an ad arrives.
		canvas.drawRect(0, 0, width, height, backgroundPaint);
		textPaint.setTextSize(height / 4f);
		// The baseline is moved down by half the text height so the word sits at mid-height.
		float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText("AD", height / 8f, baseline, textPaint);
	}

	@Override
	public String toString() {
		return "AdView{" + adSize + ", " + adUnitId + ", loaded=" + loaded
				+ ", destroyed=" + destroyed + "}";
	}
}
