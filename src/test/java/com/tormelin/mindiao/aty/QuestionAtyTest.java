/*
 * Robolectric tests that drive the questionnaire list screens, open a questionnaire from a row,
 * answer it through the expandable list's child views, submit it, and check the toasts, started
 * screens and rows the test server holds. The helpers chain in one order: login writes the user
 * into the "login" preferences, list builds a list screen and waits for its rows, open taps a
 * row's attend button and builds the screen that was started, option draws the question rows, and
 * pickAddress and submit act on them. Each test logs in with its own user id, so the server rows
 * it checks belong to that test. TestServer.settle runs after each test.
 */
package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.canlian.CLQuestionAty;
import com.tormelin.mindiao.canlian.CLQuestionInforNewAty;
import com.tormelin.mindiao.news.aty.QuestionAnswerAty;
import com.tormelin.mindiao.news.aty.QuestionDZAty;
import com.tormelin.mindiao.question.aty.QuestionInforNewAty;
import com.tormelin.mindiao.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionAtyTest {

    @After
    public void settle() throws Exception {
        // Runs after every test, whether it passed or failed, so the next test starts with the
        // shared TestServer settled.
        TestServer.settle();
    }

    /**
     * Writes the "login" preferences (mode 0, private) that the screens read: id as given and name
     * "1380000" plus the id, so "701" gives "1380000701"; commit writes synchronously, so the
     * value is there before the next activity is built.
     */
    private static void login(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("id", id).putString("name", "1380000" + id).commit();
    }

    /**
     * Builds the screen through create, start and resume, then waits until the question list has
     * an adapter with at least one row; the rows arrive from the server after setup, so reading
     * them earlier would find no adapter.
     */
    private static <T extends Activity> T list(Class<T> type) throws Exception {
        final T aty = Robolectric.buildActivity(type).setup().get();
        // The null check comes first so that getCount is only called once an adapter exists.
        TestServer.waitFor(() -> rows(aty).getAdapter() != null && rows(aty).getAdapter().getCount() > 0);
        return aty;
    }

    private static ListView rows(Activity aty) {
        return (ListView) aty.findViewById(R.id.question_list);
    }

    /**
     * Asks the adapter for the view directly, with no view to recycle, so the row exists even if
     * the ListView has not laid it out; every call returns a freshly drawn view.
     */
    private static View row(Activity aty, int position) {
        return rows(aty).getAdapter().getView(position, null, rows(aty));
    }

    /** Taps a list row's attend button and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, int position, Class<T> type) throws Exception {
        // The click only records the started intent; getNextStartedActivity takes it off the
        // shadow's queue, so a second call would not see it again.
        row(from, position).findViewById(R.id.question_list_attend).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building with the recorded intent passes its extras (the questionnaire's id and the
        // rest) to the new screen, which then loads its questions before the expandable adapter is
        // set.
        final T aty = Robolectric.buildActivity(type, next).setup().get();
        TestServer.waitFor(() -> questions(aty).getExpandableListAdapter() != null);
        return aty;
    }

    private static ExpandableListView questions(Activity aty) {
        return (ExpandableListView) aty.findViewById(R.id.question_expandablelistview);
    }

    /** The option row as drawn; drawing every row applies the show/hide rules. */
    private static View option(Activity aty, int group, int child) {
        ExpandableListAdapter adp = questions(aty).getExpandableListAdapter();
        for (int g = 0; g < adp.getGroupCount(); g++) {
            for (int c = 0; c < adp.getChildrenCount(g); c++) {
                adp.getChildView(g, c, false, null, questions(aty));
            }
        }
        // The row asked for is drawn once more after all the others, so it reflects the rules that
        // drawing the other rows applied.
        return adp.getChildView(group, child, false, null, questions(aty));
    }

    /** Taps the address row and confirms the picker's first city and district. */
    private static void pickAddress(Activity aty) {
        // Group 0, child 0 is the address question on this screen; the test that submits later
        // expects "贵阳市-南明区" in Addr1, which is what confirming this picker's defaults gives.
        option(aty, 0, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    private static void submit(Activity aty) {
        // The returned view is unused: drawing every row again just before the tap applies the
        // show/hide rules to the answers given so far.
        option(aty, 1, 0);
        aty.findViewById(R.id.question_submit).performClick();
    }

    @Test
    public void eachListShowsItsQuestionnairesAndLoggedOutGoesToLogin() throws Exception {
        // The server is started before any screen, so the list's requests have something to answer
        // them.
        TestServer.get();
        Activity out = Robolectric.buildActivity(QuestionAty.class).setup().get();
        // With no id in the "login" preferences the list screen starts the login screen instead of
        // loading questionnaires.
        assertEquals(LoginAty.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        login("701");
        QuestionAty questions = list(QuestionAty.class);
        assertEquals("2026年居民生活满意度调查", title(questions, 0));
        // inside the pull-to-refresh scroll view every row is drawn, not just the first
        TestServer.waitFor(() -> rows(questions).getChildCount() == 2 && rows(questions).getAdapter().getCount() == 2);
        // Each list screen class loads its own questionnaires; only the first row's title is
        // compared.
        assertEquals("两会热点问卷", title(list(LiangHuiQuestionAty.class), 0));
        assertEquals("青年统计工作问卷", title(list(GongQingQuestionAty.class), 0));
        assertEquals("残疾人服务需求调查", title(list(CLQuestionAty.class), 0));
    }

    private static String title(Activity aty, int position) {
        return ((TextView) row(aty, position).findViewById(R.id.question_list_title)).getText().toString();
    }

    @Test
    public void anAnsweredQuestionnaireIsStoredAndShownAnswered() throws Exception {
        // The server handle is kept so the stored answer sheet can be read back after submitting.
        StandInServer server = TestServer.get();
        login("702");
        QuestionAty list = list(QuestionAty.class);
        QuestionInforNewAty aty = open(list, 0, QuestionInforNewAty.class);
        pickAddress(aty);
        // Groups 1 and 2 are answered with their first option and group 3 with typed text; the
        // sheet's Answers array then holds them in question order, so index 2 is the typed answer.
        option(aty, 1, 0).performClick();
        option(aty, 2, 0).performClick();
        ((EditText) option(aty, 3, 0).findViewById(R.id.edt_question)).setText("多发布数据");
        submit(aty);
        // Submitting is asynchronous, so the test waits for the success toast before reading the
        // server.
        TestServer.waitFor(() -> "问卷提交成功，谢谢您的参与！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sheet = server.find("question_ask", "UserID", "702");
        assertEquals("贵阳市-南明区", sheet.getString("Addr1"));
        assertEquals("10111", sheet.getJSONArray("Answers").getJSONObject(0).getString("Answer"));
        assertEquals("多发布数据", sheet.getJSONArray("Answers").getJSONObject(2).getString("Answer"));
        // The same list screen is reused: row() draws the row afresh, so the icon reflects the
        // answered state without rebuilding the screen.
        ImageView answered = (ImageView) row(list, 0).findViewById(R.id.question_list_isanswer);
        assertEquals(R.drawable.questionnaire, shadowOf(answered.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aMissingRequiredAnswerIsRefused() throws Exception {
        StandInServer server = TestServer.get();
        login("703");
        QuestionInforNewAty aty = open(list(QuestionAty.class), 0, QuestionInforNewAty.class);
        pickAddress(aty);
        // Only the address is answered, so submitting stops at the first required question with a
        // toast that quotes its title.
        submit(aty);
        assertEquals("请回答\"1、您对本地公共服务是否满意？\"后再提交！", ShadowToast.getTextOfLatestToast());
        // Gives any request that might still be in flight time to reach the server before checking
        // that no sheet for user 703 was stored.
        Thread.sleep(300);
        assertNull(server.find("question_ask", "UserID", "703"));
    }

    @Test
    public void aQuizEndsWithTheScore() throws Exception {
        TestServer.get();
        login("704");
        // Row 1 is a quiz; it has no address question, so options are tapped from group 0, and the
        // submit button is tapped directly without the submit helper's redraw.
        QuestionInforNewAty aty = open(list(QuestionAty.class), 1, QuestionInforNewAty.class);
        option(aty, 0, 0).performClick();
        option(aty, 1, 0).performClick();
        option(aty, 1, 1).performClick();
        aty.findViewById(R.id.question_submit).performClick();
        // The score screen is started only after the server replies, so the test waits for the
        // intent before taking it.
        TestServer.waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
        Intent next = shadowOf(aty).getNextStartedActivity();
        QuestionAnswerAty answer = Robolectric.buildActivity(QuestionAnswerAty.class, next).setup().get();
        // Two questions answered correctly give the score text with 2 and 100.
        assertEquals("恭喜您答对了2道题,得分100分。", ((TextView) answer.findViewById(R.id.numfen)).getText().toString());
    }

    @Test
    public void openResultsShowThePageAndTheCounts() throws Exception {
        StandInServer server = TestServer.get();
        login("705");
        QuestionInforNewAty aty = open(list(QuestionAty.class), 0, QuestionInforNewAty.class);
        // The chart button starts QuestionDZAty, whose WebView loads the server base from the
        // mindiao.server system property plus a path carrying questionid=101.
        aty.findViewById(R.id.question_infor_chart).performClick();
        QuestionDZAty page = Robolectric.buildActivity(QuestionDZAty.class, shadowOf(aty).getNextStartedActivity()).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.article_content)).getLastLoadedUrl();
        assertEquals(System.getProperty("mindiao.server") + "/Web/Default/QuestionCode?questionid=101", url);

        // One answer for questionnaire 104 is added straight to the server's question_ask rows, so
        // the chart has exactly one sheet to count.
        server.add("question_ask", new JSONObject("{\"QuestionnaireID\":\"104\",\"UserID\":\"705\","
                + "\"Answers\":[{\"Qid\":\"1041\",\"TypeID\":\"6\",\"Answer\":\"10411\"}]}"));
        Intent intent = new Intent().putExtra("id", "104");
        QuestionChartAty chart = Robolectric.buildActivity(QuestionChartAty.class, intent).setup().get();
        ExpandableListView counts = (ExpandableListView) chart.findViewById(R.id.question_chart_list);
        TestServer.waitFor(() -> counts.getExpandableListAdapter() != null);
        View first = counts.getExpandableListAdapter().getChildView(0, 0, false, null, counts);
        // The first option of the first question shows "1/1" after that single added sheet chose
        // it.
        assertEquals("1/1", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void theClassListsAddressQuestionOpensItsOwnPicker() throws Exception {
        TestServer.get();
        login("706");
        // On this screen the address question is group 1, child 0, not group 0 as in
        // QuestionInforNewAty; tapping it opens the screen's own picker dialog.
        CLQuestionInforNewAty aty = open(list(CLQuestionAty.class), 0, CLQuestionInforNewAty.class);
        option(aty, 1, 0).performClick();
        TextView city = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.add_cty);
        assertEquals("贵阳市", city.getText().toString());
    }

    @Test
    public void theWebFormNeedsAToken() throws Exception {
        TestServer.get();
        login("707");
        // Without a token in the "login" preferences the web screen shows a toast and finishes at
        // once.
        Intent intent = new Intent().putExtra("id", "101").putExtra("AskLink", "");
        QuestionWebAty refused = Robolectric.buildActivity(QuestionWebAty.class, intent).setup().get();
        assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        // With the token stored, the same intent loads a URL carrying the questionnaire id, uid
        // from the login id and T from the token.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("token", "tk707").commit();
        QuestionWebAty aty = Robolectric.buildActivity(QuestionWebAty.class, intent).setup().get();
        String url = shadowOf((android.webkit.WebView) aty.findViewById(R.id.article_content)).getLastLoadedUrl();
        assertEquals(System.getProperty("mindiao.server") + "/W/Q/S/101?uid=707&vvv=0&T=tk707", url);
    }

    @Test
    public void aWithdrawnQuestionnaireEndsItsLoadingDialog() throws Exception {
        StandInServer server = TestServer.get();
        login("708");
        QuestionAty list = list(QuestionAty.class);
        // Questionnaire 101 is taken off the server after the list has loaded, so the row still
        // shows but opening it finds no paper.
        JSONObject paper = server.find("question_paper", "ID", "101");
        int at = server.rows("question_paper").indexOf(paper);
        server.rows("question_paper").remove(paper);
        try {
            row(list, 0).findViewById(R.id.question_list_attend).performClick();
            // setup is not followed by get: the screen is only needed until its load fails, and
            // the test waits for the failure toast.
            Robolectric.buildActivity(QuestionInforNewAty.class, shadowOf(list).getNextStartedActivity()).setup();
            TestServer.waitFor(() -> "数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
            // After the failed load the latest dialog, the loading one, must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The paper goes back at its old index in finally, even when an assertion fails, so
            // later tests see the server's rows in the same order.
            server.rows("question_paper").add(at, paper);
        }
    }

    @Test
    public void submittingAfterAFailedLoadKeepsTheScreen() throws Exception {
        TestServer.get();
        login("711");
        // The extras are set by hand, including a position of -99, because this screen is built
        // directly rather than from a list row.
        Intent intent = new Intent().putExtra("id", "101").putExtra("type", "0").putExtra("position", -99)
                .putExtra("resultIsOpen", "true").putExtra("Link", "");
        // The screen is built inside TestServer.offline, so its load fails and it shows the
        // failure toast.
        QuestionInforAty aty = TestServer.offline(() -> Robolectric.buildActivity(QuestionInforAty.class, intent).setup().get());
        TestServer.waitFor(() -> "数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        aty.findViewById(R.id.question_submit).performClick();
        // Tapping submit with no questions loaded must leave the screen open rather than finish
        // it.
        assertTrue(!aty.isFinishing());
    }
}
