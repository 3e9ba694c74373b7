// Stand-in for the TapIt SDK's ad view core: it keeps its listener and serves no ad, so the
// listener is never called.
package com.tapit.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdViewCore extends View {

	private OnAdDownload listener;

	public AdViewCore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAdDownload(OnAdDownload listener) {
		this.listener = listener;
	}

	public interface OnAdDownload {
		void begin(AdViewCore view);

		void end(AdViewCore view);

		void error(AdViewCore view, String error);

		void clicked(AdViewCore view);

		void willPresentFullScreen(AdViewCore view);

		void didPresentFullScreen(AdViewCore view);

		void willDismissFullScreen(AdViewCore view);

		void willLeaveApplication(AdViewCore view);
	}
}
