// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: it has no dramas of its
// own and plays the feed that its caller hands it with setFeed.
package com.bytedance.sdk.dp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DPSdk {
    private static List<Map<String, Object>> feed = new ArrayList<>();

    private DPSdk() {
    }

    /** Each drama is a map with id, title, desc, total and status. */
    public static void setFeed(List<Map<String, Object>> dramas) {
        feed = dramas;
    }

    public static Factory factory() {
        return new Factory();
    }

    public static final class Factory {
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            DPDrawFragment fragment = new DPDrawFragment();
            fragment.params = params;
            fragment.feed = feed;
            return fragment;
        }
    }
}
