/*
 * Robolectric tests of the SideStatisticsAty menu and of the JinDuAty progress items, both reached
 * through Tab2Aty's grid cells. loginAs writes the "login" preferences the screens read, including
 * IsSafe, which decides whether the safety password must first be changed, and IsQw, reset to "0".
 * Password dialogs are found as the latest shown dialog, filled and confirmed; results are checked
 * through toasts, the next started activity or service, and the server's rows. The progress test
 * also checks that a like is counted once per user across two builds of the same article.
 */
package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.mindiao.MyService.WebsocketService;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.news.aty.Tab2Aty;
import com.tormelin.mindiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics-analysis menu (SideStatisticsAty) and the progress items, reached from Tab 2's cells. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsMenuTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /**
     * Set before each test so tests can read back rows the screens changed.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.get();
    }

    /**
     * IsSafe "1" means the safety password is already the user's own; "0" makes the first
     * successful entry ask for a new one.
     */
    private static void loginAs(String id, String phone, String isSafe) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("id", id)
                .putString("name", phone).putString("IsSafe", isSafe).putString("IsQw", "0").commit();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each started screen can be
     * checked only once.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Tab 2's cell of the type: the screen it opens. */
    private static Intent cell(String type, Class<?> expected) {
        // A new Tab2Aty is built for each call; its grid's cells carry ColumnBean items whose type
        // chooses the screen they open.
        Tab2Aty tab2 = Robolectric.buildActivity(Tab2Aty.class).setup().get();
        GridView grid = (GridView) tab2.findViewById(R.id.tab2_gd);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.tormelin.mindiao.bean.ColumnBean) grid.getAdapter().getItem(i)).getType().equals(type)) {
                // Every cell whose type matches is clicked, with no view and the position as id;
                // next then reads one started intent.
                grid.performItemClick(null, i, i);
            }
        }
        return next(tab2, expected);
    }

    /** Types into the password dialog and confirms. */
    private static void enter(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.pw_dialog_edt)).setText(password);
        dialog.findViewById(R.id.dialog_positive).performClick();
    }

    private static void toast(String text) throws Exception {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTwoSessionsNeedTheSafetyPasswordAndAWrongOneIsRefused() throws Exception {
        loginAs("71", "13800000071", "1");
        // Building the menu from the cell's intent checks that cell "6" opens SideStatisticsAty.
        SideStatisticsAty menu = Robolectric.buildActivity(SideStatisticsAty.class, cell("6", SideStatisticsAty.class))
                .setup().get();
        menu.findViewById(R.id.lianghui).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        // The same dialog is used for the wrong and the right password, so a wrong entry leaves it
        // open for another try.
        enter(password, "wrong1");
        toast("密码错误！");
        // A wrong password starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());
        enter(password, "lh7171");
        toast("密码验证成功！");
        next(menu, LiangHuiListAty.class);
        // A right password starts the list screen and also the WebsocketService.
        assertEquals(WebsocketService.class.getName(), shadowOf(menu).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theFirstUseChangesTheGivenSafetyPassword() throws Exception {
        loginAs("72", "13800000072", "0");
        SideStatisticsAty menu = Robolectric.buildActivity(SideStatisticsAty.class).setup().get();
        menu.findViewById(R.id.lianghui).performClick();
        // With IsSafe "0" the given password is accepted first, then a new dialog, read again as
        // the latest one, takes the new password.
        enter(ShadowDialog.getLatestDialog(), "init72");
        toast("密码验证成功！");
        enter(ShadowDialog.getLatestDialog(), "mine7272");
        toast("密码修改成功！");
        next(menu, LiangHuiListAty.class);
        // The changed password is stored on the server's login_user row for id 72.
        assertEquals("mine7272", server.find("login_user", "ID", "72").getString("SafePwd"));
    }

    @Test
    public void theOtherEntriesCheckTheLoginAndTheYouthLeaguePassword() throws Exception {
        // Clearing the preferences logs the user out for the first part of the test.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().clear().commit();
        SideStatisticsAty menu = Robolectric.buildActivity(SideStatisticsAty.class).setup().get();
        menu.findViewById(R.id.new4).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        next(menu, LoginAty.class);
        // zhibo opens its list without a login.
        menu.findViewById(R.id.zhibo).performClick();
        next(menu, ZhiboListAty.class);

        loginAs("71", "13800000071", "1");
        menu.findViewById(R.id.keshihua).performClick();
        next(menu, KeShiHuaMainListAty.class);
        menu.findViewById(R.id.lianghui).performClick();
        // The forget link in the password dialog starts SendSMSAty with type "3", the
        // safety-password reset flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.pw_dialog_forget).performClick();
        assertEquals("3", next(menu, SendSMSAty.class).getStringExtra("type"));
        menu.findViewById(R.id.new4).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pw_dialog_name)).setText("李青");
        enter(ShadowDialog.getLatestDialog(), "qgw2026");
        toast("密码验证成功！");
        next(menu, GongQingQuestionAty.class);
        // A successful check marks the user with IsQw "1" on the server.
        assertEquals("1", server.find("login_user", "ID", "71").getString("IsQw"));
        menu.findViewById(R.id.new4).performClick(); // now one of the Youth League: no password asked
        next(menu, GongQingQuestionAty.class);
    }

    @Test
    public void aProgressItemOpensWithCommentsAndALikeThatCountsOnce() throws Exception {
        loginAs("71", "13800000071", "1");
        // Cell "4" opens JinDuAty; the built screen uses that cell's intent.
        JinDuAty progress = Robolectric.buildActivity(JinDuAty.class, cell("4", JinDuAty.class)).setup().get();
        GridView grid = (GridView) progress.findViewById(R.id.jindu_grid);
        // The items load after setup, so the test waits until all 3 are in the grid.
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        Adapter items = grid.getAdapter();
        assertEquals("农业普查数据审核进度", ((TextView) items.getView(0, null, grid).findViewById(R.id.jindu_item_title)).getText());
        items.getView(0, null, grid).performClick();
        // The recorded intent is kept to build the article screen a second time later.
        Intent toArticle = next(progress, JinDuArticleAty.class);
        JinDuArticleAty article = Robolectric.buildActivity(JinDuArticleAty.class, toArticle).setup().get();
        TextView title = (TextView) article.findViewById(R.id.article_title);
        // The article's title is filled in only after its data loads.
        TestServer.waitFor(() -> "农业普查数据审核进度".equals(title.getText().toString()));
        article.findViewById(R.id.article_comment_submit).performClick();
        Intent toComments = next(article, CommentAty.class);
        // The comment button starts CommentAty with the article's id "203" and type "1".
        assertEquals("203", toComments.getStringExtra("id"));
        assertEquals("1", toComments.getStringExtra("type"));
        article.findViewById(R.id.article_collect).performClick();
        toast("点赞成功！");
        // One like raises the server's Zambia count for article 203 to 1.
        assertEquals(1, server.find("viewbs_article", "ID", "203").getInt("Zambia"));

        // A second screen from the same intent and user sees the earlier like.
        JinDuArticleAty again = Robolectric.buildActivity(JinDuArticleAty.class, toArticle).setup().get();
        TextView title2 = (TextView) again.findViewById(R.id.article_title);
        TestServer.waitFor(() -> "农业普查数据审核进度".equals(title2.getText().toString()));
        again.findViewById(R.id.article_collect).performClick();
        assertEquals("您已经点赞过该文章了！", ShadowToast.getTextOfLatestToast());
        // The refused like leaves the count at 1.
        assertEquals(1, server.find("viewbs_article", "ID", "203").getInt("Zambia"));
    }
}
