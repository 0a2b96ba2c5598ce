// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: one drama of the feed.
package com.bytedance.sdk.dp;

public class DPDrama {
    public long id;
    public String title;
}
