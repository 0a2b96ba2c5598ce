/*
 * Embeds the DPSdk short-drama draw feed in a React Native screen and relays its callbacks to
 * JavaScript. A view manager turns the SDK's draw, drama and ad callbacks into device events named
 * "DramaWidgetFlow-" plus the callback name, each carrying a JSON string. React props write into
 * one shared DPWidgetDrawParams, and the create command passes those params to the SDK factory and
 * mounts the resulting fragment inside the host view. The other commands reach that widget through
 * a WidgetOperator holding the same reference. The operator also edits the fragment's view tree
 * directly: it hides nested ConstraintLayouts, hides the title bar, and puts a drama-info overlay
 * on each page when a video starts. A Choreographer callback measures and lays out the host view
 * on every frame until destroy.
 */
package com.torlanex.tudoukanju.pangolin.drama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.host.vod.DPPlayerView;
import com.bytedance.sdk.openadsdk.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance tracks only the most recently created widget, frame callback and host view id, so
 * destroy and the operator commands act on that latest widget alone.
 */
public class DramaWidgetFlowManager extends ViewGroupManager<FrameLayout> {
    public static final String REACT_CLASS = "DramaWidgetFlow";
    /**
     * Command ids arrive from JavaScript as strings and are parsed back to int in receiveCommand,
     * so these values must stay in step with the names registered in getCommandsMap.
     */
    public final int COMMAND_CREATE = 1;
    private static final String TAG = "【穿山甲】-" + REACT_CLASS;
    private final int COMMAND_REFRESH = 2;
    private final int COMMAND_SCROLL_TO_TOP = 3;
    private final int COMMAND_BACK_REFRESH = 5;
    private final int COMMAND_CURRENT_DRAMA_INDEX = 6;
    private final int COMMAND_PLAY = 7;
    private final int COMMAND_DESTROY = 8;
    /**
     * This is static so the static sendEvent, and through it the WidgetOperator click handlers,
     * can emit without a manager instance. Every constructor overwrites it, so the context of the
     * last manager built is used.
     */
    private static ReactApplicationContext reactContext;
    private IDPWidget widget;
    private Integer reactNativeViewId;
    /**
     * The current per-frame layout callback. Its identity is the loop's stop signal: once this
     * field no longer points at a callback, that callback stops reposting itself.
     */
    private Choreographer.FrameCallback frameCallback;
    private final WidgetOperator operate = new WidgetOperator();
    private boolean isHideTitleBar = false;
    /**
     * Holds the payload of the last onDPVideoPlay. The overlay buttons send it as their event
     * data; until the first play it is null, so those events carry "{}".
     */
    private static JSONObject currentDrama;

    /**
     * These are the pixel sizes used by manuallyLayoutChildren and as fallback LayoutParams. They
     * keep these defaults until the width and height props arrive.
     */
    int width = 1440;
    int height = 2560;
    /**
     * This shared builder collects the listeners from the constructor and the values from every
     * prop setter. createFragment hands it to the SDK factory, so whatever it holds at create time
     * shapes the new widget.
     */
    private DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain();
    private DPDramaDetailConfig dramaDetailConfig = DPDramaDetailConfig.obtain("specific");

    public DramaWidgetFlowManager(ReactApplicationContext context) {
        super();
        reactContext = context;
        // The listeners must be attached to drawParams before any create, because the widget is
        // built from these params and reports its callbacks through them.
        listener();
    }

