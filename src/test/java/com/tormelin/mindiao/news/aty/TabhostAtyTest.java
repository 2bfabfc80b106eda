/*
 * Covers the launcher activity: privacy consent, the update check, the questionnaire badge,
 * logging of the first location fix, tab switching with back presses, the drawer, the avatar,
 * settings and the collection. launch() starts whatever activity the manifest marks as launcher,
 * and agreed() writes the consent and an optional login into shared preferences first. next() and
 * dialog() read what the last action started or showed. Other test classes in this package reuse
 * these four helpers.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.RealTabs;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.aty.MyCollectAty;
import com.tormelin.mindiao.aty.SettingAty;
import com.tormelin.mindiao.aty.UserInforAty;
import com.tormelin.mindiao.server.StandInServer;
import com.tormelin.mindiao.util.CacheUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
        RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class})
public class TabhostAtyTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /** Starts the launcher activity the way a phone's launcher does. */
    public static TabhostAty launch() throws Exception {
        // Gets the server before any activity starts, as the launcher activity calls it while
        // starting.
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolving the MAIN/LAUNCHER intent against the app's own package finds the launcher
        // activity from the manifest, which is then cast to TabhostAty.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, info.activityInfo.name);
        // Drains intents left from earlier launches or clicks, so next() afterwards returns only
        // what this launch starts.
        while (next() != null) {
        }
        return (TabhostAty) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** The privacy consent given before, and a user logged in (or none for null). */
    public static SharedPreferences agreed(String id, String phone) throws Exception {
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        // Storing Api.YSBB under yskey marks consent as given for the current policy version, so
        // no privacy dialog is shown.
        context.getSharedPreferences("yszc", 0).edit().putString("yskey", Api.YSBB).commit();
        SharedPreferences login = context.getSharedPreferences("login", 0);
        // With a null id the login preferences are left as they are. An earlier login in the same
        // test is not cleared, and later calls add one on top.
        if (id != null) {
            login.edit().putString("id", id).putString("name", phone).commit();
        }
        return login;
    }

    public static Intent next() {
        // Reads through the application shadow, so starts from tab child activities are seen too.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Dialog dialog(String title) {
        // Returns the most recent dialog after checking that it is showing and carries the given
        // title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void firstLaunchAsksForPrivacyConsentOnce() throws Exception {
        launch();
        Dialog dialog = dialog("隐私政策");
        dialog.findViewById(R.id.yszc).performClick();
        // The policy link in the dialog opens YSZCAty without closing the dialog.
        assertEquals(YSZCAty.class.getName(), next().getComponent().getClassName());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Api.YSBB, RuntimeEnvironment.getApplication().getSharedPreferences("yszc", 0).getString("yskey", ""));
        launch();
        // getLatestDialog still returns the first, now dismissed dialog unless a new one was
        // shown, so this checks that the second launch showed none.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void decliningPrivacyClosesTheApp() throws Exception {
        TabhostAty aty = launch();
        dialog("隐私政策").findViewById(R.id.dialog_negative).performClick();
        assertTrue(aty.isFinishing());
    }

    @Test
    public void aNewerVersionNotSignedLikeTheAppIsDeleted() throws Exception {
        StandInServer server = TestServer.get();
        // VersionValue 2 offers an update. The matching shell_file holds bytes that are not an
        // APK, so installing it must fail.
        JSONObject release = server.add("shell_version", new JSONObject().put("VersionValue", 2).put("VersionName", "2.0")
                .put("VersionDescription", "修复问题").put("VersionUrl", "/Upload/apk/mindiao2.0.apk").put("Np", "0"));
        server.add("shell_file", new JSONObject().put("Name", "mindiao2.0.apk")
                .put("Data", Base64.getEncoder().encodeToString("not an apk".getBytes())));
        try {
            agreed(null, null);
            TabhostAty aty = launch();
            // The update check is asynchronous, so the test waits for a dialog to be showing.
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            dialog("版本更新").findViewById(R.id.dialog_positive).performClick();
            TestServer.waitFor(() -> "更新失败！".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure toast the downloaded package is not left in the cache directory.
            assertFalse(new File(aty.getCacheDir(), "SampleRelease2.0.apk").exists());
        } finally {
            // The version row is removed even on failure, so other tests do not see an update
            // offer.
            server.rows("shell_version").remove(release);
        }
    }

    @Test
    public void theBadgeCountsUnansweredQuestionnaires() throws Exception {
        StandInServer server = TestServer.get();
        JSONObject user = server.add("login_user", new JSONObject().put("UserName", "13800000077"));
        int open = 0;
        // Counts papers whose Class is "0". optString returns "" for a missing Class, so such
        // papers are not counted.
        for (JSONObject paper : server.rows("question_paper")) {
            open += paper.optString("Class").equals("0") ? 1 : 0;
        }
        TabhostAty.num = "";
        agreed(user.get("ID").toString(), "13800000077");
        TabhostAty aty = launch();
        TestServer.waitFor(() -> !TabhostAty.num.equals(""));
        TextView badge = (TextView) ((ViewGroup) aty.findViewById(R.id.bt).getParent()).getChildAt(1);
        assertTrue(badge.isShown());
        assertEquals(String.valueOf(open), badge.getText().toString());
    }

    @Test
    public void theFirstFixIsLoggedOnceForAStoredUser() throws Exception {
        StandInServer server = TestServer.get();
        // Rows are compared by count because other tests may already have added to shell_log.
        int before = server.rows("shell_log").size();
        agreed(null, null);
        launch();
        // The sleep lets any background work post back, and idling runs it; with no stored user no
        // row is added.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(before, server.rows("shell_log").size());

        agreed("11", "13800000001");
        Context context = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network with a known address is set up so the log row has an IP.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        launch();
        TestServer.waitFor(() -> server.rows("shell_log").size() == before + 1);
        // The new row is at index before, so rows are appended at the end; it holds the phone, a
        // fixed coordinate pair and the Wi-Fi address.
        JSONObject log = server.rows("shell_log").get(before);
        assertEquals("13800000001", log.getString("Phone"));
        assertEquals("107.5172,26.2647", log.getString("Addr"));
        assertEquals("192.168.1.23", log.getString("IP"));
        // A further second plus idling adds nothing, so the fix is logged only once.
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(before + 1, server.rows("shell_log").size());
    }

    @Test
    public void theTabsSwitchAndBackClosesThePanelThenGoesHome() throws Exception {
        agreed(null, null);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Registers a home screen for ACTION_MAIN/CATEGORY_HOME so the back press has a launcher
        // intent to start.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.android.launcher";
        launcher.activityInfo.name = "com.android.launcher.Launcher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(home, launcher);
        TabhostAty aty = launch();
        assertTrue(aty.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
        aty.findViewById(R.id.btn3).performClick();
        assertTrue(aty.getLocalActivityManager().getCurrentActivity() instanceof Tab3NewAty);
        aty.findViewById(R.id.btn2).performClick();
        Activity tab2 = aty.getLocalActivityManager().getCurrentActivity();
        assertTrue(tab2 instanceof Tab2Aty);

        tab2.findViewById(R.id.tab2_edit).performClick();
        assertTrue(Tab2Aty.isWdShow());
        // The first back press only closes the edit panel and starts nothing.
        aty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(Tab2Aty.isWdShow());
        assertNull(next());
        // The second back press starts the home screen instead of finishing, so the activity is
        // not finishing.
        aty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("com.android.launcher.Launcher", next().getComponent().getClassName());
        assertFalse(aty.isFinishing());
    }

    @Test
    public void theDrawerOpensFromATabAndLogsOut() throws Exception {
        SharedPreferences login = agreed("11", "13800000001");
        TabhostAty aty = launch();
        aty.findViewById(R.id.btn3).performClick();
        aty.getLocalActivityManager().getCurrentActivity().findViewById(R.id.new_main_menu).performClick();
        // Each pass advances the looper clock by one 16 ms frame, and computeScroll moves the
        // drawer on; 40 frames are enough for it to open fully.
        for (int i = 0; i < 40; i++) { // the drawer slides in frame by frame
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            aty.drawerlayout.computeScroll();
        }
        assertTrue(aty.drawerlayout.isDrawerOpen(aty.rlRight));
        assertEquals("13800000001", ((TextView) aty.findViewById(R.id.user_name)).getText().toString());
        aty.findViewById(R.id.exit).performClick();
        assertEquals("退出登录！", ShadowToast.getTextOfLatestToast());
        // The default "x" would come back if the keys were removed; "" shows that logout
        // overwrites name and id with empty strings.
        assertEquals("", login.getString("name", "x"));
        assertEquals("", login.getString("id", "x"));
    }

    @Test
    public void theAvatarOpensLoginOrTheProfile() throws Exception {
        agreed(null, null);
        TabhostAty aty = launch();
        aty.findViewById(R.id.setting_user_image).performClick();
        Intent login = next();
        assertEquals(LoginAty.class.getName(), login.getComponent().getClassName());
        // Without a login the avatar opens LoginAty with the int extra id set to 1.
        assertEquals(1, login.getIntExtra("id", 0));

        // sex "10" is added to the stored login, and the profile must show it as 性别：女.
        agreed("11", "13800000001").edit().putString("sex", "10").commit();
        aty.findViewById(R.id.setting_user_image).performClick();
        Intent profile = next();
        assertEquals(UserInforAty.class.getName(), profile.getComponent().getClassName());
        UserInforAty infor = Robolectric.buildActivity(UserInforAty.class, profile).setup().get();
        assertEquals("手机号：13800000001", ((TextView) infor.findViewById(R.id.infor_name)).getText().toString());
        assertEquals("性别：女", ((TextView) infor.findViewById(R.id.infor_sex)).getText().toString());
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        agreed(null, null);
        TabhostAty aty = launch();
        // 300000 characters of 'x' go to the cache. 300000 / 1048576 ≈ 0.286, shown as 0.29M;
        // after clearing it shows 0.00M.
        CacheUtils.cacheDataToDisk(aty, new String(new char[300000]).replace('\0', 'x'), "test/page1");
        aty.findViewById(R.id.setting).performClick();
        SettingAty setting = Robolectric.buildActivity(SettingAty.class, next()).setup().get();
        TextView size = (TextView) setting.findViewById(R.id.setting_cache);
        assertEquals("0.29M", size.getText().toString());
        setting.findViewById(R.id.setting_clear).performClick();
        dialog("清除缓存").findViewById(R.id.dialog_positive).performClick();
        assertEquals("0.00M", size.getText().toString());
        assertEquals("已清除缓存！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCollectionAsksForLoginThenListsTheUsersArticles() throws Exception {
        StandInServer server = TestServer.get();
        agreed(null, null);
        TabhostAty aty = launch();
        aty.findViewById(R.id.main_collect).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // A guest gets the 请先登录！ toast and no screen starts.
        assertNull(next());

        agreed("11", "13800000001");
        aty.findViewById(R.id.main_collect).performClick();
        MyCollectAty collect = Robolectric.buildActivity(MyCollectAty.class, next()).setup().get();
        TestServer.waitFor(() -> "获取数据成功！".equals(ShadowToast.getTextOfLatestToast()));
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                collect.findViewById(R.id.my_collect_list)).getRefreshableView();
        JSONObject article = server.find("article", "ID", "1101");
        // list.getAdapter() is the header-wrapping adapter here, so the first data row sits at
        // getHeaderViewsCount(). Its title must match article 1101's SystemName.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(article.getString("SystemName"), ((TextView) row.findViewById(R.id.collect_item_title)).getText().toString());
    }
}
