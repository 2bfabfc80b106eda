/*
 * Exercises the live-interview screens. theme opens the theme list, clicks the row whose title
 * matches and returns the started intent. open builds the show from that intent and keeps its
 * controller in show. A show's pages are fragments in a ViewPager: page instantiates one through
 * the pager adapter and returns a view from it, and content takes the inner list of page 1.
 * Because the show refreshes repeatedly, stopPolling pauses, stops and destroys the kept
 * controller after each test before settling the server.
 */
package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The live interviews: the themes, a show's intro, content, posting and questions. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboTest {

    /**
     * Set only by open so the after-hook can tear the show down; stays null in tests that never
     * open one.
     */
    private ActivityController<ZhiboMainAty> show;

    @After
    public void stopPolling() throws Exception {
        if (show != null) {
            // Taking the activity through destroy lets it end its repeated refreshing before the
            // next test starts.
            show.pause().stop().destroy();
        }
        TestServer.settle();
    }

    private static Intent next() {
        // Reads from the application shadow, so intents started from any activity or fragment are
        // found.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> texts(AbsListView list, int id) {
        // Unwraps wrapped adapters so indices match data rows; a null adapter yields an empty
        // list, which lets callers poll until rows appear.
        Adapter rows = list.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Each row is inflated afresh and the text of the view with the given id is collected
            // in adapter order.
            texts.add(((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The theme list (ZhiboListAty), the row of the theme tapped: the intent it starts. */
    private static Intent theme(String name) throws Exception {
        TestServer.get();
        ZhiboListAty list = Robolectric.buildActivity(ZhiboListAty.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.zb_list);
        TestServer.waitFor(() -> rows.getAdapter() != null);
        // The row is located by its title text; indexOf gives -1 for a title not in the list, so
        // names must match exactly.
        rows.getAdapter().getView(texts(rows, R.id.zb_item_title).indexOf(name), null, rows).performClick();
        return next();
    }

    /** Opens a show from the theme list; the list view of one of its pages. */
    private ZhiboMainAty open(String name) throws Exception {
        // setup() returns the controller, which is stored for teardown before the activity is
        // taken from it.
        show = Robolectric.buildActivity(ZhiboMainAty.class, theme(name)).setup();
        return show.get();
    }

    private static <T> T page(ZhiboMainAty aty, int index, int id) {
        ViewPager pager = (ViewPager) aty.findViewById(R.id.zb_vp);
        // instantiateItem returns the page fragment and finishUpdate commits it so its view
        // exists; the tests use index 0 as the intro, 1 as content and 2 as questions.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        pager.getAdapter().finishUpdate(pager);
        return (T) page.getView().findViewById(id);
    }

    private static AbsListView content(ZhiboMainAty aty) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) page(aty, 1, R.id.zb_infor_list)).getRefreshableView();
    }

    @Test
    public void aThemeOpensItsShow() throws Exception {
        Intent open = theme("农业普查在线访谈");
        assertEquals(ZhiboMainAty.class.getName(), open.getComponent().getClassName());
        // The theme row passes its id, status and remark as string extras.
        assertEquals("602", open.getStringExtra("id"));
        assertEquals("--27", open.getStringExtra("Status"));
        assertEquals("即将开始", open.getStringExtra("Remark"));
    }

    @Test
    public void theIntroShowsTheGuestsAndAGuestHisProfile() throws Exception {
        ZhiboMainAty aty = open("2026年全市经济运行情况访谈");
        assertEquals("统计局负责人解读经济数据", ((TextView) page(aty, 0, R.id.zb_jianjie_infor)).getText().toString());
        final AbsListView guests = page(aty, 0, R.id.zb_zj_gridview);
        // The guest grid fills asynchronously, so it is awaited before the names are read.
        TestServer.waitFor(() -> guests.getAdapter() != null);
        assertEquals("[王局长, 李处长]", texts(guests, R.id.zb_grid_name).toString());
        guests.getAdapter().getView(0, null, guests).performClick();
        ZhiboZhuanjiaAty guest = Robolectric.buildActivity(ZhiboZhuanjiaAty.class, next()).setup().get();
        final TextView infor = (TextView) guest.findViewById(R.id.zb_zj_infor);
        // The profile text arrives after the screen is built, so the test waits for it to be
        // non-empty.
        TestServer.waitFor(() -> infor.getText().length() > 0);
        assertEquals("王局长", ((TextView) guest.findViewById(R.id.zb_zj_name)).getText().toString());
        assertEquals("市统计局局长。\n长期从事经济统计工作。", infor.getText().toString());
    }

    @Test
    public void theContentIsPolledForNewEntries() throws Exception {
        StandInServer server = TestServer.get();
        final AbsListView list = content(open("2026年全市经济运行情况访谈"));
        TestServer.waitFor(() -> texts(list, R.id.zb_infor_content).contains("今年全市经济运行稳中向好。"));
        // The entry is added while the screen is open, so only the screen's own refresh can bring
        // it into the list.
        server.add("live_content", new JSONObject().put("ParentID", "601").put("RelativePath", "李处长")
                .put("SystemCreateDate", "2026-12-16 09:20:00").put("Content", "工业增加值增长6%。"));
        TestServer.waitFor(() -> texts(list, R.id.zb_infor_content).contains("工业增加值增长6%。"));
        // The newest entry must be first in the list.
        assertEquals("工业增加值增长6%。", texts(list, R.id.zb_infor_content).get(0));
    }

    @Test
    public void aFinishedShowShowsItsHistory() throws Exception {
        final AbsListView list = content(open("统计开放日回顾访谈"));
        TestServer.waitFor(() -> texts(list, R.id.zb_infor_content).size() == 2);
        assertEquals("[张主任, 主持人]", texts(list, R.id.zb_infor_name).toString());
    }

    @Test
    public void aPostedSpeechAppearsInTheContent() throws Exception {
        StandInServer server = TestServer.get();
        // A login name is written to the login preferences in private mode; the masked name
        // asserted below is derived from it.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("name", "13800000071").commit();
        ZhiboMainAty aty = open("2026年全市经济运行情况访谈");
        final AbsListView list = content(aty);
        ((EditText) aty.findViewById(R.id.zb_fy_edt)).setText("请介绍一下消费情况");
        aty.findViewById(R.id.zb_fy_submit).performClick();
        TestServer.waitFor(() -> texts(list, R.id.zb_infor_content).contains("请介绍一下消费情况"));
        assertTrue(ShadowToast.showedToast("发言成功！"));
        // Row 0 is the newest speech, shown under the masked login name.
        assertEquals("138****0071", texts(list, R.id.zb_infor_name).get(0));
        // The stored speech is tied to the opened show through ParentID.
        assertEquals("601", server.find("live_content", "Content", "请介绍一下消费情况").getString("ParentID"));
    }

    @Test
    public void aShowNotStartedRefusesSpeeches() throws Exception {
        StandInServer server = TestServer.get();
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("name", "13800000071").commit();
        ZhiboMainAty aty = open("农业普查在线访谈");
        // Counted before the refused post, so a later check can show that no row was added.
        int before = server.rows("live_content").size();
        ((EditText) aty.findViewById(R.id.zb_fy_edt)).setText("什么时候开始？");
        aty.findViewById(R.id.zb_fy_submit).performClick();
        // The refusal toast is asserted at once, without a wait.
        assertEquals("直播还未开始，请您耐心等待！", ShadowToast.getTextOfLatestToast());
        // The pause gives any stray request time to reach the server before the row count is
        // compared.
        Thread.sleep(300);
        assertEquals(before, server.rows("live_content").size());
    }

    @Test
    public void theQuestionsTabListsQuestionsAndALikeCountsOnce() throws Exception {
        StandInServer server = TestServer.get();
        ZhiboMainAty aty = open("2026年全市经济运行情况访谈");
        // The questions button moves the pager to page 2.
        aty.findViewById(R.id.zb_tiwen).performClick();
        assertEquals(2, ((ViewPager) aty.findViewById(R.id.zb_vp)).getCurrentItem());
        final ListView questions = page(aty, 2, R.id.zb_infor_list);
        TestServer.waitFor(() -> questions.getAdapter() != null);
        assertEquals("[今年居民收入增长多少？, 统计数据在哪里查询？]", texts(questions, R.id.zb_tw_qs).toString());
        // Read before the like so the shown and stored counts can be compared afterwards.
        final int hits = server.find("live_ask", "ID", "642").getInt("Hits");
        // Rows are rebuilt on each call, so the like image comes from a fresh view of row 1; the
        // second tap repeats this to hit the duplicate check.
        questions.getAdapter().getView(1, null, questions).findViewById(R.id.zb_tw_praise_img).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("点赞成功，谢谢您的参与！"));
        assertEquals(String.valueOf(hits + 1), texts(questions, R.id.zb_tw_qs_praise_num).get(1));
        questions.getAdapter().getView(1, null, questions).findViewById(R.id.zb_tw_praise_img).performClick();
        // The repeat is refused at once, and the stored count must stay at one more than before.
        assertEquals("您已经给该问题点过赞了，谢谢您的参与！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(hits + 1, server.find("live_ask", "ID", "642").getInt("Hits"));
    }
}
