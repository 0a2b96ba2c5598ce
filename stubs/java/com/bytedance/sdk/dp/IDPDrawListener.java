// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: what the draw feed reports.
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public interface IDPDrawListener {
    void onDPClickAuthorName(Map<String, Object> params);

    void onDPClickAvatar(Map<String, Object> params);

    void onDPClickComment(Map<String, Object> params);

    void onDPClickLike(boolean isLike, Map<String, Object> params);

    void onDPClickShare(Map<String, Object> params);

    void onDPClose();

    void onDPListDataChange(Map<String, Object> params);

    void onDPPageChange(int position, Map<String, Object> params);

    void onDPPageStateChanged(DPPageState pageState);

    void onDPRefreshFinish();

    void onDPReportResult(boolean isSuccess, Map<String, Object> params);

    void onDPRequestFail(int code, String msg, Map<String, Object> params);

    void onDPRequestStart(Map<String, Object> params);

    void onDPRequestSuccess(List<Map<String, Object>> list);

    void onDPSeekTo(int position, long time);

    void onDPVideoCompletion(Map<String, Object> params);

    void onDPVideoContinue(Map<String, Object> params);

    void onDPVideoOver(Map<String, Object> params);

    void onDPVideoPause(Map<String, Object> params);

    void onDPVideoPlay(Map<String, Object> params);
}
