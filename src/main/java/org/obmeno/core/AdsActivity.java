/*
 * Shows three third-party banner views from ads_layout, from Adfonic, InMobi and TapIt, each
 * paired with a status TextView. Each view's listener overwrites only its own status text with the
 * name of the latest callback, so the screen shows the most recent event for each network. Nothing
 * else reacts to these events.
 */
package org.obmeno.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.adfonic.android.AdListener;
import com.adfonic.android.AdfonicView;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.tapit.adview.AdView;
import com.tapit.adview.AdViewCore;

public class AdsActivity extends Activity {

	TextView adfStat;
	TextView inmobiStat;
	TextView tapStat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_layout);

		// The status views are looked up before the listeners are attached, because every callback
		// writes to these fields.
		adfStat = (TextView) findViewById(R.id.adfonicStatus);
		inmobiStat = (TextView) findViewById(R.id.inmobiStatus);
		tapStat = (TextView) findViewById(R.id.tapitStatus);

		// Each Adfonic callback replaces the previous text, so only the latest event stays
		// visible.
		AdfonicView adfonicView = (AdfonicView) findViewById(R.id.adfonicAd);
		adfonicView.setAdListener(new AdListener() {

			@Override
			public void onClick() {
				adfStat.setText("AdListener onClick()");
			}

			@Override
			public void onDismissScreen() {
				adfStat.setText("AdListener onDismissScreen()");
			}

			@Override
			public void onInternalError() {
				adfStat.setText("AdListener onInternalError()");
			}

			@Override
			public void onInvalidRequest() {
				adfStat.setText("AdListener onInvalidRequest()");
			}

			@Override
			public void onLeaveApplication() {
				adfStat.setText("AdListener onLeaveApplication()");
			}

			@Override
			public void onNetworkError() {
				adfStat.setText("AdListener onNetworkError()");
			}

			@Override
			public void onNoFill() {
				adfStat.setText("AdListener onNoFill()");
			}

			@Override
			public void onPresentScreen() {
				adfStat.setText("AdListener onPresentScreen()");
			}

			@Override
			public void onReceivedAd() {
				adfStat.setText("AdListener onReceivedAd()");
			}

		});

		IMAdView imAdView = (IMAdView) findViewById(R.id.inmobiAd);
		// The IMAdView argument is ignored in every InMobi callback.
		imAdView.setIMAdListener(new IMAdListener() {

			@Override
			public void onAdRequestCompleted(IMAdView arg0) {
				inmobiStat.setText("IMAdListener onAdRequestCompleted()");
			}

			@Override
			public void onAdRequestFailed(IMAdView arg0, IMAdRequest.ErrorCode arg1) {
				// The ErrorCode is ignored, so every failure shows the same text whatever its
				// cause.
				inmobiStat.setText("IMAdListener onAdRequestFailed()");
			}

			@Override
			public void onDismissAdScreen(IMAdView arg0) {
				inmobiStat.setText("IMAdListener onDismissAdScreen()");
			}

			@Override
			public void onLeaveApplication(IMAdView arg0) {
				inmobiStat.setText("IMAdListener onLeaveApplication()");
			}

			@Override
			public void onShowAdScreen(IMAdView arg0) {
				inmobiStat.setText("IMAdListener onShowAdScreen()");
			}

		});
		
		AdView tapView = (AdView) findViewById(R.id.tapItAd);
		// The TapIt listener receives both download events and full-screen events, and all of them
		// write to tapStat.
		tapView.setOnAdDownload(new AdViewCore.OnAdDownload() {
			
			  @Override
			  public void clicked(AdViewCore arg0) {
				  tapStat.setText("OnAdDownload clicked()");
			  }

			  @Override
			  public void begin(AdViewCore arg0) {
				  tapStat.setText("OnAdDownload begin()");
			  }

			  @Override
			  public void end(AdViewCore arg0) {
				  tapStat.setText("OnAdDownload end()");
			  }

			  @Override
			  public void willPresentFullScreen(AdViewCore arg0) {
				  tapStat.setText("OnAdDownload willPresentFullScreen()");
			  }

			  @Override
			  public void willLeaveApplication(AdViewCore arg0) {
				  tapStat.setText("OnAdDownload willLeaveApplication()");
			  }

			  @Override
			  public void willDismissFullScreen(AdViewCore arg0) {
				  tapStat.setText("OnAdDownload willDismissFullScreen()");
			  }

			  @Override
			  public void error(AdViewCore arg0, String arg1) {

				  // The SDK's message is appended with no separator. For example, "no ad" shows as
				  // "OnAdDownload error()no ad".
				  tapStat.setText("OnAdDownload error()" + arg1);
			  }

			  @Override
			  public void didPresentFullScreen(AdViewCore arg0) {
				  tapStat.setText("OnAdDownload didPresentFullScreen()");
			  }

		  });

	}

}
