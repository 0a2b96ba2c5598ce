// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: a widget of the feed.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void refresh();

    void scrollToTop();

    void backRefresh();

    void setCurrentDramaIndex(int index);

    void destroy();
}
