/*
 * Tests Tab 1 as the launcher opens it. start() records privacy consent and a logged-in user,
 * builds the launcher's TabhostAty and drains the activities it queued. It returns MainActivity
 * once the pager has pages. Channel titles are read from the ViewPagerIndicator and a page's rows
 * from its fragment's list, so most checks compare tab order and row titles as text. The channel
 * window and the department wheel are driven through the latest PopupWindow. One test restarts the
 * host to show a reordered channel list survives, and another checks that the saved order is
 * untouched when the screen pauses offline.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.QuestionAty;
import com.tormelin.mindiao.aty.SearchAty;
import com.tormelin.mindiao.news.fragment.VpSimpleFragment;
import com.tormelin.mindiao.server.StandInServer;
import com.tormelin.mindiao.view.FloatView;
import com.tormelin.mindiao.view.ViewPagerIndicator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.tormelin.mindiao.RealTabs;

import java.util.ArrayList;
import java.util.List;

/** Tab 1: the channels and their pages, the channel window, the floating button, the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
        RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class})
public class MainActivityTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    // Kept so one test can pause, stop and destroy the host before starting it again.
    private ActivityController<TabhostAty> host;

    /** The launcher's first tab, MainActivity (privacy consent given, a user logged in). */
    private MainActivity start() throws Exception {
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        // Both preferences are committed before the host is built, so its first reads see them.
        context.getSharedPreferences("yszc", 0).edit().putString("yskey", Api.YSBB).commit();
        context.getSharedPreferences("login", 0).edit().putString("id", "11").putString("name", "13800000001").commit();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, resolved through the package manager
        // rather than named here.
        intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        host = Robolectric.buildActivity(TabhostAty.class, intent).setup();
        // Empties the queue of started activities so that next() in a test returns only what that
        // test caused.
        while (next() != null) {
        }
        // TabhostAty hosts its tabs as local activities, and the current one is the first tab.
        MainActivity aty = (MainActivity) host.get().getLocalActivityManager().getCurrentActivity();
        final ViewPager pager = (ViewPager) aty.findViewById(R.id.id_vp);
        TestServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return aty;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> tabs(MainActivity aty) {
        ViewPagerIndicator indicator = (ViewPagerIndicator) aty.findViewById(R.id.id_indicator);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            titles.add(((TextView) indicator.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The rows of the list on the page shown. */
    private static List<String> rows(MainActivity aty, int listId, int titleId) throws Exception {
        ViewPager pager = (ViewPager) aty.findViewById(R.id.id_vp);
        // instantiateItem followed by finishUpdate commits the fragment transaction, so the page's
        // view exists even if the pager has not laid it out.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        final ListView list = (ListView) page.getView().findViewById(listId);
        // Waits for rows, since a page fills its list only after it is created.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return rows;
    }

    @Test
    public void eachChannelGetsItsPage() throws Exception {
        MainActivity aty = start();
        assertEquals("[统计要闻, 统计数据, 直播访谈, 统计月报, 贵阳市统计局, 数据查询]", tabs(aty).toString());
        ViewPager pager = (ViewPager) aty.findViewById(R.id.id_vp);
        assertEquals(6, pager.getAdapter().getCount());
        // Pages 0 and 4 use main_list rows, while the live and monthly pages 2 and 3 use zb_list
        // rows.
        assertTrue(rows(aty, R.id.main_list, R.id.main_list_title).contains("全市经济运行稳中向好"));
        pager.setCurrentItem(2);
        assertTrue(rows(aty, R.id.zb_list, R.id.zb_item_title).contains("2026年全市经济运行情况访谈"));
        ListView live = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.zb_list);
        // Row 0 of the live page opens the live screen with its id, 601.
        live.getAdapter().getView(0, null, live).performClick();
        Intent open = next();
        assertEquals("com.tormelin.mindiao.aty.ZhiboMainAty", open.getComponent().getClassName());
        assertEquals("601", open.getStringExtra("id"));
        pager.setCurrentItem(3);
        assertTrue(rows(aty, R.id.zb_list, R.id.zb_item_title).contains("季度经济分析"));
        pager.setCurrentItem(4);
        assertEquals("[贵阳市统计局开展统计执法检查]", rows(aty, R.id.main_list, R.id.main_list_title).toString());
    }

    @Test
    public void pullingDownReloadsThePage() throws Exception {
        StandInServer server = TestServer.get();
        MainActivity aty = start();
        ViewPager pager = (ViewPager) aty.findViewById(R.id.id_vp);
        pager.setCurrentItem(1);
        assertEquals(2, rows(aty, R.id.main_list, R.id.main_list_title).size());
        // The row is added to the data of page 1, 统计数据, which shows two rows until it reloads.
        JSONObject added = server.add("article", new JSONObject().put("ClassID", "42").put("Departmentid", "1")
                .put("SystemName", "新发布的统计公报").put("SystemCreateDate", "2026-12-16 08:00:00"));
        try {
            VpSimpleFragment page = (VpSimpleFragment) pager.getAdapter().instantiateItem(pager, 1);
            // The pull-down callback is called directly with the page's own scroll view.
            page.onPullDownToRefresh((PullToRefreshScrollView) page.getView().findViewById(R.id.main_scrollview));
            TestServer.waitFor(() -> rows(aty, R.id.main_list, R.id.main_list_title).contains("新发布的统计公报"));
        } finally {
            // Removed afterwards, because another test expects this page to hold two rows.
            server.rows("article").remove(added);
        }
    }

    @Test
    public void theChannelWindowRemovesAddsBackAndReordersAndTheOrderIsKept() throws Exception {
        MainActivity aty = start();
        ViewPager pager = (ViewPager) aty.findViewById(R.id.id_vp);
        aty.findViewById(R.id.id_rotat_imageView).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final ViewGroup grid = (ViewGroup) window.findViewById(R.id.gridview);
        ListView added = (ListView) window.findViewById(R.id.wd_listview);
        // 删除排序: remove 统计数据, then 完成
        window.findViewById(R.id.s_w_paixutext).performClick();
        ((android.widget.GridView) grid).getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_remove).performClick();
        // The first click entered edit mode and this second one applies it; removing grid item 1
        // drops 统计数据, leaving 5 pages.
        window.findViewById(R.id.s_w_paixutext).performClick();
        assertEquals("[统计要闻, 直播访谈, 统计月报, 贵阳市统计局, 数据查询]", tabs(aty).toString());
        assertEquals(5, pager.getAdapter().getCount());
        // add it back from the list below (row 0 is the department picker)
        assertEquals("统计数据", ((TextView) added.getAdapter().getView(1, null, added).findViewById(R.id.wd_title)).getText().toString());
        // The re-added channel goes to the end, as page 5.
        added.performItemClick(added.getAdapter().getView(1, null, added), 1, 1);
        assertEquals("[统计要闻, 直播访谈, 统计月报, 贵阳市统计局, 数据查询, 统计数据]", tabs(aty).toString());
        pager.setCurrentItem(5);
        assertEquals(2, rows(aty, R.id.main_list, R.id.main_list_title).size());
        // drag 数据查询 in front of 直播访谈
        window.findViewById(R.id.s_w_paixutext).performClick();
        ((com.tormelin.mindiao.view.DragGridView.DragAdapter) ((android.widget.GridView) grid).getAdapter()).swapView(4, 1);
        // Item 4, 数据查询, was moved to position 1; closing edit mode applies it, shifting 直播访谈 and
        // the two after it one place right.
        window.findViewById(R.id.s_w_paixutext).performClick();
        assertEquals("[统计要闻, 数据查询, 直播访谈, 统计月报, 贵阳市统计局, 统计数据]", tabs(aty).toString());
        // Sleeping and then idling lets pending main-looper work run before the host is torn down,
        // so the restart reads whatever the reorder stored.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh start must restore the reordered channels.
        MainActivity again = start();
        assertEquals("[统计要闻, 数据查询, 直播访谈, 统计月报, 贵阳市统计局, 统计数据]", tabs(again).toString());
    }

    @Test
    public void aDepartmentPickedOnTheWheelReplacesTheDepartmentPage() throws Exception {
        MainActivity aty = start();
        // The department data lands in the private field citiesMap, and the wheel is used only
        // once it is set.
        TestServer.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(aty, "citiesMap") != null);
        ViewPager pager = (ViewPager) aty.findViewById(R.id.id_vp);
        aty.findViewById(R.id.id_rotat_imageView).performClick();
        ListView added = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.wd_listview);
        // Row 0 of the add list opens the wheel popup rather than adding a channel.
        added.performItemClick(added.getAdapter().getView(0, null, added), 0, 0);
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.tormelin.mindiao.news.widget.WheelView) wheels.findViewById(R.id.area_view)).setCurrentItem(1);
        wheels.findViewById(R.id.select).performClick();
        // The picked department replaces 贵阳市统计局, and its page goes last, after 数据查询.
        assertEquals("[统计要闻, 统计数据, 直播访谈, 统计月报, 数据查询, 南明区统计局]", tabs(aty).toString());
        pager.setCurrentItem(5);
        assertEquals("[南明区统计局召开统计工作会]", rows(aty, R.id.main_list, R.id.main_list_title).toString());
    }

    @Test
    public void theFloatingButtonOpensTheQuestionnairesAndSearchOpensSearch() throws Exception {
        MainActivity aty = start();
        // showfloat adds the floating button as the last child of the content view.
        aty.showfloat();
        ViewGroup content = (ViewGroup) aty.findViewById(android.R.id.content);
        View button = content.getChildAt(content.getChildCount() - 1);
        assertTrue(button instanceof FloatView);
        button.performClick();
        assertEquals(QuestionAty.class.getName(), next().getComponent().getClassName());
        aty.findViewById(R.id.new_main_search).performClick();
        assertEquals(SearchAty.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aMonthlyReportCategoryOpensItsReports() throws Exception {
        MainActivity aty = start();
        ViewPager pager = (ViewPager) aty.findViewById(R.id.id_vp);
        pager.setCurrentItem(3);
        // The result is unused; the call only waits until the monthly page's list is filled.
        rows(aty, R.id.zb_list, R.id.zb_item_title);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        ListView list = (ListView) page.getView().findViewById(R.id.zb_list);
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = next();
        assertEquals(YyueBaoAty.class.getName(), intent.getComponent().getClassName());
        // Row 0 opens the report screen with its category id, 501.
        assertEquals("501", intent.getStringExtra("id"));
    }

    @Test
    public void leavingBeforeTheChannelsLoadKeepsTheSavedOrder() throws Exception {
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        // A saved order holding a single channel, 统计数据.
        String order = "[{\"id\":\"2\",\"Ischeck\":\"1\",\"Pid\":\"\",\"Title\":\"统计数据\",\"Type\":\"1\"}]";
        context.getSharedPreferences("mysort_new11", 0).edit().putString("str", order).commit();
        // Built offline, so the channels never load before the pause.
        TestServer.offline(() -> Robolectric.buildActivity(MainActivity.class).setup()).pause();
        // Pausing must leave the saved string exactly as it was written.
        assertEquals(order, context.getSharedPreferences("mysort_new11", 0).getString("str", ""));
    }
}