    /**
     * Registers the draw, drama and ad listeners on drawParams. Most callbacks copy the SDK's map
     * into a JSONObject (a null map gives an empty object) and emit it under the callback's own
     * name. A few also tidy the SDK views through the operator.
     */
    private void listener() {
        drawParams.listener(new IDPDrawListener() {
            @Override
            public void onDPClickAuthorName(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPClickAuthorName", jsonObject);
            }

            @Override
            public void onDPClickAvatar(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPClickAvatar", jsonObject);
            }

            @Override
            public void onDPClickComment(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPClickComment", jsonObject);
            }

            @Override
            public void onDPClickLike(boolean isLike, Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isLike", isLike);
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPClickLike", jsonObject);
            }

            @Override
            public void onDPClickShare(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPClickShare", jsonObject);
            }

            @Override
            public void onDPClose() {
                sendEvent("onDPClose");
            }

            @Override
            public void onDPListDataChange(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPListDataChange", jsonObject);
            }

            @Override
            public void onDPPageChange(int position, Map<String, Object> map) {
                // Before reporting the new page, every ConstraintLayout under the page container
                // is hidden. position is sent as a string, and the map's entries are copied after
                // it, so a "position" key in the map would replace it.
                operate.hideClickView();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("position", String.valueOf(position));
                if (map != null) {
                    jsonObject.putAll(map);
                }
                // This is set after the map is copied, so it always reports false. That matches
                // isNeedBlock, which returns false for every drama.
                jsonObject.put("isBlock", false);
                sendEvent("onDPPageChange", jsonObject);
            }

            @Override
            public void onDPPageStateChanged(DPPageState dpPageState) {
                JSONObject jsonObject = new JSONObject();
                // The DPPageState enum object itself goes into the payload, so its JSON form is
                // whatever fastjson writes for that enum.
                jsonObject.put("pageState", dpPageState);
                sendEvent("onDPPageStateChanged", jsonObject);
            }

            @Override
            public void onDPRefreshFinish() {
                // After a refresh the nested ConstraintLayouts are hidden again, so the fresh
                // pages match the state set on page change.
                operate.hideClickView();
                sendEvent("onDPRefreshFinish"); // 发送的是 onDPRefreshFinish 方法
            }

            @Override
            public void onDPReportResult(boolean isSuccess, Map<String, Object> extraMap) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSucceed", isSuccess);
                if (extraMap != null) {
                    jsonObject.putAll(extraMap);
                }
                sendEvent("onDPReportResult", jsonObject);
            }

            @Override
            public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                // Numeric fields such as the error code are sent as strings. JavaScript therefore
                // receives "500", not 500, and must parse them if needed.
                jsonObject.put("code", String.valueOf(code));
                jsonObject.put("msg", msg);
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPRequestFail", jsonObject);
            }

            @Override
            public void onDPRequestStart(@Nullable Map<String, Object> params) {
                // When the hideTitleBar prop is true, the title bar is hidden again at every
                // request start and every video play, not only once. This keeps it hidden as the
                // SDK rebuilds its views.
                operate.hideClickView();
                if (isHideTitleBar) {
                    operate.hideTitleBar();
                }
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPRequestStart", jsonObject);
            }

            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> list) {
                operate.hideClickView();
                JSONObject jsonObject = new JSONObject();
                // The SDK's list of item maps is placed under "list" as is, and fastjson
                // serializes it when the event is sent.
                jsonObject.put("list", list);
                sendEvent("onDPRequestSuccess", jsonObject);
            }

