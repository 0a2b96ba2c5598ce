// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: the settings of a draw
// feed, each kept as it is set.
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    public IDPDrawListener listener;
    public IDPDramaListener dramaListener;
    public IDPAdListener adListener;
    public DPDramaDetailConfig dramaDetailConfig;
    public int adOffset;
    public int bottomOffset;
    public boolean disableLuckView;
    public boolean enableRefresh;
    public boolean hideClose;
    public View.OnClickListener closeListener;
    public boolean hideChannelName;
    public boolean hideFollow;
    public int titleLeftMargin;
    public int titleRightMargin;
    public int titleTopMargin;
    public int drawContentType;
    public int drawChannelType;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        this.listener = listener;
        return this;
    }

    public DPWidgetDrawParams dramaListener(IDPDramaListener dramaListener) {
        this.dramaListener = dramaListener;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public DPWidgetDrawParams dramaDetailConfig(DPDramaDetailConfig dramaDetailConfig) {
        this.dramaDetailConfig = dramaDetailConfig;
        return this;
    }

    public DPWidgetDrawParams adOffset(int adOffset) {
        this.adOffset = adOffset;
        return this;
    }

    public DPWidgetDrawParams bottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
        return this;
    }

    public DPWidgetDrawParams setDisableLuckView(boolean disableLuckView) {
        this.disableLuckView = disableLuckView;
        return this;
    }

    public DPWidgetDrawParams enableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hideClose, View.OnClickListener closeListener) {
        this.hideClose = hideClose;
        this.closeListener = closeListener;
        return this;
    }

    public DPWidgetDrawParams hideChannelName(boolean hideChannelName) {
        this.hideChannelName = hideChannelName;
        return this;
    }

    public DPWidgetDrawParams hideFollow(boolean hideFollow) {
        this.hideFollow = hideFollow;
        return this;
    }

    public DPWidgetDrawParams titleLeftMargin(int titleLeftMargin) {
        this.titleLeftMargin = titleLeftMargin;
        return this;
    }

    public DPWidgetDrawParams titleRightMargin(int titleRightMargin) {
        this.titleRightMargin = titleRightMargin;
        return this;
    }

    public DPWidgetDrawParams titleTopMargin(int titleTopMargin) {
        this.titleTopMargin = titleTopMargin;
        return this;
    }

    public DPWidgetDrawParams drawContentType(int drawContentType) {
        this.drawContentType = drawContentType;
        return this;
    }

    public DPWidgetDrawParams drawChannelType(int drawChannelType) {
        this.drawChannelType = drawChannelType;
        return this;
    }
}
