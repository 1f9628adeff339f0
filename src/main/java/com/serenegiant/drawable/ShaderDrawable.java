/*
 * Fills the canvas it is drawn on with the current shader, through one reused Paint that also
 * holds alpha and color filter, under a PaintFlagsDrawFilter built once per instance; nothing is
 * drawn until setShader gives a non-null shader.
 */
package com.serenegiant.drawable;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * ShaderでPaintedしたDrawableクラス
 */
public class ShaderDrawable extends Drawable {

	private final Paint paint = new Paint();
	private final DrawFilter drawFilter;

	private Shader shader;
	
	public ShaderDrawable() {
		this(0, 0);
	}
	
	/**
	 * clear and set are Paint flag masks removed and added during draw; the no-argument form
	 * passes 0 and 0, which changes no flags.
	 */
	public ShaderDrawable(final int clear, final int set) {
		drawFilter = new PaintFlagsDrawFilter(clear, set);
	}

	@Override
	public void draw(final Canvas canvas) {
		if (shader != null) {
			int saveCount = canvas.save();
			final DrawFilter filter = canvas.getDrawFilter();
			canvas.setDrawFilter(drawFilter);
			paint.setShader(shader);
			// drawPaint fills the whole clip, so getBounds does not limit the fill.
			canvas.drawPaint(paint);
			// Puts back the caller's filter so the override stays local to this draw.
			canvas.setDrawFilter(filter);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(final int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(final ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	@SuppressLint("Override")
	public ColorFilter getColorFilter() {
		return paint.getColorFilter();
	}
	
	/**
	 * Returns the argument, not the previous shader; null stops drawing.
	 */
	public Shader setShader(final Shader shader) {
		if(this.shader != shader) {
			this.shader = shader;
		}
		return shader;
	}
}
