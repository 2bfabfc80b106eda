/*
 * Tests the article screens with a user written to the login preferences before each test.
 * rowOfColumn builds the column list with the extras Tab 3 passes, waits for rows, clicks the row
 * with the given title and returns the intent that click started. open builds ArticleAty from an
 * intent and waits until its title is filled. Each test then checks toasts, shown counts and the
 * StandInServer's rows; collection scans for a user's saved article.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.aty.ArticleAty;
import com.tormelin.mindiao.aty.CommentAty;
import com.tormelin.mindiao.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tab 3's column articles, an article (hit, like, collect, comment) and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ArticleAtyTest {

    @After
    public void settle() throws Exception {
        // Runs after every test, pass or fail, so TestServer.settle always gets its turn.
        TestServer.settle();
    }

    private StandInServer server;

    @Before
    public void login() throws Exception {
        server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // The name and id stored here are the user the screens send with likes, collections and
        // comments; the checks below compare stored rows to id 11.
        app.getSharedPreferences("login", 0).edit().putString("name", "13800000001").putString("id", "11").commit();
    }

    /** Tab 3 opens the column with its extras; the row click opens ArticleAty. */
    private Intent rowOfColumn(String column, String title) throws Exception {
        // The title extra is the header text checked below; title_size is passed as the string 0.
        Intent intent = new Intent().putExtra("mysort_id", column).putExtra("title", "主题教育").putExtra("title_size", "0");
        final Activity list = Robolectric.buildActivity(zhuanlanwenzhangAty.class, intent).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.main_list);
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals("主题教育", ((TextView) list.findViewById(R.id.game_title)).getText().toString());
        // Every row is compared and any whose title matches is clicked; if none matches, nothing
        // starts and null is returned.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.main_list_title)).getText().toString().equals(title)) {
                row.performClick();
            }
        }
        // Only the first queued start is returned.
        return shadowOf(list).getNextStartedActivity();
    }

    private ArticleAty open(Intent intent) throws Exception {
        final ArticleAty aty = Robolectric.buildActivity(ArticleAty.class, intent).setup().get();
        // The title is filled once the article has loaded, so tests act only after the load
        // finished.
        TestServer.waitFor(() -> ((TextView) aty.findViewById(R.id.article_title)).getText().length() > 0);
        return aty;
    }

    @Test
    public void aColumnRowOpensItsArticleAndCountsAHit() throws Exception {
        Intent intent = rowOfColumn("17", "统计系统主题教育工作推进会");
        assertEquals(ArticleAty.class.getName(), intent.getComponent().getClassName());
        // Read before the screen is built, since opening the article is what must add the hit.
        int hits = server.find("article", "ID", "1702").getInt("Hits");
        ArticleAty aty = open(intent);
        assertEquals("来源：市统计局", ((TextView) aty.findViewById(R.id.article_source)).getText().toString());
        TestServer.waitFor(() -> server.find("article", "ID", "1702").getInt("Hits") == hits + 1);
    }

    @Test
    public void aLikeCountsOncePerUser() throws Exception {
        ArticleAty aty = open(rowOfColumn("17", "不忘初心、牢记使命主题教育学习"));
        JSONObject article = server.find("article", "ID", "1701");
        // The starting count is kept so the label and the stored value can both be checked against
        // it plus one.
        int likes = article.getInt("Zambia");
        aty.findViewById(R.id.article_zan).performClick();
        TestServer.waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("赞 " + (likes + 1), ((TextView) aty.findViewById(R.id.article_zan)).getText().toString());
        aty.findViewById(R.id.article_zan).performClick();
        // A repeat like is refused at once, with a toast.
        assertEquals("您已经点赞过该文章了！", ShadowToast.getTextOfLatestToast());
        // The pause gives any second request time to reach the server before the stored count is
        // read.
        Thread.sleep(200);
        assertEquals(likes + 1, article.getInt("Zambia"));
    }

    @Test
    public void collectingKeepsTheArticleOnceForTheUser() throws Exception {
        ArticleAty aty = open(new Intent().putExtra("id", "4102"));
        // The collect button opens a popup, and its collect_article item sends the request.
        aty.findViewById(R.id.article_collect).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.collect_article).performClick();
        TestServer.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The saved row is looked up by article id and the user id 11 from the preferences.
        assertNotNull(collection("4102", "11"));
        aty.findViewById(R.id.article_collect).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.collect_article).performClick();
        // The repeat answer comes asynchronously, so its toast is awaited.
        TestServer.waitFor(() -> "您已经收藏过该文章了！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCommentIsPostedListedAndLikedOnce() throws Exception {
        ArticleAty aty = open(new Intent().putExtra("id", "4103"));
        ((EditText) aty.findViewById(R.id.article_reply)).setText("工业增长很快");
        aty.findViewById(R.id.article_submit).performClick();
        TestServer.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The stored comment carries the logged-in user's id in HFUserID.
        assertEquals("11", server.find("comment", "Content", "工业增长很快").getString("HFUserID"));

        aty.findViewById(R.id.article_comment_submit).performClick();
        Intent intent = shadowOf(aty).getNextStartedActivity();
        final CommentAty comments = Robolectric.buildActivity(CommentAty.class, intent).setup().get();
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.findViewById(R.id.comment_list)).getRefreshableView();
        // The comment list opens with the one comment just posted, so its counter must read 1
        // before the next post.
        TestServer.waitFor(() -> "1".equals(((TextView) comments.findViewById(R.id.comment_num)).getText().toString()));
        ((EditText) comments.findViewById(R.id.comment_edt)).setText("赞同");
        comments.findViewById(R.id.comment_submit).performClick();
        TestServer.waitFor(() -> "2".equals(((TextView) comments.findViewById(R.id.comment_num)).getText().toString()));
        // the newest first: the comment just posted, by 13800000001 shown masked
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("赞同", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        assertEquals("138****0001", ((TextView) row.findViewById(R.id.comment_name)).getText().toString());

        // Fetched before the like so its stored count can be checked at the end.
        JSONObject stored = server.find("comment", "Content", "赞同");
        row.findViewById(R.id.comment_praise_img).performClick();
        TestServer.waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The row is rebuilt after the like, so the second tap goes through a view bound to the
        // updated data.
        row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.comment_praise_img).performClick();
        assertEquals("您已经点赞过该评论了！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        // Exactly one like: the refused repeat must not have reached the server.
        assertEquals(1, stored.getInt("Zambia"));
    }

    @Test
    public void typeOneCommentsAreTheViewBSArticlesComments() throws Exception {
        // type 1 makes the comment screen work on viewbs_comment rows, whose SystemParentID is
        // checked below.
        final CommentAty comments = Robolectric.buildActivity(CommentAty.class,
                new Intent().putExtra("id", "1401").putExtra("type", "1")).setup().get();
        // This article starts with no comments, so the counter must first read 0.
        TestServer.waitFor(() -> "0".equals(((TextView) comments.findViewById(R.id.comment_num)).getText().toString()));
        ((EditText) comments.findViewById(R.id.comment_edt)).setText("生态数据很好");
        comments.findViewById(R.id.comment_submit).performClick();
        TestServer.waitFor(() -> "1".equals(((TextView) comments.findViewById(R.id.comment_num)).getText().toString()));
        assertEquals("1401", server.find("viewbs_comment", "Content", "生态数据很好").getString("SystemParentID"));
    }

    @Test
    public void anUnknownArticleShowsTheFailure() throws Exception {
        // Id 999 has no article row; only the failure toast is checked.
        Robolectric.buildActivity(ArticleAty.class, new Intent().putExtra("id", "999")).setup();
        TestServer.waitFor(() -> "数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    private JSONObject collection(String article, String user) {
        // Scans every collection row and returns the first one matching both ids, or null when
        // none does.
        for (JSONObject row : server.rows("collection")) {
            if (row.optString("ArticleID").equals(article) && row.optString("UserID").equals(user)) {
                return row;
            }
        }
        return null;
    }
}
