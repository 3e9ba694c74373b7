// Stand-in for the InMobi SDK's ad request: only the error codes a failed request reports.
package com.inmobi.androidsdk;

public class IMAdRequest {

	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}
}
