/*
 * Stand-in for the ads library's banner view: a plain View that layouts can hold. It serves no
 * ad, so it stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View here, not a ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is shown, so the view takes no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	public void loadAd(AdRequest request) {
	}
}
