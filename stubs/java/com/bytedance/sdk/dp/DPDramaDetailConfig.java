// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: how a tapped drama is entered.
package com.bytedance.sdk.dp;

import android.content.Context;

public class DPDramaDetailConfig {
    public final String mode;
    public EnterDelegate enterDelegate;

    private DPDramaDetailConfig(String mode) {
        this.mode = mode;
    }

    public static DPDramaDetailConfig obtain(String mode) {
        return new DPDramaDetailConfig(mode);
    }

    public DPDramaDetailConfig setEnterDelegate(EnterDelegate enterDelegate) {
        this.enterDelegate = enterDelegate;
        return this;
    }

    public interface EnterDelegate {
        void onEnter(Context context, DPDrama drama, int index);
    }
}
