package com.velrerel;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part only: Robolectric on SDK 35 cannot start a TabActivity's children through
 * ActivityThread.startActivityNow, so each tab's activity is built with Robolectric and its
 * window handed back to the TabHost. The nested shadows stand in for Robolectric's own TabHost,
 * TabSpec and TabActivity shadows, which keep tabs without content: with them the real classes run.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private final Map<String, Activity> activities = new HashMap<>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Activity activity = activities.get(id);
        if (activity == null) {
            activity = Robolectric.buildActivity(classOf(intent), intent).create().start().postCreate(null).resume().get();
            activities.put(id, activity);
        }
        current = activity;
        return activity.getWindow();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }
}
