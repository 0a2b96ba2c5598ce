// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: what the feed's ad slots report.
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPAdListener {
    void onDPAdClicked(Map<String, Object> params);

    void onDPAdFillFail(Map<String, Object> params);

    void onDPAdPlayComplete(Map<String, Object> params);

    void onDPAdPlayContinue(Map<String, Object> params);

    void onDPAdPlayPause(Map<String, Object> params);

    void onDPAdPlayStart(Map<String, Object> params);

    void onDPAdRequest(Map<String, Object> params);

    void onDPAdRequestFail(int code, String msg, Map<String, Object> params);

    void onDPAdRequestSuccess(Map<String, Object> params);

    void onDPAdShow(Map<String, Object> params);
}