            @Override
            public void onDPSeekTo(int position, long time) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("position", String.valueOf(position));
                jsonObject.put("time", String.valueOf(time));
                sendEvent("onDPSeekTo", jsonObject);
            }

            @Override
            public void onDPVideoCompletion(Map<String, Object> map) {
                JSONObject jsonObject = new JSONObject();

                if (map != null) {
                    jsonObject.putAll(map);
                }
                sendEvent("onDPVideoCompletion", jsonObject);
            }

            @Override
            public void onDPVideoContinue(Map<String, Object> map) {
                JSONObject jsonObject = new JSONObject();

                if (map != null) {
                    jsonObject.putAll(map);
                }
                sendEvent("onDPVideoContinue", jsonObject);
            }

            @Override
            public void onDPVideoOver(Map<String, Object> map) {
                JSONObject jsonObject = new JSONObject();

                if (map != null) {
                    jsonObject.putAll(map);
                }
                sendEvent("onDPVideoOver", jsonObject);
            }

            @Override
            public void onDPVideoPause(Map<String, Object> map) {
                JSONObject jsonObject = new JSONObject();

                if (map != null) {
                    jsonObject.putAll(map);
                }
                sendEvent("onDPVideoPause", jsonObject);
            }

            @Override
            public void onDPVideoPlay(Map<String, Object> map) {
                // Video play drives the overlay. It stores the payload as currentDrama and reads
                // title, desc, total and status from it, then rewrites the overlay text on every
                // page before emitting the event.
                if (isHideTitleBar) {
                    operate.hideTitleBar();
                }
                JSONObject jsonObject = new JSONObject();
                if (map != null) {
                    jsonObject.putAll(map);
                }
                currentDrama = jsonObject;
                String title = jsonObject.getString("title");
                String desc = jsonObject.getString("desc");
                // getInteger gives null when the key is absent. In that case the fixed 119 below
                // is used as the episode count.
                Integer total = jsonObject.getInteger("total");
                if (total == null) {
                    total = 119;
                }
                Integer dramaStatus = jsonObject.getInteger("status");
                // A status of 0 means finished; any other value, or a missing status, means ongoing.
                String status = Integer.valueOf(0).equals(dramaStatus) ? "已完结" : "未完结";
                // For example, status 0 with total 60 shows "已完结 共60集". A missing status with
                // total 60 shows "未完结 共60集".
                operate.addDramaInfo(title, desc, status, total);
                sendEvent("onDPVideoPlay", jsonObject);
            }
        });
        drawParams.dramaListener(new IDPDramaListener() {

            @Override
            public boolean isNeedBlock(DPDrama dpDrama, int index, @Nullable Map<String, Object> map) {
                // Returns false for every drama, so the SDK is never told to block an episode. The
                // call only logs.
                Log.d(TAG, "isNeedBlock: isBlock=false title=" + dpDrama.title + " id=" + dpDrama.id);
                return false;
            }
            
            @Override
            public void showAdIfNeeded(DPDrama dpDrama, Callback callback,
                                       @Nullable Map<String, Object> map) {
                Log.d(TAG, "showAdIfNeeded: " + "title=" + dpDrama.title + " id=" + dpDrama.id);
            }

            @Override
            public void onDPClose() {
                // Both the draw and drama listeners emit under the same names (onDPClose,
                // onDPRequestFail and others), so JavaScript gets no marker of which listener
                // fired. A null payload is sent as "{}".
                sendEvent("onDPClose", null);

            }

            @Override
            public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> extraInfo) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", String.valueOf(code));
                jsonObject.put("msg", msg);
                if (extraInfo != null) {
                    jsonObject.putAll(extraInfo);
                }
                sendEvent("onDPRequestFail", jsonObject);
            }

            @Override
            public void onDPRequestStart(@Nullable Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPRequestStart", jsonObject);
            }

            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("list", list);
                sendEvent("onDPRequestSuccess", jsonObject);
            }

            @Override
            public void onDPVideoCompletion(Map<String, Object> map) {
                JSONObject jsonObject = new JSONObject();
                if (map != null) {
                    jsonObject.putAll(map);
                }
                sendEvent("onDPVideoCompletion", jsonObject);
            }

            @Override
            public void onDPVideoContinue(Map<String, Object> map) {
                JSONObject jsonObject = new JSONObject();
                if (map != null) {
                    jsonObject.putAll(map);
                }
                sendEvent("onDPVideoContinue", jsonObject);
            }

            @Override
            public void onDPVideoOver(Map<String, Object> map) {
                JSONObject jsonObject = new JSONObject();
                if (map != null) {
                    jsonObject.putAll(map);
                }
                sendEvent("onDPVideoOver", jsonObject);
            }

            @Override
            public void onDPVideoPause(Map<String, Object> map) {
                JSONObject jsonObject = new JSONObject();
                if (map != null) {
                    jsonObject.putAll(map);
                }
                sendEvent("onDPVideoPause", jsonObject);
            }
        });
        // Ad callbacks follow the same copy-and-emit pattern. Only onDPAdRequestFail adds fields
        // of its own, code and msg, before the SDK's map is merged in.
        drawParams.adListener(new IDPAdListener() {
            @Override
            public void onDPAdClicked(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdClicked", jsonObject);
            }

            @Override
            public void onDPAdFillFail(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdFillFail", jsonObject);
            }

            @Override
            public void onDPAdPlayComplete(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdPlayComplete", jsonObject);
            }

            @Override
            public void onDPAdPlayContinue(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdPlayContinue", jsonObject);
            }

            @Override
            public void onDPAdPlayPause(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdPlayPause", jsonObject);
            }

            @Override
            public void onDPAdPlayStart(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdPlayStart", jsonObject);
            }

            @Override
            public void onDPAdRequest(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdRequest", jsonObject);
            }


            @Override
            public void onDPAdRequestFail(int code, String msg, Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", String.valueOf(code));
                jsonObject.put("msg", msg);
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdRequestFail", jsonObject);
            }

            @Override
            public void onDPAdRequestSuccess(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdRequestSuccess", jsonObject);
            }

            @Override
            public void onDPAdShow(Map<String, Object> params) {
                JSONObject jsonObject = new JSONObject();
                if (params != null) {
                    jsonObject.putAll(params);
                }
                sendEvent("onDPAdShow", jsonObject);
            }
        });
    }

    /**
     * Builds the event name by prefixing the class name, so "onDPClose" is emitted as
     * "DramaWidgetFlow-onDPClose". The payload is a JSON string rather than a map, and null
     * becomes "{}". It needs a constructor to have set reactContext first.
     */
    public static void sendEvent(String eventName, JSONObject params) {
        String event = REACT_CLASS + "-" + eventName;
        Log.i(TAG, "eventName=" + event + " params=" + params);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, (params == null ? "{}" : JSON.toJSONString(params)));
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript中用于访问此视图管理器的名称
        return REACT_CLASS;
    }

    /**
     * Measures the view at exactly width by height and places it at the origin. React Native's own
     * layout does not size views added natively, such as the SDK fragment's tree, so without this
     * the fragment view could stay unsized.
     */
    public void manuallyLayoutChildren(View view) {
        if (view == null) {
            return;
        }
        int layoutWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int layoutHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(layoutWidth, layoutHeight);
        view.layout(0, 0, width, height);
    }


    /**
     * The prop setters only write into drawParams. createFragment then resets adOffset,
     * hideChannelName and hideClose, so the values given for those three props before a create do
     * not reach that create.
     */
    @ReactProp(name = "adOffset")
    public void setAdOffset(FrameLayout view, int adOffset) {
        Log.i(TAG, "setAdOffset: offset=" + adOffset);
        drawParams.adOffset(adOffset);
    }

    @ReactProp(name = "bottomOffset")
    public void setBottomOffset(FrameLayout view, int bottomOffset) {
        Log.i(TAG, "setBottomOffset: offset=" + bottomOffset);
        drawParams.bottomOffset(bottomOffset);
    }

    @ReactProp(name = "disableLuckView")
    public void setDisableLuckView(FrameLayout view, boolean isDisable) {
        Log.i(TAG, "disableLuckView: disable=" + isDisable);
        drawParams.setDisableLuckView(isDisable);
    }

    @ReactProp(name = "enableRefresh")
    public void setEnableRefresh(FrameLayout view, boolean enableRefresh) {
        Log.i(TAG, "setEnableRefresh: enableRefresh=" + enableRefresh);
        drawParams.enableRefresh(enableRefresh);
    }

    /**
     * Stores the height for the per-frame layout, then updates the host view's LayoutParams on the
     * UI thread. If the view has no params yet, new ones are built from the current width. This
     * needs a current activity when the prop arrives.
     */
    @ReactProp(name = "height")
    public void setHeight(FrameLayout view, int height) {
        Log.i(TAG, "setHeight, height=" + height);
        this.height = height;
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            }
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        });
    }

    @ReactProp(name = "hideTitleBar")
    public void setHideTitleBar(FrameLayout view, boolean isHideTitleBar) {
        Log.i(TAG, "setHideTitleBar: isHideTitleBar=" + isHideTitleBar);
        this.isHideTitleBar = isHideTitleBar;
        // When the close button is shown and tapped, JavaScript receives
        // "DramaWidgetFlow-hideClose" with "{}". The flag is also kept so later request and play
        // callbacks re-hide the title bar.
        drawParams.hideClose(isHideTitleBar, (v) -> sendEvent("hideClose", null));
    }

    @ReactProp(name = "hideChannelName")
    public void setIsHideChannelName(FrameLayout view, boolean isHideChannelName) {
        Log.i(TAG, "setIsHideChannelName: hideChannelName=" + isHideChannelName);
        drawParams.hideChannelName(isHideChannelName);
    }

    @ReactProp(name = "hideFollow")
    public void setIsHideFollow(FrameLayout view, boolean isHideFollow) {
        Log.i(TAG, "setIsHideFollow: hideFollow=" + isHideFollow);
        drawParams.hideFollow(isHideFollow);
    }

    @ReactProp(name = "titleLeftMargin")
    public void setTitleLeftMargin(FrameLayout view, int titleLeftMargin) {
        Log.i(TAG, "setTitleLeftMargin: left=" + titleLeftMargin);
        drawParams.titleLeftMargin(titleLeftMargin);
    }

    @ReactProp(name = "titleRightMargin")
    public void setTitleRightMargin(FrameLayout view, int titleRightMargin) {
        Log.i(TAG, "setTitleRightMargin: top=" + titleRightMargin);
        drawParams.titleRightMargin(titleRightMargin);
    }

    @ReactProp(name = "titleTopMargin")
    public void setTitleTopMargin(FrameLayout view, int titleTopMargin) {
        Log.i(TAG, "setTitleTopMargin: top=" + titleTopMargin);
        drawParams.titleTopMargin(titleTopMargin);
    }

    /**
     * This mirrors setHeight. The stored width feeds manuallyLayoutChildren, and the LayoutParams
     * width is set on the UI thread, with new params built from the current height if none exist.
     */
    @ReactProp(name = "width")
    public void setWidth(FrameLayout view, int width) {
        Log.i(TAG, "setWidth, width=" + width);
        this.width = width;
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            }
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        });
    }

    /**
     * Called from createFragment with the container that will receive the fragment. The callback
     * captures that view, so each create starts a new loop for its own container.
     */
    public void setupLayout(View view) {
        // The callback posts itself again at the end of every frame, so the view is measured and
        // laid out on each frame until the next create or a destroy replaces it.
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                manuallyLayoutChildren(view);
                if (view != null) {
                    // After the manual layout, global-layout listeners in the tree are notified,
                    // since no layout pass from the framework triggers them for this view.
                    view.getViewTreeObserver().dispatchOnGlobalLayout();
                }
                // Destroy sets the field to null and a later setupLayout assigns a new object.
                // Either way the old callback fails this check and does not post again.
                if (frameCallback == this) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        };
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    @Override
    public FrameLayout createViewInstance(@NonNull ThemedReactContext context) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundResource(R.color.black);
        return view;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript dispatches commands by these names. The numbers are what receiveCommand later
        // receives as commandId strings.
        Map<String, Integer> map = new HashMap<>();
        map.put("create", COMMAND_CREATE);
        map.put("refresh", COMMAND_REFRESH);
        map.put("scrollToTop", COMMAND_SCROLL_TO_TOP);
        map.put("backRefresh", COMMAND_BACK_REFRESH);
        map.put("currentDramaIndex", COMMAND_CURRENT_DRAMA_INDEX);
        map.put("play", COMMAND_PLAY);
        map.put("destroy", COMMAND_DESTROY);
        return map;
    }

    /**
     * Looks up the container by the given id inside the root. If no such descendant exists, it
     * returns before starting the layout loop or building a widget.
     */
    public void createFragment(FrameLayout view, int reactNativeViewId) {
        ViewGroup viewById = view.findViewById(reactNativeViewId);
        if (viewById == null) {
            return;
        }
        setupLayout(viewById);
        // This empty Fragment is what gets committed if the factory returns null. In that case the
        // operator keeps its previous widget reference.
        Fragment fragment = new Fragment();
        // The enter delegate only logs the drama it is given.
        dramaDetailConfig.setEnterDelegate((context, drama, index) -> {
            Log.d(TAG, "createFragment: title=" + drama.title + " id=n" + drama.id);
        });

        // These calls overwrite any adOffset, hideChannelName or hideClose values the props wrote
        // earlier. That is why each create starts from offset 0, a hidden channel name and a
        // visible close button with no listener.
        drawParams.adOffset(0) // 短剧信息流广告位第一条广告初始下标
                .drawContentType(4)
                .drawChannelType(1)
                .hideChannelName(true) // 隐藏频道名 tab
                .dramaDetailConfig(dramaDetailConfig)
                .hideClose(false, null) // 不隐藏关闭按钮
        ;

        // 创建信息流 Widget
        widget = DPSdk.factory().createDraw(drawParams);
        // The operator receives the same widget reference, so the commands and overlay helpers
        // below act on this newly created widget.
        if (null != widget) {
            operate.setWidget(widget);
            fragment = widget.getFragment();
        }
        // 通过 IDPWidget 提供的方法获取其中的 Fragment，然后使用管理嵌入
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(reactNativeViewId, fragment, String.valueOf(reactNativeViewId))
                .commit();
    }

    @Override
    public void receiveCommand(@NonNull FrameLayout root, String commandId, @Nullable ReadableArray args) {
        // commandId is parsed as an int, so a non-numeric id throws NumberFormatException instead
        // of being ignored.
        super.receiveCommand(root, commandId, args);
        Log.i(TAG, "receiveCommand: commandId=" + commandId + " args=" + args);
        switch (Integer.parseInt(commandId)) {
            case COMMAND_CREATE: {
                // create needs the container's view id as its first argument. It is stored and
                // then passed on to createFragment.
                reactNativeViewId = args.getInt(0);
                createFragment(root, reactNativeViewId);
                break;
            }
            case COMMAND_REFRESH: {
                operate.refresh();
                break;
            }
            case COMMAND_SCROLL_TO_TOP: {
                operate.scrollToTop();
                break;
            }
            case COMMAND_BACK_REFRESH: {
                operate.backRefresh();
                break;
            }
            case COMMAND_CURRENT_DRAMA_INDEX: {
                int index = args.getInt(0);
                operate.setCurrentDramaIndex(index);
                break;
            }
            case COMMAND_PLAY: {
                // An absent or empty argument list means play. For example, args [false] pauses
                // and args [true] plays.
                boolean isPlaying = args == null || args.size() == 0 || args.getBoolean(0);
                operate.setPlaying(isPlaying);
                break;
            }
            case COMMAND_DESTROY: {
                // With no widget held, destroy does nothing. Otherwise it removes the fragment,
                // destroys the widget, and clears the references so the operator's helpers return
                // early.
                if (widget == null) {
                    break;
                }
                FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
                // This removes and destroys the widget currently held, if a create made one; the
                // manager and the operator drop it and the per-frame layout stops.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(widget.getFragment())
                        .commit();
                widget.destroy();
                operate.setWidget(null);
                widget = null;
                frameCallback = null;
                break;
            }

        }
    }

    public void sendEvent(String eventName) {
        sendEvent(eventName, null);
    }

    /**
     * Wraps the widget for the commands and edits the SDK's view tree. It takes the grandparent of
     * the view with id tt_sdk_ab_layout as the page container and treats each of its children as
     * one page. Every method returns early while no widget is set.
     */
    private static class WidgetOperator {
        private IDPWidget widget;
        /**
         * Maps each page container child to the overlay inflated into it, so every page gets one
         * overlay that later plays reuse.
         */
        private Map<View, View> inflatedViews = new HashMap<>();

        /**
         * These static click handlers send the drama stored by the last video play, under the
         * events "next" and "watch".
         */
        private static void playNextEpisode(View v) {
            Log.i(TAG, "下一集: ");
            sendEvent("next", currentDrama);
        }

        private static void followDrama(View v) {
            Log.i(TAG, "追剧: ");
            sendEvent("watch", currentDrama);
        }

        @SuppressLint("SetTextI18n")
        void addDramaInfo(String title, String desc, String status, int total) {
            Log.i(TAG, "addDramaInfo: ");
            if (widget == null) {
                return;
            }
            View viewById = widget.getFragment().getView().findViewById(R.id.tt_sdk_ab_layout);
            ViewGroup parent = (ViewGroup) viewById.getParent().getParent();

            // Every page child gets the same text from the drama now playing. The earnings line
            // rounds half of total up, so total 60 shows 30 and total 61 shows ceil(30.5) = 31.
            for (int i = 0; i < parent.getChildCount(); i++) {
                ViewGroup childAt = (ViewGroup) parent.getChildAt(i);
                View root = inflatedViews.get(childAt);
                if (root == null) {
                    LayoutInflater inflater = (LayoutInflater) childAt.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // With attachToRoot false, inflate returns the overlay itself rather than the
                    // page, so the map stores the overlay and it is added to the page by hand.
                    root = inflater.inflate(R.layout.overlay_drama_info,
                            childAt,
                            false);
                    childAt.addView(root);
                    inflatedViews.put(childAt, root);
                }
                ((AppCompatTextView) root.findViewById(com.kwad.sdk.R.id.title)).setText(title);
                ((AppCompatTextView) root.findViewById(R.id.sub_title)).setText(status + " 共" + total + "集");
                ((AppCompatTextView) root.findViewById(com.kwad.sdk.R.id.info)).setText(desc);
                ((AppCompatTextView) root.findViewById(R.id.dc)).setText("看完本剧可赚" + (int) Math.ceil(total / 2d) + "元");
                // The views under these ids get click handlers that emit "next" and "watch" with
                // the current drama. They are set again on every play, which replaces the earlier
                // handlers.
                root.findViewById(R.id.bn).setOnClickListener(WidgetOperator::playNextEpisode);
                root.findViewById(R.id.sl).setOnClickListener(WidgetOperator::followDrama);
            }
        }

        void backRefresh() {
            if (widget != null) widget.backRefresh();
        }

        void hideClickView() {
            Log.i(TAG, "hideClickView: ");
            if (widget == null) {
                return;
            }
            // If the anchor view is missing from the fragment's tree, nothing is hidden.
            View viewById = widget.getFragment().getView().findViewById(R.id.tt_sdk_ab_layout);
            if (viewById == null) {
                return;
            }
            hideConstraintLayouts((ViewGroup) viewById.getParent().getParent());
        }



        /**
         * Walks the whole subtree depth-first. A ConstraintLayout is hidden and then its own
         * children are still visited.
         */
        public void hideConstraintLayouts(ViewGroup viewGroup) {
            if (viewGroup == null) {
                return;
            }

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);

                // 直接处理 ConstraintLayout
                if (child instanceof ConstraintLayout) {
                    // INVISIBLE keeps the hidden views' space in the layout, so the surrounding
                    // SDK views keep their positions.
                    child.setVisibility(View.INVISIBLE);
                }

                // ViewGroup 递归处理
                if (child instanceof ViewGroup) {
                    hideConstraintLayouts((ViewGroup) child);
                }
            }
        }
        void hideTitleBar() {
            Log.i(TAG, "hideTitleBar: ");
            if (widget == null) {
                return;
            }
            // Hides the view with id root inside the fragment. Visibility is not restored anywhere
            // in this class.
            View viewById = widget.getFragment().getView().findViewById(R.id.root);
            viewById.setVisibility(View.INVISIBLE);
        }

        void setPlaying(boolean isPlaying) {
            if (widget == null) {
                return;
            }

            // The anchor view is typed as DPPlayerView. As elsewhere, its grandparent is used as
            // the page container.
            DPPlayerView viewById = widget.getFragment()
                    .getView()
                    .findViewById(R.id.tt_sdk_ab_layout);
            if (viewById == null) {
                return;
            }

            ViewGroup viewGroup = (ViewGroup) viewById.getParent().getParent();
            // Every DPPlayerView that is a direct child of any page is reached, not only the one
            // on screen. Each gets g() when isPlaying is true and h() otherwise.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ViewGroup view = (ViewGroup) viewGroup.getChildAt(i);
                for (int j = 0; j < view.getChildCount(); j++) {
                    if (!(view.getChildAt(j) instanceof DPPlayerView)) {
                        continue;
                    }
                    DPPlayerView player = (DPPlayerView) view.getChildAt(j);
                    if (isPlaying) {
                        player.g();
                    } else {
                        player.h();
                    }

                }
            }

        }

        /**
         * refresh, scrollToTop, setCurrentDramaIndex and backRefresh pass straight through to the
         * widget and do nothing while none is set.
         */
        void refresh() {
            if (widget != null) widget.refresh();
        }

        void scrollToTop() {
            if (widget != null) widget.scrollToTop();
        }

        void setCurrentDramaIndex(int index) {
            if (widget != null) widget.setCurrentDramaIndex(index);
        }

        /**
         * Destroy sets this to null, which turns every other operator method into a no-op until
         * the next create.
         */
        public void setWidget(IDPWidget dpWidget) {
            widget = dpWidget;
        }
    }
}
