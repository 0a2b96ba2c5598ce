/*
 * Gives React Native a new DramaWidgetFlowManager, built on the given application context, each
 * time view managers are asked for, and gives it no native modules. Both lists come from
 * Collections and are immutable.
 */
package com.torlanex.tudoukanju.pangolin.drama;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the DramaWidgetFlow view manager with React Native; it has no native modules.
 */
public class DramaWidgetFlowPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new DramaWidgetFlowManager(reactContext));
    }
}
