package com.tormelin.mindiao;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabActivity, ActivityGroup and TabHost are stand-ins that start no tab
 * content. These empty shadows take their place (@Config(shadows = {...})), so the framework's
 * real code runs: each tab's activity is started in the LocalActivityManager as on a phone.
 */
public final class RealTabs {

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The embedded activity is no SDK sandbox activity (the host gives this check no system context). */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** For @Config(shadows = RealTabs.ALL). */
    public static final Class<?>[] ALL = {RealTabActivity.class, RealActivityGroup.class, RealTabHost.class, RealTabSpec.class, NoSdkSandbox.class};

    private RealTabs() {
    }
}
