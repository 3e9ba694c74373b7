// Stand-in for the Adfonic SDK's ad view: it keeps its listener and serves no ad, so the listener
// is never called.
package com.adfonic.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdfonicView extends View {

	private AdListener listener;

	public AdfonicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
