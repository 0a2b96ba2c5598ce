/*
 * Runs the whole widget flow once under Robolectric and prints each step instead of asserting it.
 * The order of setup matters. The feed goes to DPSdk before the create command, and the view gets
 * a child container whose id that command names. The view is made the activity's content, as in
 * the tests. Each command is sent by its numeric string id from getCommandsMap and is followed by
 * six simulated 16 ms frames, so posted work has run before the next step prints.
 */
package com.torlanex.tudoukanju.pangolin.drama;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's part, and no more, for the DramaWidgetFlow view manager under Robolectric: the package
 * makes the manager, createView gives the view its props, receiveCommand carries the commands, and the device
 * event emitter (the JavaScript side) prints every event. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaWidgetFlowExample {
    /**
     * Id given to the container and passed to the create command. The tests expect an id that is
     * not under the view to place nothing.
     */
    private static final int CONTAINER_ID = 42;

    @Test
    public void run() {
        // With the choreographer paused, frame callbacks run only when the main looper clock is
        // advanced, so the idleFor steps in command decide when frames pass.
        ShadowChoreographer.setPaused(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceEventManagerModule.RCTDeviceEventEmitter javaScript =
                (event, data) -> System.out.println("JS <- " + event + " " + data);
        // Returns the printing emitter for whatever JavaScript module is asked for, so every event
        // the manager sends through it is printed.
        ReactApplicationContext reactContext = new ReactApplicationContext(activity) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return (T) javaScript;
            }
        };
        reactContext.onHostResume(activity);
        // Must come before the create command, because DPSdk's factory reads this static feed when
        // it builds the widget.
        DPSdk.setFeed(List.of(
                drama(1, "逆袭人生", "一个普通人的逆袭故事", 80, 0),
                drama(2, "家族秘密", "尘封多年的家族往事", 60, 1),
                drama(3, "长路漫漫", "从零开始的创业路", 119, 1)));

        DramaWidgetFlowManager manager =
                (DramaWidgetFlowManager) new DramaWidgetFlowPackage().createViewManagers(reactContext).get(0);
        System.out.println("view manager: " + manager.getName() + " commands " + manager.getCommandsMap());
        // The two nulls are createView's state wrapper and JS responder handler. The tests expect
        // hideTitleBar true to hide the title bar.
        FrameLayout view = manager.createView(1, new ThemedReactContext(reactContext, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of("width", 1080, "height", 1920, "hideTitleBar", true)),
                null, null);
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        view.addView(container);
        activity.setContentView(view);

        System.out.println("-- create");
        command(manager, view, "1", JavaOnlyArray.of(CONTAINER_ID));
        printOverlay(activity);
        System.out.println("-- play(false)");
        // false pauses. A null argument array, as in the next command, resumes, and the tests
        // expect empty or true arguments to resume as well.
        command(manager, view, "7", JavaOnlyArray.of(false));
        System.out.println("-- play()");
        command(manager, view, "7", null);
        System.out.println("-- currentDramaIndex 1");
        command(manager, view, "6", JavaOnlyArray.of(1));
        printOverlay(activity);
        System.out.println("-- refresh");
        command(manager, view, "2", JavaOnlyArray.of());
        System.out.println("-- scrollToTop");
        command(manager, view, "3", JavaOnlyArray.of());
        System.out.println("-- backRefresh");
        command(manager, view, "5", JavaOnlyArray.of());
        System.out.println("-- tap on 下一集, then on 追剧");
        // activity.findViewById returns the first match in view order, which is page 0's overlay
        // button. The tests expect it to send the drama that played last, whatever its page.
        activity.findViewById(R.id.bn).performClick();
        activity.findViewById(R.id.sl).performClick();
        System.out.println("-- tap on the drama");
        ((View) activity.findViewById(R.id.tt_sdk_ab_layout).getParent()).performClick();
        // ShadowLog keeps what went through android.util.Log, so the enter delegate's
        // createFragment lines can be read back here.
        ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("createFragment:"))
                .forEach(log -> System.out.println("enter delegate: " + log.msg));
        System.out.println("-- destroy");
        command(manager, view, "8", JavaOnlyArray.of());
        System.out.println("fragments left in the container: " + container.getChildCount());
    }

    private static void command(DramaWidgetFlowManager manager, FrameLayout view, String id, JavaOnlyArray args) {
        manager.receiveCommand(view, id, args);
        // Six 16 ms steps, about six frames, let work the manager posts for later frames run
        // before the next line prints.
        for (int frame = 0; frame < 6; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void printOverlay(FragmentActivity activity) {
        // The first player in view order belongs to page 0, so page 0's overlay is printed even
        // after index 1 is shown.
        View page = (View) activity.findViewById(R.id.tt_sdk_ab_layout).getParent();
        for (int id : new int[]{R.id.title, R.id.sub_title, R.id.info, R.id.dc}) {
            System.out.println("overlay: " + ((TextView) page.findViewById(id)).getText());
        }
    }

    /**
     * Builds one drama in the map shape DPSdk.setFeed takes: id, title, desc, total and status.
     */
    private static Map<String, Object> drama(long id, String title, String desc, int total, int status) {
        Map<String, Object> drama = new HashMap<>();
        drama.put("id", id);
        drama.put("title", title);
        drama.put("desc", desc);
        drama.put("total", total);
        drama.put("status", status);
        return drama;
    }
}
