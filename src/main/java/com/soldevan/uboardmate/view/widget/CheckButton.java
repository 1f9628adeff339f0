/*
 * A round radio-style button that paints itself: an optional filled circle in a set color or a
 * round-cropped picture, then a thin black outline, then a highlight bitmap on top while checked.
 * The checked flag here is separate from the inherited radio state and changes only through
 * check() and uncheck(), both of which redraw. Both bitmaps are built on first need from the
 * view's size at that moment and then kept, so a later size change does not rebuild them.
 */
package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.InflateException;

import com.guaner.uboardmate.R;
import com.soldevan.util.BitmapSaver;

public class CheckButton extends AppCompatRadioButton {
	/**
	 * Own selection flag, independent of the inherited checked state; only onDraw reads it.
	 */
	private boolean checked = false;
	/**
	 * White means "no fill": onDraw skips the colored circle only when this equals Color.WHITE.
	 */
	private int color;
	/**
	 * -1 means no picture; any other value makes onDraw build and draw the icon.
	 */
	private int pictureResId = -1;
	private Bitmap iconBitmap;
	private Bitmap checkedBitmap;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CheckButton(Context context) {
		super(context);
	}

	public CheckButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute index 0 is the fill color and index 1 the picture; only this constructor reads
		// them, so the other two leave color at 0, which is not white and therefore is drawn.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckButton);
		color = a.getColor(0, Color.WHITE);
		pictureResId = a.getResourceId(1, -1);
		// White is the default, so any non-white color together with a picture fails inflation.
		if (color != Color.WHITE && pictureResId != -1) {
			throw new InflateException("You shouldn't set color and picture resource at the same time");
		}
		a.recycle();
	}

	private void buildCheckedBitmap() {
		Bitmap source = BitmapSaver.decodeResource(getResources(), R.drawable.main_select_bgselect, getWidth(), getHeight());
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int targetWidth = getWidth();
		int targetHeight = getHeight();
		Matrix m = new Matrix();
		// Scales x and y independently, so the highlight fills the view exactly without keeping
		// its aspect; e.g. a 50x40 source in a 100x100 view scales by 2.0 and 2.5.
		m.postScale(((float) targetWidth) / sourceWidth, ((float) targetHeight) / sourceHeight);
		this.checkedBitmap = Bitmap.createBitmap(source,
				0,
				0,
				sourceWidth,
				sourceHeight,
				 m,
				true);
	}

	private void buildIconBitmap() {
		Bitmap original = BitmapSaver.decodeResource(getResources(), pictureResId, getWidth(), getHeight());
		int originalWidth = original.getWidth();
		int originalHeight = original.getHeight();
		// Shrunk by 10 px each way before being cropped round, leaving room inside the outline.
		int targetWidth = getWidth() - 10;
		int targetHeight = getHeight() - 10;
		Matrix m = new Matrix();
		m.postScale(((float) targetWidth) / originalWidth, ((float) targetHeight) / originalHeight);
		Bitmap scaled = Bitmap.createBitmap(original,
				0,
				0,
				originalWidth,
				originalHeight,
				 m,
				 true);
		this.iconBitmap = BitmapSaver.toRoundBitmap(scaled);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		// Half the shorter side, so the circle fits; a 120x80 view gives 40.
		int circleRadius = 0;
		if (viewWidth > viewHeight) {
			circleRadius = viewHeight / 2;
		} else {
			circleRadius = viewWidth / 2;
		}

		if (color != Color.WHITE) {
			// Reset clears the STROKE style left by the outline of the previous frame, so this
			// circle is filled.
			paint.reset();
			paint.setColor(color);
			paint.setAntiAlias(true);
			paint.setDither(true);
			canvas.drawCircle(this.getWidth() / 2,
					this.getHeight() / 2,
					circleRadius - 4,
					paint);
		}

		if (pictureResId != -1) {
			if (null == iconBitmap)
				buildIconBitmap();
			canvas.drawBitmap(iconBitmap, 8, 4, null);
		}
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		canvas.drawCircle(this.getWidth() / 2,
				this.getHeight() / 2,
				circleRadius - 1,
				paint);

		// Drawn last, so the highlight covers the icon and outline.
		if (checked) {
			if (null == checkedBitmap)
				buildCheckedBitmap();
			canvas.drawBitmap(checkedBitmap, 0, 0, null);
		}
	}

	/**
	 * 取消选择
	 */
	public void uncheck() {
		this.checked = false;
		this.invalidate();
	}

	/**
	 * 选择
	 */
	public void check() {
		this.checked = true;
		this.invalidate();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		this.invalidate();
	}
}
