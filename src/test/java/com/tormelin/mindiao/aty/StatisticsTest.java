/*
 * Drives the statistics screens under Robolectric against the StandInServer that TestServer
 * returns. Each test builds an activity, clicks a view, and reads the intent that click queued
 * with next. It then builds the following screen from that intent. Lists fill asynchronously, so
 * loaded polls until the unwrapped adapter holds an exact row count before any title is read.
 * Server rows are read with find and rows, both to predict counts and to check side effects such
 * as a hit counter rising by one.
 */
package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The statistics-analysis menu: Two Sessions materials, Youth League, progress, public opinion. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @After
    public void settle() throws Exception {
        // JUnit runs this after every test, pass or fail, so TestServer.settle runs even when an
        // assertion has thrown.
        TestServer.settle();
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Kept so tests can read server rows before and after an action.
        server = TestServer.get();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and its onCreate work has begun when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The started activity's class, after a click. */
    private static Intent next(Activity from, Class<?> expected) {
        // Robolectric queues every startActivity call and this pops the oldest, so callers must
        // consume intents in click order; if nothing was started the intent is null and
        // getComponent throws, failing the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Adapter adapter(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter;
        // unwrapping keeps counts to data rows, so a header plus two items reads as 2, not 3.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String title(Adapter adapter, int row, int id) {
        // Builds a fresh row view with no convertView or parent and reads the TextView with the
        // given id, so any row can be read whether or not it is on screen.
        return ((TextView) adapter.getView(row, null, null).findViewById(id)).getText().toString();
    }

    private static Adapter loaded(final AdapterView<?> view, final int rows) throws Exception {
        // Waits for the exact count, not merely a non-empty list, so a reload that replaces the
        // rows is seen: the year list first holds 2 rows and must drop to 1 after the category
        // click.
        TestServer.waitFor(() -> view.getAdapter() != null && adapter(view).getCount() == rows);
        return adapter(view);
    }

    @Test
    public void theTwoSessionsMenuOpensAYearsMaterialsByCategoryAndAMaterialCountsAHit() throws Exception {
        LiangHuiListAty menu = open(LiangHuiListAty.class, new Intent());
        menu.findViewById(R.id.lianghui_wenjuan).performClick();
        next(menu, LiangHuiQuestionAty.class);
        menu.findViewById(R.id.lianghui_zixun).performClick();
        assertEquals("20", next(menu, ZiXunAty.class).getStringExtra("type"));
        menu.findViewById(R.id.lianghui_ziliao_2016).performClick();
        // The year screen is built from the very intent the menu started, so it gets the extras
        // the menu put there.
        LiangHuiAty year = open(LiangHuiAty.class, next(menu, LiangHuiAty.class));
        ListView list = (ListView) year.findViewById(R.id.jindu_grid);
        GridView categories = (GridView) year.findViewById(R.id.lh_gridview);
        // Letting the first load reach its 2 rows before filtering means that load cannot land
        // after the filtered one and be mistaken for it.
        loaded(list, 2);
        Adapter grid = loaded(categories, 4); // 2016 also lists 政府工作报告 (ID 4)
        assertEquals("政府工作报告", ((TextView) grid.getView(0, null, categories)).getText().toString());
        categories.performItemClick(null, 0, 0);
        Adapter rows = loaded(list, 1);
        assertEquals("2016年政府工作报告解读", title(rows, 0, R.id.main_list_title));

        // Read before the click so the wait below can check for exactly one added hit.
        int hits = server.find("viewbs_article", "ID", "301").getInt("Hits");
        rows.getView(0, null, list).performClick();
        LHArticleAty article = open(LHArticleAty.class, next(year, LHArticleAty.class));
        TextView heading = (TextView) article.findViewById(R.id.article_title);
        TestServer.waitFor(() -> "2016年政府工作报告解读".equals(heading.getText().toString()));
        assertEquals("作者：综合统计处", ((TextView) article.findViewById(R.id.article_source)).getText().toString());
        // Polled rather than asserted, because the count changes only after an asynchronous
        // request completes.
        TestServer.waitFor(() -> server.find("viewbs_article", "ID", "301").getInt("Hits") == hits + 1);
    }

    @Test
    public void theSearchFindsTitlesOfTheYearOnly() throws Exception {
        // The year comes in the type extra, here 2017, the same key the menu's intent carries.
        LiangHuiAty year = open(LiangHuiAty.class, new Intent().putExtra("type", "2017"));
        loaded((GridView) year.findViewById(R.id.lh_gridview), 3); // no 政府工作报告 after 2016
        year.findViewById(R.id.lianghuilsearch).performClick();
        LiangHuiSearchAty search = open(LiangHuiSearchAty.class, next(year, LiangHuiSearchAty.class));
        ((EditText) search.findViewById(R.id.search_content)).setText("统计");
        // The query is taken from the edit text when the search image is clicked, so the text is
        // set first.
        search.findViewById(R.id.search_img).performClick();
        Adapter found = loaded((ListView) search.findViewById(R.id.search_list), 1);
        assertEquals("2017年统计公报要点", title(found, 0, R.id.main_list_title));
        ((EditText) search.findViewById(R.id.search_content)).setText("预算");
        search.findViewById(R.id.search_img).performClick();
        // A query with no match produces a toast instead of rows; it is polled because the search
        // answers asynchronously.
        TestServer.waitFor(() -> "没有与\"预算\"相关文章！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theYouthLeagueMenuOpensItsReleasesAndQuestionnaires() throws Exception {
        GongQingListAty menu = open(GongQingListAty.class, new Intent());
        menu.findViewById(R.id.lianghui_wenjuan).performClick();
        next(menu, GongQingQuestionAty.class);
        menu.findViewById(R.id.lianghui_ziliao).performClick();
        GongQingAty releases = open(GongQingAty.class, next(menu, GongQingAty.class));
        ListView list = (ListView) releases.findViewById(R.id.jindu_grid);
        Adapter rows = loaded(list, 2);
        assertEquals("青年统计人才培训通知", title(rows, 0, R.id.main_list_title));
        rows.getView(0, null, list).performClick();
        // Only the started intent's id extra is checked; the article screen is not built here.
        assertEquals("1052", next(releases, LHArticleAty.class).getStringExtra("id"));

        // Built from an empty intent, so the search runs without any year or type extra.
        GongQingSearch search = open(GongQingSearch.class, new Intent()); // its button is hidden in GongQingAty
        ((EditText) search.findViewById(R.id.search_content)).setText("工作要点");
        search.findViewById(R.id.search_img).performClick();
        assertEquals("青工委2026年工作要点",
                title(loaded((ListView) search.findViewById(R.id.search_list), 1), 0, R.id.main_list_title));
    }

    @Test
    public void thePublicOpinionListOpensItsArticles() throws Exception {
        java.util.List<String> ids = new java.util.ArrayList<>(); // the stand-in's class-5 articles
        // The expected count is derived from the server's data rather than fixed.
        for (org.json.JSONObject row : server.rows("article")) {
            if (row.optString("ClassID").equals("5")) {
                ids.add(row.getString("ID"));
            }
        }
        PopularWillAty will = open(PopularWillAty.class, new Intent());
        // PullToRefreshListView wraps an inner ListView; the rows live in getRefreshableView().
        ListView list = ((PullToRefreshListView) will.findViewById(R.id.main_list)).getRefreshableView();
        Adapter rows = loaded(list, ids.size());
        rows.getView(0, null, list).performClick();
        // Row 0 must open the first class-5 row in the server's order, so the screen keeps that
        // order.
        assertEquals(ids.get(0), next(will, ArticleAty.class).getStringExtra("id"));
    }

    @Test
    public void aPullUpAfterAFailedFirstLoadListsTheFirstPage() throws Exception {
        // The screen is created inside TestServer.offline, so its first load fails and its list
        // stays empty.
        PopularWillAty will = TestServer.offline(() -> open(PopularWillAty.class, new Intent()));
        // The pull-up handler is called directly with a null view; afterwards the whole first page
        // is expected.
        will.onPullUpToRefresh(null);
        ListView list = ((PullToRefreshListView) will.findViewById(R.id.main_list)).getRefreshableView();
        loaded(list, (int) server.rows("article").stream().filter(row -> row.optString("ClassID").equals("5")).count());
    }
}
