// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: the state of the feed's page.
package com.bytedance.sdk.dp;

public enum DPPageState {
    RESUME,
    PAUSE
}
