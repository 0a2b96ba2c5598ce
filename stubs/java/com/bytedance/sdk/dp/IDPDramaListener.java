// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: what the feed asks and
// reports of its dramas.
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public interface IDPDramaListener {
    boolean isNeedBlock(DPDrama drama, int index, Map<String, Object> params);

    void showAdIfNeeded(DPDrama drama, Callback callback, Map<String, Object> params);

    void onDPClose();

    void onDPRequestFail(int code, String msg, Map<String, Object> params);

    void onDPRequestStart(Map<String, Object> params);

    void onDPRequestSuccess(List<Map<String, Object>> list);

    void onDPVideoCompletion(Map<String, Object> params);

    void onDPVideoContinue(Map<String, Object> params);

    void onDPVideoOver(Map<String, Object> params);

    void onDPVideoPause(Map<String, Object> params);

    interface Callback {
    }
}
