// Stand-in for the DK platform SDK's callback type, which can't be had here: the SDK hands it
// its answers as JSON text.
package com.duoku.platform;

public interface IDKSDKCallBack {

	void onResponse(String response);
}
