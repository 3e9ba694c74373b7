// Stand-in for the TapIt SDK's banner view: serves no ad.
package com.tapit.adview;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends AdViewCore {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
