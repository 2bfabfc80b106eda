package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.news.aty.KF70Aty;
import com.tormelin.mindiao.news.aty.KF70ListAty;
import com.tormelin.mindiao.news.aty.KF70ShiPingWebAty;
import com.tormelin.mindiao.news.aty.KFImgAty;
import com.tormelin.mindiao.news.aty.KFXCListAty;
import com.tormelin.mindiao.news.aty.KeShiHua16Aty;
import com.tormelin.mindiao.news.aty.Tab2Aty;
import com.tormelin.mindiao.server.StandInServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The visualisation contest and the open day. */
@RunWith(RobolectricTestRunner.class)
public class ContestTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.get();
    }

    private static void login(String name, String id) {
        // commit writes at once, so the screen opened next reads this user.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("name", name).putString("id", id).putString("type", "1").commit();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // The started intent is taken from the queue, so each call checks the next screen started
        // after the previous one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Adapter loaded(final AdapterView<?> view, final int rows) throws Exception {
        // Waits for the exact count, not just for an adapter, so a list that is set empty first
        // and filled by a later reply is still awaited.
        TestServer.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
        return view.getAdapter();
    }

    private static View row(AdapterView<?> view, int position) {
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching the decor view finds ids anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void toast(String text) throws Exception {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int count(String kind, String field, String value) {
        int n = 0;
        for (JSONObject row : server.rows(kind)) {
            // The comparison is between strings, so a numeric field counts only if its text form
            // equals the value.
            n += row.optString(field).equals(value) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theEntryListOpensEachCategorysScreen() throws Exception {
        Tab2Aty tab2 = open(Tab2Aty.class, new Intent());
        GridView cells = (GridView) tab2.findViewById(R.id.tab2_gd);
        cells.performItemClick(null, 2, 0); // 可视化大赛, type 5
        // Without a login, the cell opens the login screen instead of the contest list.
        next(tab2, LoginAty.class);
        login("13800000001", "11");
        cells.performItemClick(null, 2, 0);
        KeShiHuaMainListAty main = open(KeShiHuaMainListAty.class, next(tab2, KeShiHuaMainListAty.class));
        ListView list = (ListView) main.findViewById(R.id.list);
        // The contest list has nine entries; rows 1, 3 and 2 open the works grid, the on-site vote
        // and the category tabs.
        loaded(list, 9);
        row(list, 1).performClick();
        next(main, KeShiHuaGridiewAty.class);
        row(list, 3).performClick();
        next(main, KshSceneAty.class);
        row(list, 2).performClick();
        KeShiHua16Aty tabs = open(KeShiHua16Aty.class, next(main, KeShiHua16Aty.class));
        // findViewById is repeated on each poll and may return null until the view is there, which
        // counts as not yet.
        TestServer.waitFor(() -> {
            TextView total = (TextView) tabs.findViewById(R.id.total);
            return total != null && "作品数量：2".equals(total.getText().toString());
        });
    }

    @Test
    public void aWorkOpensItsPageWhichCountsAHitAndTakesALikeAndAComment() throws Exception {
        login("13800000001", "11");
        KeShiHuaGridiewAty works = open(KeShiHuaGridiewAty.class, new Intent());
        GridView grid = ((PullToRefreshGridView) works.findViewById(R.id.game_grid)).getRefreshableView();
        // Seven works are shown, and the total label gives the same count.
        loaded(grid, 7);
        assertEquals("作品数量：7", text(works, R.id.total));
        row(grid, 0).performClick(); // newest first: 1217
        Intent intent = next(works, GameArticle16Aty.class);
        assertEquals("1217", intent.getStringExtra("id"));
        // The hit count is read before the article opens, so the test checks a rise of one
        // whatever earlier tests did.
        int hits = server.find("viewbs_article", "ID", "1217").getInt("Hits");
        GameArticle16Aty article = open(GameArticle16Aty.class, intent);
        TestServer.waitFor(() -> server.find("viewbs_article", "ID", "1217").getInt("Hits") == hits + 1);
        String page = shadowOf((WebView) article.findViewById(R.id.article_content)).getLastLoadedUrl();
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<p>生态环境监测：参赛作品说明。</p>"));
        article.findViewById(R.id.article_collect).performClick();
        toast("点赞成功！");
        // A second like from the same user is refused with its own toast.
        article.findViewById(R.id.article_collect).performClick();
        toast("您已经点赞过该文章了！");
        ((EditText) article.findViewById(R.id.article_reply)).setText("配色很好");
        article.findViewById(R.id.article_submit).performClick();
        toast("评论成功！");
        assertEquals(1, count("viewbs_comment", "Content", "配色很好"));
        article.findViewById(R.id.article_comment_submit).performClick();
        assertEquals("1", next(article, CommentAty.class).getStringExtra("type"));
    }

    @Test
    public void theRulesLeadToTheRankingsByTotalExpertAndPopularScore() throws Exception {
        GameListAty rules = open(GameListAty.class, new Intent());
        loaded((ListView) rules.findViewById(R.id.main_list), 2);
        rules.findViewById(R.id.keshihuadasai).performClick();
        GameGridViewAty ranks = open(GameGridViewAty.class, next(rules, GameGridViewAty.class));
        GridView total = (GridView) ranks.findViewById(R.id.game_grid1);
        GridView expert = (GridView) ranks.findViewById(R.id.game_grid2);
        GridView popular = (GridView) ranks.findViewById(R.id.game_grid3);
        loaded(total, 10);
        loaded(expert, 10);
        loaded(popular, 10);
        // 1211: experts 92 and two votes; 1212: 85; 1213: 78 and two votes
        assertEquals("贵州经济地图", text(row(total, 0), R.id.game_item_title));
        // With the data in the comment above, 1211 leads both the total ranking, at 94, and the
        // expert ranking, at 92.
        assertEquals("得分 94", text(row(total, 0), R.id.game_item_fenshu));
        assertEquals("得分 92", text(row(expert, 0), R.id.game_item_fenshu));
        row(total, 0).performClick();
        GameArticleAty article = open(GameArticleAty.class, next(ranks, GameArticleAty.class));
        TestServer.waitFor(() -> "贵州经济地图".equals(text(article, R.id.article_title)));
    }

    @Test
    public void anExpertReviewsAWorkOnceAndItLeavesTheList() throws Exception {
        login("13800000002", "12"); // has reviewed 1211, 1212 and 1213
        GameGridView1Aty todo = open(GameGridView1Aty.class, new Intent());
        GridView grid = ((PullToRefreshGridView) todo.findViewById(R.id.game_grid)).getRefreshableView();
        // This expert is shown seventeen works to review.
        loaded(grid, 17);
        row(grid, 0).performClick();
        Intent intent = next(todo, GameArticle1Aty.class);
        assertEquals(0, intent.getIntExtra("position", -1));
        GameArticle1Aty article = open(GameArticle1Aty.class, intent);
        TestServer.waitFor(() -> "居民收入可视化".equals(text(article, R.id.article_title)));
        // its review button is hidden: the review screen from its own start
        GameZhuanJia1Aty review = open(GameZhuanJia1Aty.class, new Intent().putExtra("id", "1201").putExtra("position", 0));
        EditText score = (EditText) review.findViewById(R.id.grades);
        score.setText("150");
        // A score above 100 is replaced with 100 as soon as it is typed.
        assertEquals("100", score.getText().toString());
        score.setText("88");
        ((EditText) review.findViewById(R.id.zhuanjia_pinlun)).setText("层次分明");
        review.findViewById(R.id.grades_btn).performClick();
        toast("点评成功！");
        // Submitting removes the work from the review list opened earlier, so that list's adapter
        // falls from 17 to 16.
        assertEquals(16, grid.getAdapter().getCount());
        review.findViewById(R.id.grades_btn).performClick();
        // A second review of the same work is refused.
        toast("您已经点评过该文章了！");

        // The review screen for 1211, which this expert has already reviewed, loads the stored
        // score and text into its fields.
        GameZhuanJiaAty again = open(GameZhuanJiaAty.class, new Intent().putExtra("id", "1211"));
        TestServer.waitFor(() -> "92".equals(((EditText) again.findViewById(R.id.grades)).getText().toString()));
        assertEquals("数据翔实，图表清晰", ((EditText) again.findViewById(R.id.zhuanjia_pinlun)).getText().toString());
    }

    @Test
    public void theOnSiteVoteTakesExactlySixWorksOnce() throws Exception {
        login("13800000001", "11");
        KshSceneAty vote = open(KshSceneAty.class, new Intent());
        ListView list = (ListView) vote.findViewById(R.id.list1);
        loaded(list, 7);
        // Five works are picked, one fewer than the six the submit requires, so the submit is
        // refused.
        for (int i = 0; i < 5; i++) {
            row(list, i).performClick();
        }
        vote.findViewById(R.id.question_submit).performClick();
        toast("请先选择您要投票的6个作品！");
        row(list, 5).performClick();
        // The seventh pick is refused, so exactly six stay selected, and the submit writes six
        // vote rows for this phone.
        row(list, 6).performClick();
        toast("每人最多给6个作品投票！");
        vote.findViewById(R.id.question_submit).performClick();
        // The six rows are written from a request answered on another thread, hence the wait.
        TestServer.waitFor(() -> count("contest_vote", "phone", "13800000001") == 6);
        TestServer.settle(); // the vote's reply reaches the screen
        // A second vote by the same phone is refused and adds no rows.
        vote.findViewById(R.id.question_submit).performClick();
        toast("您以参与了该投票！");
        assertEquals(6, count("contest_vote", "phone", "13800000001"));
    }

    @Test
    public void anExpertScoresAWorkFrom0To100() throws Exception {
        login("13800000001", "11");
        KshSceneZJAty scoring = open(KshSceneZJAty.class, new Intent());
        ListView list = (ListView) scoring.findViewById(R.id.list1);
        loaded(list, 7);
        View row = row(list, 2);
        ((EditText) row.findViewById(R.id.edt_df)).setText("120");
        row.findViewById(R.id.question_submit_p).performClick();
        toast("请输入0~100范围的评分！");
        ((EditText) row.findViewById(R.id.edt_df)).setText("86.5");
        row.findViewById(R.id.question_submit_p).performClick();
        // The score is kept in a preferences file named after the login name and keyed by the
        // work's id, 1203 for row 2. One contest_score row holds 86.5.
        TestServer.waitFor(() -> "86.5".equals(scoring.getSharedPreferences("ksh_zp_13800000001", 0).getString("1203", "")));
        assertEquals(1, count("contest_score", "UserID", "13800000001"));
        assertEquals(86.5, server.find("contest_score", "UserID", "13800000001").getDouble("Score"), 0);
    }

    @Test
    public void theChannelManagementOpensAndClosesVotingAndSetsARank() throws Exception {
        login("13800000001", "11");
        KshSceneTDAty channels = open(KshSceneTDAty.class, new Intent());
        ListView list = (ListView) channels.findViewById(R.id.list1);
        loaded(list, 7);
        // the screen's own buttons, below the rows (which have buttons of the same ids)
        View bar = ((ViewGroup) channels.findViewById(R.id.scrollview).getParent()).getChildAt(3);
        bar.findViewById(R.id.question_submit1).performClick();
        toast("投票通道已关闭！");
        // Closing sets Open to "0" on the channel row with status 2, and opening sets it back to
        // "1".
        assertEquals("0", server.find("contest_channel", "status", "2").getString("Open"));
        bar.findViewById(R.id.question_submit).performClick();
        toast("投票通道已开启！");
        assertEquals("1", server.find("contest_channel", "status", "2").getString("Open"));
        View row = row(list, 0);
        ((EditText) row.findViewById(R.id.edt_df)).setText("4");
        row.findViewById(R.id.question_submit_p0).performClick();
        // A rank of 4 is refused; 2 is accepted and stored as pm on 1201, the work of row 0.
        toast("请输入真确排名");
        ((EditText) row.findViewById(R.id.edt_df)).setText("2");
        row.findViewById(R.id.question_submit_p0).performClick();
        toast("操作成功！");
        assertEquals(2, server.find("viewbs_article", "ID", "1201").getInt("pm"));
    }

    @Test
    public void theOpenDayCellListsItsItemsAndEachOpensItsPage() throws Exception {
        Tab2Aty tab2 = open(Tab2Aty.class, new Intent());
        GridView cells = (GridView) tab2.findViewById(R.id.tab2_gd);
        cells.performItemClick(null, 10, 0); // 统计开放日, type 14
        KF70ListAty day = open(KF70ListAty.class, next(tab2, KF70ListAty.class));
        ListView list = (ListView) day.findViewById(R.id.list);
        // The open day lists three items: row 1 opens a video page, row 2 the category tabs with
        // classid "-1", and row 0 the picture screen.
        loaded(list, 3);
        assertEquals("统计开放日", text(day, R.id.title));
        row(list, 1).performClick();
        next(day, KF70ShiPingWebAty.class);
        row(list, 2).performClick();
        assertEquals("-1", next(day, KeShiHua16Aty.class).getStringExtra("classid"));
        row(list, 0).performClick();
        KF70Aty pictures = open(KF70Aty.class, next(day, KF70Aty.class));
        ViewGroup pager = (ViewGroup) ((ViewGroup) pictures.findViewById(R.id.bannerView)).getChildAt(0);
        // The banner's first child is the pager, which gets its pages only once the pictures have
        // loaded.
        TestServer.waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        // Clicking a picture opens KFImgAty with the picture's url extra.
        assertNotNull(next(pictures, KFImgAty.class).getStringExtra("url"));

        KFXCListAty videos = open(KFXCListAty.class, new Intent());
        ListView rows = (ListView) videos.findViewById(R.id.list);
        // The video list screen, opened on its own, holds one video.
        loaded(rows, 1);
        assertEquals("开放日现场视频", text(row(rows, 0), R.id.title));
    }
}
