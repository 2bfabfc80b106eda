/*
 * Tests the lecture-hall screens. These are entry through Tab 3's code dialog, the column list
 * that routes by type, the vote and score sheets, a talk's web page and the manager's results.
 * Helpers put the user id into the "login" preferences, start an activity with string extras, wait
 * for list adapters or toasts, and press the positive button of the latest dialog. Tests that
 * check a submission read back the row the server stored through StandInServer.find. Tests that
 * need results add rows with StandInServer.add before opening the screen.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LectureHallTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /**
     * commit() writes synchronously, so the id is in place before the activity built next reads
     * it.
     */
    private static void login(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("id", id).commit();
    }

    /**
     * Extras come as key, value pairs; an odd count runs past the array end on the last key.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list once the server's rows are in it. */
    private static ListView list(Activity aty, int id) throws Exception {
        final ListView list = (ListView) aty.findViewById(id);
        TestServer.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Waits rather than asserting at once, since these toasts follow a server reply.
     */
    private static void toast(String text) throws Exception {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Relies on the most recent dialog being the confirmation just raised by submit.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    @Test
    public void aWrongCodeFromTab3IsRefusedWithTheServersMessage() throws Exception {
        TestServer.get();
        login("11");
        Tab3NewAty tab3 = open(Tab3NewAty.class);
        ((GridView) tab3.findViewById(R.id.tab3_gd)).performItemClick(null, 0, 0);
        // Grid cell 0 raised the code dialog; its input is set to a code the server rejects.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pw_dialog_edt)).setText("1234");
        dialog.findViewById(R.id.dialog_positive).performClick();
        toast("验证码错误！");
        // A refused code must leave Tab 3 where it is, starting no screen.
        assertEquals(null, shadowOf(tab3).getNextStartedActivity());
    }

    @Test
    public void columnsLeadByTypeAndTheManagerToTheResults() throws Exception {
        TestServer.get();
        DaJiangTangListAty voter = open(DaJiangTangListAty.class, "type", "1");
        ListView columns = list(voter, R.id.djt_list);
        assertEquals(4, columns.getCount());
        // Expected targets for rows 0 to 2 of a type 1 list; row 3 is an ended activity and starts
        // nothing.
        String[] screens = {DaJiangTangAty.class.getName(), DaJiangTangAty.class.getName(), DaJiangTangATClistAty.class.getName()};
        for (int i = 0; i < 3; i++) {
            row(columns, i).performClick();
            assertEquals(screens[i], shadowOf(voter).getNextStartedActivity().getComponent().getClassName());
        }
        row(columns, 3).performClick();
        assertEquals("活动已经结束！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(voter).getNextStartedActivity());

        // The same list opened with type 3 sends row 2 to the results screen instead.
        DaJiangTangListAty manager = open(DaJiangTangListAty.class, "type", "3");
        row(list(manager, R.id.djt_list), 2).performClick();
        assertEquals(DaJiangTangGLAty.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVoteNeedsAPickAndReachesTheServer() throws Exception {
        StandInServer server = TestServer.get();
        login("21");
        DaJiangTangAty aty = open(DaJiangTangAty.class, "type", "1", "id", "101", "name", "投票");
        ListView players = list(aty, R.id.djt_main_list);
        // Submitting before a player is picked is refused locally with a toast.
        aty.findViewById(R.id.submit).performClick();
        assertEquals("请选择投票选手后再提交！", ShadowToast.getTextOfLatestToast());
        row(players, 1).performClick();
        aty.findViewById(R.id.submit).performClick();
        confirm();
        toast("投票成功！");
        // Row 1 of the player list is the player with id 202, and the stored vote names that id.
        JSONObject vote = server.find("lecture_vote", "UserID", "21");
        assertEquals("202", vote.getString("VoteID"));
    }

    @Test
    public void anUnfinishedScoreSheetIsRefusedAndAFullOneSubmitted() throws Exception {
        StandInServer server = TestServer.get();
        login("22");
        DaJiangTangAty aty = open(DaJiangTangAty.class, "type", "2", "id", "102", "name", "打分");
        ListView players = list(aty, R.id.djt_main_list);
        int[] fields = {R.id.ztdf_num, R.id.yydf_num, R.id.xxdf_num, R.id.jqdf_num, R.id.zhengtdf_num};
        String[] scores = {"35", "18", "9", "8", "28"};
        // Each row holds five score fields; the first row gets 35, 18, 9, 8 and 28, and the total
        // adds only what was accepted: 18 + 9 + 8 + 28 = 63.
        View first = row(players, 0);
        for (int i = 0; i < 5; i++) {
            ((EditText) first.findViewById(fields[i])).setText(scores[i]);
        }
        // 35 is over the first cap (30): the field stays empty.
        assertEquals("63", ((TextView) first.findViewById(R.id.djt_all_fs)).getText().toString());
        ((EditText) first.findViewById(fields[0])).setText("25");
        // Saving the row stores its scores under "activity id-player id", here 102-204, joined by
        // dashes.
        first.findViewById(R.id.djt_toupiao_bc).performClick();
        assertEquals("25-18-9-8-28", aty.getSharedPreferences("dajiangtang", 0).getString("102-204", ""));
        // Only the first row is scored, so submission is refused.
        aty.findViewById(R.id.submit).performClick();
        assertEquals("请为所有选手打完分后再提交！", ShadowToast.getTextOfLatestToast());

        View second = row(players, 1);
        for (int i = 0; i < 5; i++) {
            ((EditText) second.findViewById(fields[i])).setText("10");
        }
        // The second row is never saved with its row button, yet its typed scores still reach the
        // server.
        aty.findViewById(R.id.submit).performClick();
        confirm();
        toast("打分成功！");
        // The sheet is one "playerId@scores" entry per player, joined by "|", in row order.
        assertEquals("204@25-18-9-8-28|205@10-10-10-10-10", server.find("lecture_score", "UserID", "22").getString("Score"));
    }

    @Test
    public void aTalkOpensWithItsBody() throws Exception {
        TestServer.get();
        DaJiangTangATClistAty talks = open(DaJiangTangATClistAty.class, "id", "103");
        row(list(talks, R.id.djt_act_list), 1).performClick();
        Intent next = shadowOf(talks).getNextStartedActivity();
        // The controller is kept so the screen's lifecycle can be driven after the content checks.
        ActivityController<DaJiangTangACTAty> controller = Robolectric.buildActivity(DaJiangTangACTAty.class, next).setup();
        DaJiangTangACTAty talk = controller.get();
        assertEquals("统计大讲堂第二讲：数据质量", ((TextView) talk.findViewById(R.id.article_title)).getText().toString());
        final android.webkit.WebView body = (android.webkit.WebView) talk.findViewById(R.id.article_content);
        // The body arrives after a load, so the test waits for the WebView's loadDataWithBaseURL
        // call.
        TestServer.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>数据质量是统计工作的生命线。</p>"));
        // Leaving and coming back keeps the page (the WebView is destroyed only with the screen).
        controller.pause().resume();
        assertFalse(shadowOf(body).wasDestroyCalled());
    }

    @Test
    public void theResultsCountWhatTheServerHolds() throws Exception {
        StandInServer server = TestServer.get();
        // One voter picks 201 and 203 in a dash-joined VoteID and another picks 203, so 203 gets
        // at least two votes; a score sheet also rates 203.
        server.add("lecture_vote", new JSONObject().put("ParentID", "101").put("UserID", "31").put("VoteID", "201-203"));
        server.add("lecture_vote", new JSONObject().put("ParentID", "101").put("UserID", "32").put("VoteID", "203"));
        server.add("lecture_score", new JSONObject().put("ParentID", "101").put("UserID", "33").put("Score", "203@30-20-10-10-30"));
        DaJiangTangGLAty aty = open(DaJiangTangGLAty.class, "type", "3", "id", "101", "name", "统计讲课比赛投票");
        ListView results = list(aty, R.id.djt_gl_list);
        assertEquals("投票结果", ((TextView) row(results, 0).findViewById(R.id.djt_item_title)).getText().toString());
        View best = row(results, 1);
        assertEquals("张敏", ((TextView) best.findViewById(R.id.djt_item_name)).getText().toString());
        // Only a lower bound is checked: the two added votes for this player must be counted, and
        // other rows the server holds for the column would add to it.
        assertTrue(Integer.parseInt(((TextView) best.findViewById(R.id.djt_item_num)).getText().toString()) >= 2);
        // Row 4 heads the score section, and the entry under it names the same player.
        assertEquals("打分结果", ((TextView) row(results, 4).findViewById(R.id.djt_item_title)).getText().toString());
        assertEquals("张敏", ((TextView) row(results, 5).findViewById(R.id.djt_item_name)).getText().toString());
    }
}
