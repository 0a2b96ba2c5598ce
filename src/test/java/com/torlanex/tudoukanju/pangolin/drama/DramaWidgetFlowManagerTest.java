/*
 * Checks the DramaWidgetFlow view manager only from outside, against DPSdk's draw fragment under
 * Robolectric. It works through the manager's package, its props, its string command ids and the
 * events it emits. setUp prepares a resumed activity, a React context whose JavaScript side
 * records each event, and a three-drama feed whose third drama lacks a total. Tests build the view
 * with createView, place the feed with create and drive it with command, which clears the recorded
 * events first so each check sees only that command's events. The fragment and its pages are read
 * back through the container id.
 */
package com.torlanex.tudoukanju.pangolin.drama;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPDrawFragment;
import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DramaWidgetFlowManagerTest {
    /**
     * Id of the container under the view. create names it, and fragment() looks the feed up with
     * it as the fragment tag.
     */
    private static final int CONTAINER = 42;
    /**
     * Each entry is {event name, String.valueOf(payload)}, in arrival order.
     */
    private final List<String[]> events = new ArrayList<>();
    private FragmentActivity activity;
    private ReactApplicationContext reactContext;
    private DramaWidgetFlowManager manager;
    private FrameLayout view;
    private FrameLayout container;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceEventManagerModule.RCTDeviceEventEmitter javaScript =
                (event, data) -> events.add(new String[]{event, String.valueOf(data)});
        reactContext = new ReactApplicationContext(activity) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return (T) javaScript;
            }
        };
        reactContext.onHostResume(activity);
        List<Map<String, Object>> feed = new ArrayList<>();
        feed.add(drama(1, "A", 80, 0));
        feed.add(drama(2, "B", 60, 1));
        // Drama C has status 2 and no total at all. The playing test expects it shown as 未完结 共119集
        // with 看完本剧可赚60元.
        Map<String, Object> noTotal = drama(3, "C", 0, 2);
        noTotal.remove("total");
        feed.add(noTotal);
        // Set before any create command, since DPSdk's factory reads the static feed when it
        // builds the widget. setUp sets it again for each test.
        DPSdk.setFeed(feed);
        List<ViewManager> managers = new DramaWidgetFlowPackage().createViewManagers(reactContext);
        assertEquals(1, managers.size());
        manager = (DramaWidgetFlowManager) managers.get(0);
    }

    private static Map<String, Object> drama(long id, String title, int total, int status) {
        Map<String, Object> drama = new HashMap<>();
        drama.put("id", id);
        drama.put("title", title);
        // desc is the title plus " desc", so the overlay's info for A reads "A desc".
        drama.put("desc", title + " desc");
        drama.put("total", total);
        drama.put("status", status);
        return drama;
    }

    /**
     * Props are key and value in turn, as JavaOnlyMap.of takes them. The view gets the container
     * as a child and joins the activity's content, but no create command is sent.
     */
    private void createView(Object... props) {
        view = manager.createView(1, new ThemedReactContext(reactContext, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
        container = new FrameLayout(activity);
        container.setId(CONTAINER);
        view.addView(container);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    }

    private void create(Object... props) {
        createView(props);
        command("1", JavaOnlyArray.of(CONTAINER));
    }

    private void command(String id, JavaOnlyArray args) {
        events.clear();
        manager.receiveCommand(view, id, args);
        // 50 ms of the paused clock lets posted and per-frame work finish before the assertions.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        events.forEach(e -> names.add(e[0]));
        return names;
    }

    private String payload(String name) {
        // Searches from the newest event, so the last payload of that name wins. A missing event
        // fails the test with every name that was emitted.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i)[0].equals("DramaWidgetFlow-" + name)) {
                return events.get(i)[1];
            }
        }
        throw new AssertionError(name + " not emitted in " + names());
    }

    private DPDrawFragment fragment() {
        // Returns null once no fragment carries the container id as its tag, which the destroy
        // test relies on.
        return (DPDrawFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(CONTAINER));
    }

    private ViewGroup pages() {
        // Player, then page, then the FrameLayout holding all pages, as DPDrawFragment builds
        // them.
        return (ViewGroup) fragment().getView().findViewById(R.id.tt_sdk_ab_layout).getParent().getParent();
    }

    private String text(int page, int id) {
        return ((TextView) pages().getChildAt(page).findViewById(id)).getText().toString();
    }

    /**
     * findViewById also matches the child itself, so this counts the page's children that hold a
     * bn button at any depth. A count of 1 means the overlay was added once, however often videos
     * played.
     */
    private int overlays(ViewGroup page) {
        int count = 0;
        for (int i = 0; i < page.getChildCount(); i++) {
            count += page.getChildAt(i).findViewById(R.id.bn) != null ? 1 : 0;
        }
        return count;
    }

    @Test
    public void packageRegistersTheManagerAndItsView() {
        assertEquals("DramaWidgetFlow", manager.getName());
        assertEquals(Map.of("create", 1, "refresh", 2, "scrollToTop", 3, "backRefresh", 5,
                "currentDramaIndex", 6, "play", 7, "destroy", 8), manager.getCommandsMap());
        createView();
        assertEquals(0xFF000000, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void sizePropsSizeTheViewAndTheContainerOnEveryFrame() {
        create("width", 300, "height", 500);
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(500, view.getLayoutParams().height);
        assertEquals(300, container.getMeasuredWidth());
        assertEquals(500, container.getHeight());
        // Forcing a 10 by 10 layout and then letting frames pass checks that the size is applied
        // again on later frames, not only once.
        container.layout(0, 0, 10, 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(300, container.getWidth());
        assertEquals(500, container.getHeight());
    }

    @Test
    public void widthBeforeHeightTakesTheDefaultHeight() {
        createView("width", 300);
        assertEquals(300, view.getLayoutParams().width);
        // With only width set, height is expected to fall back to 2560, giving 300 by 2560.
        assertEquals(2560, view.getLayoutParams().height);
    }

    @Test
    public void feedPropsReachTheDrawParamsAndCreateSetsItsOwn() {
        create("adOffset", 5, "bottomOffset", 7, "disableLuckView", true, "enableRefresh", true,
                "hideChannelName", false, "hideFollow", true, "hideTitleBar", true,
                "titleLeftMargin", 11, "titleRightMargin", 12, "titleTopMargin", 13);
        DPWidgetDrawParams params = fragment().params;
        assertEquals(7, params.bottomOffset);
        assertTrue(params.disableLuckView && params.enableRefresh && params.hideFollow);
        assertEquals(11, params.titleLeftMargin);
        assertEquals(12, params.titleRightMargin);
        assertEquals(13, params.titleTopMargin);
        // The props adOffset 5 and hideChannelName false are not expected to reach the params.
        // create is expected to set adOffset 0, drawContentType 4, drawChannelType 1 and
        // hideChannelName true, and to keep a shown close button with no listener.
        assertEquals(0, params.adOffset);
        assertEquals(4, params.drawContentType);
        assertEquals(1, params.drawChannelType);
        assertTrue(params.hideChannelName);
        assertTrue(!params.hideClose && params.closeListener == null);
    }

    @Test
    public void createPlacesTheFeedInTheContainerWithThatId() {
        create();
        assertSame(container, fragment().getView().getParent());
        // The order follows DPDrawFragment. request() gives start and success. show(0) meets the
        // ad slot at offset 0 with a request and a fill failure, then page change and video play.
        // The fragment's onResume gives the page state last.
        assertEquals(List.of("DramaWidgetFlow-onDPRequestStart", "DramaWidgetFlow-onDPRequestSuccess",
                "DramaWidgetFlow-onDPAdRequest", "DramaWidgetFlow-onDPAdFillFail", "DramaWidgetFlow-onDPPageChange",
                "DramaWidgetFlow-onDPVideoPlay", "DramaWidgetFlow-onDPPageStateChanged"), names());
    }

    @Test
    public void createWithAnIdNotUnderTheViewPlacesNothing() {
        createView();
        // Id 43 is not under the view, so no fragment and no event are expected.
        command("1", JavaOnlyArray.of(CONTAINER + 1));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void commandsBeforeCreateDoNothing() {
        createView();
        // Every other command, with a dummy argument, is sent before create, and none may emit
        // anything.
        for (String id : new String[]{"2", "3", "5", "6", "8"}) {
            command(id, JavaOnlyArray.of(1));
        }
        command("7", JavaOnlyArray.of(false));
        assertTrue(events.isEmpty());
    }

    @Test
    public void everyListenerCallbackEmitsItsEventWithItsPayload() throws Exception {
        create();
        DPWidgetDrawParams params = fragment().params;
        Map<Class<?>, Object> listeners = Map.of(IDPDrawListener.class, params.listener,
                IDPDramaListener.class, params.dramaListener, IDPAdListener.class, params.adListener);
        for (Map.Entry<Class<?>, Object> listener : listeners.entrySet()) {
            // Only the onDP callbacks of each listener interface are invoked, each starting with
            // no recorded events.
            for (Method method : listener.getKey().getMethods()) {
                String name = method.getName();
                if (!name.startsWith("onDP")) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Dummy argument per parameter type: int 1, long 2, boolean true, String "m",
                    // the RESUME state, an empty list, and a drama map titled Z for any other
                    // type.
                    args[i] = types[i] == int.class ? 1 : types[i] == long.class ? 2L : types[i] == boolean.class
                            ? true : types[i] == String.class ? "m" : types[i] == DPPageState.class
                            ? DPPageState.RESUME : types[i] == List.class ? List.of() : drama(9, "Z", 4, 0);
                }
                events.clear();
                method.invoke(listener.getValue(), args);
                String payload = payload(name);
                // A callback without arguments must send {}, one with a map must pass on that
                // drama's title, and any other must send a non-empty payload.
                assertTrue(name + " " + payload, types.length == 0 ? payload.equals("{}")
                        : List.of(types).contains(Map.class) ? payload.contains("\"title\":\"Z\"")
                        : !payload.equals("{}"));
            }
        }
    }

    @Test
    public void playingVideoGetsOneOverlayOnEveryPageAndHidesTheSdkViews() {
        create("hideTitleBar", true);
        ViewGroup pages = pages();
        assertEquals(3, pages.getChildCount());
        assertEquals("A", text(1, R.id.title));
        // Worked numbers: A has status 0 and total 80, expected as 已完结 共80集 with 40元, half of 80.
        // C's fallback 119 gives 60, half rounded up.
        assertEquals("已完结 共80集", text(1, R.id.sub_title));
        assertEquals("A desc", text(1, R.id.info));
        assertEquals("看完本剧可赚40元", text(1, R.id.dc));
        // hideTitleBar true is expected to make the title bar, id root, invisible.
        assertEquals(View.INVISIBLE, fragment().getView().findViewById(R.id.root).getVisibility());
        command("6", JavaOnlyArray.of(1));
        command("6", JavaOnlyArray.of(2));
        for (int i = 0; i < pages.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pages.getChildAt(i);
            assertEquals(1, overlays(page));
            // Child 1 of each page is DPDrawFragment's click layer, expected hidden on every page.
            assertEquals(View.INVISIBLE, page.getChildAt(1).getVisibility());
        }
        // Page 0 is expected to show C, the drama that played last, not its own drama.
        assertEquals("未完结 共119集", text(0, R.id.sub_title));
        assertEquals("看完本剧可赚60元", text(0, R.id.dc));
        Map<String, Object> noStatus = drama(4, "D", 10, 0);
        noStatus.remove("status");
        // Calls the draw listener directly with drama D, which lacks a status. The overlay is
        // expected to show D as 未完结, and the event is expected to pass D on.
        fragment().params.listener.onDPVideoPlay(noStatus);
        assertEquals("未完结 共10集", text(0, R.id.sub_title));
        assertTrue(payload("onDPVideoPlay").contains("\"title\":\"D\""));
    }

    @Test
    public void clickLayersAreHiddenHoweverDeepWhileTheOverlayAndTitleBarStay() {
        create();
        ViewGroup page = (ViewGroup) pages().getChildAt(1);
        FrameLayout holder = new FrameLayout(activity);
        ConstraintLayout deep = new ConstraintLayout(activity);
        holder.addView(deep);
        page.addView(holder);
        command("2", JavaOnlyArray.of());
        // The ConstraintLayout nested two levels under the page is expected to be hidden. The view
        // two levels above the bn button and the title bar are expected to stay visible.
        assertEquals(View.INVISIBLE, deep.getVisibility());
        assertEquals(View.VISIBLE, ((View) page.findViewById(R.id.bn).getParent().getParent()).getVisibility());
        assertEquals(View.VISIBLE, fragment().getView().findViewById(R.id.root).getVisibility());
    }

    @Test
    public void overlayButtonsSendTheDramaThatPlayedLast() {
        create();
        command("6", JavaOnlyArray.of(1));
        // After B played, page 0's next button and page 2's watch button are both expected to send
        // B, not their own page's drama.
        pages().getChildAt(0).findViewById(R.id.bn).performClick();
        assertTrue(payload("next").contains("\"title\":\"B\""));
        pages().getChildAt(2).findViewById(R.id.sl).performClick();
        assertTrue(payload("watch").contains("\"title\":\"B\""));
    }

    @Test
    public void widgetCommandsReachTheFeed() {
        create();
        // As DPDrawFragment runs them, refresh and backRefresh both request the feed again and
        // finish without changing page.
        for (String id : new String[]{"2", "5"}) {
            command(id, JavaOnlyArray.of());
            assertEquals(List.of("DramaWidgetFlow-onDPRequestStart", "DramaWidgetFlow-onDPRequestSuccess",
                    "DramaWidgetFlow-onDPRefreshFinish"), names());
        }
        command("6", JavaOnlyArray.of(2));
        assertTrue(payload("onDPPageChange").contains("\"position\":\"2\""));
        assertEquals(View.VISIBLE, pages().getChildAt(2).getVisibility());
        command("3", JavaOnlyArray.of());
        assertTrue(payload("onDPPageChange").contains("\"position\":\"0\""));
        // scrollToTop shows page 0 alone, so page 2 goes from VISIBLE to GONE.
        assertEquals(View.GONE, pages().getChildAt(2).getVisibility());
    }

    @Test
    public void playResumesUnlessFalse() {
        create();
        command("7", JavaOnlyArray.of(false));
        assertEquals(List.of("DramaWidgetFlow-onDPVideoPause"), names());
        command("7", null);
        assertEquals(List.of("DramaWidgetFlow-onDPVideoContinue"), names());
        for (JavaOnlyArray args : new JavaOnlyArray[]{JavaOnlyArray.of(), JavaOnlyArray.of(true)}) {
            // Each resume is sent right after a pause, so empty and true arguments are each seen
            // continuing a paused video.
            command("7", JavaOnlyArray.of(false));
            command("7", args);
            assertEquals(List.of("DramaWidgetFlow-onDPVideoContinue"), names());
        }
    }

    @Test
    public void destroyRemovesTheFeed() {
        create();
        // Kept before destroy, since fragment() can no longer find it by tag afterwards.
        Fragment feed = fragment();
        command("8", JavaOnlyArray.of());
        assertNull(fragment());
        assertTrue(!feed.isAdded() && container.getChildCount() == 0);
    }

    @Test
    public void tapOnADramaGoesToTheEnterDelegate() {
        create();
        // Tapping page 0 calls the enter delegate with A at index 0, which is expected to log this
        // exact line.
        pages().getChildAt(0).performClick();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("createFragment: title=A id=n1")));
    }
}
