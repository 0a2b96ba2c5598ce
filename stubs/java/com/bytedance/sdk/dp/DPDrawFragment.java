// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: the draw feed's fragment,
// which is its widget too. It shows a title bar (id root) and one page per drama of its feed; each page holds
// its player (id tt_sdk_ab_layout) and a click layer, and reports to the listeners of its draw params.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.dp.host.vod.DPPlayerView;
import com.bytedance.sdk.openadsdk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPDrawFragment extends Fragment implements IDPWidget {
    public DPWidgetDrawParams params;
    List<Map<String, Object>> feed;
    private ViewGroup pages;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setId(R.id.root);
        titleBar.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        titleBar.addView(label(context, "推荐", params.hideChannelName));
        TextView close = label(context, "关闭", params.hideClose);
        close.setOnClickListener(v -> {
            if (params.closeListener != null) {
                params.closeListener.onClick(v);
            }
            params.listener.onDPClose();
        });
        titleBar.addView(close);
        top.addView(titleBar);

        pages = new FrameLayout(context);
        for (int i = 0; i < feed.size(); i++) {
            Map<String, Object> drama = feed.get(i);
            FrameLayout page = new FrameLayout(context);
            DPPlayerView player = new DPPlayerView(context, drama, params.listener);
            player.setId(R.id.tt_sdk_ab_layout);
            page.addView(player);
            ConstraintLayout clickLayer = new ConstraintLayout(context);
            clickLayer.addView(label(context, "点击观看完整短剧", false));
            page.addView(clickLayer);
            int index = i;
            page.setOnClickListener(v -> params.dramaDetailConfig.enterDelegate.onEnter(v.getContext(), drama(drama), index));
            pages.addView(page);
        }
        top.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return top;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        request();
        show(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        params.listener.onDPPageStateChanged(DPPageState.RESUME);
    }

    @Override
    public void onPause() {
        params.listener.onDPPageStateChanged(DPPageState.PAUSE);
        super.onPause();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void refresh() {
        request();
        params.listener.onDPRefreshFinish();
    }

    @Override
    public void scrollToTop() {
        show(0);
    }

    @Override
    public void backRefresh() {
        refresh();
    }

    @Override
    public void setCurrentDramaIndex(int index) {
        show(index);
    }

    /** Stops every page's player. */
    @Override
    public void destroy() {
        for (int i = 0; pages != null && i < pages.getChildCount(); i++) {
            player(i).stop();
        }
    }

    private void request() {
        params.listener.onDPRequestStart(null);
        params.listener.onDPRequestSuccess(feed);
    }

    /** Shows the page at index alone and plays it, unless the drama listener blocks it; the ad slot has no ad. */
    private void show(int index) {
        if (pages == null || index < 0 || index >= pages.getChildCount()) {
            return;
        }
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
            player(i).stop();
        }
        Map<String, Object> drama = feed.get(index);
        if (index == params.adOffset) {
            Map<String, Object> slot = new HashMap<>();
            slot.put("position", index);
            params.adListener.onDPAdRequest(slot);
            params.adListener.onDPAdFillFail(slot);
        }
        if (params.dramaListener.isNeedBlock(drama(drama), index, drama)) {
            return;
        }
        params.listener.onDPPageChange(index, drama);
        player(index).start();
    }

    /** The player is the first child of each page. */
    private DPPlayerView player(int index) {
        return (DPPlayerView) ((ViewGroup) pages.getChildAt(index)).getChildAt(0);
    }

    private static DPDrama drama(Map<String, Object> map) {
        DPDrama drama = new DPDrama();
        drama.id = ((Number) map.get("id")).longValue();
        drama.title = (String) map.get("title");
        return drama;
    }

    private static TextView label(Context context, String text, boolean hidden) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setPadding(24, 16, 24, 16);
        label.setVisibility(hidden ? View.GONE : View.VISIBLE);
        return label;
    }
}
