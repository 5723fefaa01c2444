/*
 * The image of one character on the game table, with the character's name written over the
 * bottom of the image in white on a dark band.
 */
package com.pelralix.obnora.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class CharacterView extends ImageView {

	private String name;
	private final Paint bandPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CharacterView(Context context) {
		this(context, null);
	}

	public CharacterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bandPaint.setColor(0x99000000);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setName(String name) {
		this.name = name;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (name == null)
			return;
		// The band is one and a half lines of text tall; the text sits on its middle.
		final Paint.FontMetrics fm = textPaint.getFontMetrics();
		final float bandHeight = (fm.descent - fm.ascent) * 1.5f;
		final int width = getWidth();
		final int height = getHeight();
		canvas.drawRect(0, height - bandHeight, width, height, bandPaint);
		canvas.drawText(name, width / 2f, height - bandHeight / 2 - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
