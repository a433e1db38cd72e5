package com.brilarex.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

/**
 * Draws its text with the given typeface at sizeSp.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface typeface;
	private final float size;

	public CustomTypefaceSpan(Context context, String family, Typeface typeface, int sizeSp) {
		super(family);
		this.typeface = typeface;
		this.size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(Paint paint) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
	}
}
