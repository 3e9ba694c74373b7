// Stand-in for the Adfonic SDK's ad listener: the callbacks its ad view would make.
package com.adfonic.android;

public interface AdListener {
	void onClick();

	void onDismissScreen();

	void onInternalError();

	void onInvalidRequest();

	void onLeaveApplication();

	void onNetworkError();

	void onNoFill();

	void onPresentScreen();

	void onReceivedAd();
}
