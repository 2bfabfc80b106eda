/*
 * Tests the interview questionnaire reached from Tab 2: the questionnaire list, its saved
 * interview records, and the interview screen. On that screen, location, photo, answers, recording
 * and submission are checked against the rows StandInServer stores. The helpers chain: fromTab2
 * returns the intent of the interview cell, records logs in and opens the first questionnaire's
 * records, and newInterview creates a record at a place and starts it. The location comes from the
 * system property "mindiao.location.addr", which one test sets and an @After clears.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.server.StandInServer;

import java.nio.file.Files;
import java.nio.file.Paths;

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
public class MFQuestionTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /**
     * System properties are JVM-wide, so a set address would otherwise carry into later tests.
     */
    @After
    public void noAddress() {
        System.clearProperty("mindiao.location.addr");
    }

    /**
     * The phone-style name is built from the id, so each test user gets a distinct one.
     */
    private static void login(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("id", id).putString("name", "1390000" + id).commit();
    }

    /** Tab 2's interview cell (type 12) and the screen it starts. */
    private static Intent fromTab2() throws Exception {
        // The server is prepared here, so every path that goes through fromTab2 has it ready.
        TestServer.get();
        Tab2Aty tab2 = Robolectric.buildActivity(Tab2Aty.class).setup().get();
        GridView grid = (GridView) tab2.findViewById(R.id.tab2_gd);
        // The loop clicks every cell of type 12 without stopping; if none matches, nothing is
        // started and the returned intent is null.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("12".equals(((ColumnBean) grid.getItemAtPosition(i)).getType())) {
                grid.performItemClick(null, i, i);
            }
        }
        return shadowOf(tab2).getNextStartedActivity();
    }

    private static View row(Activity aty, int position) {
        ListView list = (ListView) aty.findViewById(R.id.question_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fails at once if the click started a different screen, then builds the one it did start.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logged in, from Tab 2: the questionnaire's saved records. */
    private static MFQuestionDBlistAty records(String user) throws Exception {
        login(user);
        final MFQuestionListAty list = Robolectric.buildActivity(MFQuestionListAty.class, fromTab2()).setup().get();
        // Waits for at least one row so that row 0 is there to click.
        TestServer.waitFor(() -> ((ListView) list.findViewById(R.id.question_list)).getAdapter().getCount() > 0);
        row(list, 0).performClick();
        return next(list, MFQuestionDBlistAty.class);
    }

    /** "新建" with a location opens the new interview, its questions loaded. */
    private static MFQuestionInforAty newInterview(MFQuestionDBlistAty records, String place) throws Exception {
        // The add button raises a dialog whose text becomes the record's name; confirming it
        // starts the interview screen.
        records.findViewById(R.id.mf_question_add).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pw_dialog_edt)).setText(place);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        final MFQuestionInforAty aty = next(records, MFQuestionInforAty.class);
        // Start is pressed only once the question adapter exists.
        TestServer.waitFor(() -> questions(aty, R.id.question_expandablelistview).getExpandableListAdapter() != null);
        aty.findViewById(R.id.mf_start).performClick();
        return aty;
    }

    private static ExpandableListView questions(Activity aty, int id) {
        return (ExpandableListView) aty.findViewById(id);
    }

    /** The option row as drawn; drawing every row applies the show/hide rules. */
    private static View option(Activity aty, int list, int group, int child) {
        ExpandableListView view = questions(aty, list);
        ExpandableListAdapter adp = view.getExpandableListAdapter();
        for (int g = 0; g < adp.getGroupCount(); g++) {
            for (int c = 0; c < adp.getChildrenCount(g); c++) {
                adp.getChildView(g, c, false, null, view);
            }
        }
        // A null convert view gives a fresh row, drawn after every rule above has run.
        return adp.getChildView(group, child, false, null, view);
    }

    @Test
    public void theListNeedsALoginAndItsCachedRowsOpenLikeFreshOnes() throws Exception {
        // With no logged-in user, the list sends the user to LoginAty.
        Activity out = Robolectric.buildActivity(MFQuestionListAty.class, fromTab2()).setup().get();
        assertEquals(LoginAty.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        MFQuestionDBlistAty records = records("801");
        assertEquals("问卷调查", text(records, R.id.question_title));

        // A new list shows the rows cached by the last load before its own reload answers.
        MFQuestionListAty again = Robolectric.buildActivity(MFQuestionListAty.class).create().get();
        assertEquals("2026年城乡住户收支入户调查", text(row(again, 0), R.id.question_list_title));
        // The clicked row is the cached one, and it must open the same records screen as a freshly
        // loaded row.
        row(again, 0).performClick();
        assertEquals("问卷调查", text(next(again, MFQuestionDBlistAty.class), R.id.question_title));
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewRecordIsSavedAndListedUnsubmitted() throws Exception {
        MFQuestionDBlistAty records = records("802");
        MFQuestionInforAty aty = newInterview(records, "剑江社区1号");
        // The place typed in the dialog reaches the interview as the "mydbname" extra.
        assertEquals("剑江社区1号", aty.getIntent().getStringExtra("mydbname"));
        // The new record is listed first and marked unsubmitted.
        View first = row(records, 0);
        assertEquals("剑江社区1号", text(first, R.id.mf_dbname));
        assertEquals("未提交", text(first, R.id.mf_dbstuta));
    }

    @Test
    public void anAnsweredInterviewIsSubmittedWithItsLocationAndRecording() throws Exception {
        StandInServer server = TestServer.get();
        System.setProperty("mindiao.location.addr", "贵州省黔南州都匀市剑江中路");
        MFQuestionDBlistAty records = records("803");
        MFQuestionInforAty aty = newInterview(records, "剑江社区3号");
        // The location shown on screen is the property's value.
        assertEquals("贵州省黔南州都匀市剑江中路", text(aty, R.id.mf_dw));
        GridView photos = (GridView) aty.findViewById(R.id.mf_grid_img);
        photos.getAdapter().getView(0, null, photos).performClick();
        // Tapping photo cell 0 asks the camera for a picture through startActivityForResult.
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(aty).getNextStartedActivityForResult().intent.getAction());

        // Answering the first question of the upper list raises a dialog that must be confirmed
        // before the main questions.
        option(aty, R.id.question_expandablelistview1_1, 0, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        option(aty, R.id.question_expandablelistview, 0, 0).performClick();
        option(aty, R.id.question_expandablelistview, 1, 0).performClick();
        // Group 2's child holds a free-text field, which is focused before the amount is typed.
        EditText spent = (EditText) option(aty, R.id.question_expandablelistview, 2, 0).findViewById(R.id.edt_question1);
        spent.requestFocus();
        spent.setText("3200");
        // The recording path is a private field, read by reflection so the test can put bytes
        // where the recorder writes.
        java.lang.reflect.Field recording = MFQuestionInforAty.class.getDeclaredField("yp_path");
        recording.setAccessible(true);
        Files.write(Paths.get((String) recording.get(aty)), new byte[25]); // what the device's recorder wrote
        aty.findViewById(R.id.mf_stop).performClick();
        aty.findViewById(R.id.question_submit).performClick();
        TestServer.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded file holds exactly the 25 bytes written, so the recording is sent whole.
        assertEquals(25, ((byte[]) server.find("mf_file", "UserID", "803").get("Data")).length);

        JSONObject ask = server.find("mf_ask", "UserID", "803");
        // AddrModel carries the place typed at creation, Jwd the location address, and Addr1 a
        // region string.
        assertEquals("剑江社区3号", ask.getString("AddrModel"));
        assertEquals("贵州省黔南州都匀市剑江中路", ask.getString("Jwd"));
        assertEquals("贵阳市-南明区", ask.getString("Addr1"));
        // Answers are indexed by question group: group 0's choice is stored as "30111" and group
        // 2's typed amount as "3200".
        assertEquals("30111", ask.getJSONArray("Answers").getJSONObject(0).getString("Answer"));
        assertEquals("3200", ask.getJSONArray("Answers").getJSONObject(2).getString("Answer"));
        // autho holds the server path of the uploaded file.
        assertTrue(ask.getString("autho").contains("/Upload/MF/"));
        // After submission, the record's status in the records list changes.
        assertEquals("已提交", text(row(records, 0), R.id.mf_dbstuta));
    }

    @Test
    public void stoppingWithAMissingAnswerIsRefusedAndAnExitOptionEndsTheInterview() throws Exception {
        StandInServer server = TestServer.get();
        MFQuestionInforAty aty = newInterview(records("804"), "剑江社区4号");
        // Stopping before the first question is answered is refused, and submit stays hidden.
        aty.findViewById(R.id.mf_stop).performClick();
        assertEquals("请您先回答：本户是否愿意接受访问？", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, aty.findViewById(R.id.question_submit).getVisibility());

        // Option 1 of the first question ends the interview at once: stop disappears and submit
        // appears, yet nothing has been sent to the server.
        option(aty, R.id.question_expandablelistview, 0, 1).performClick();
        assertEquals("您不符合该问卷调查范围，感谢您的积极参与！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, aty.findViewById(R.id.mf_stop).getVisibility());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.question_submit).getVisibility());
        assertNull(server.find("mf_ask", "UserID", "804"));
    }

    @Test
    public void aQuestionnaireThatFailedToLoadCanBeStoppedAndIsAskedForAgain() throws Exception {
        StandInServer server = TestServer.get();
        MFQuestionDBlistAty records = records("805");
        // Removing the first paper row makes the interview's question load fail, though the list
        // screen already showed the questionnaire.
        JSONObject paper = server.rows("mf_paper").remove(0); // withdrawn after the list was shown
        try {
            records.findViewById(R.id.mf_question_add).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pw_dialog_edt)).setText("剑江社区5号");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
            MFQuestionInforAty failed = next(records, MFQuestionInforAty.class);
            TestServer.waitFor(() -> "数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
            failed.findViewById(R.id.mf_start).performClick();
            // Clearing toasts first means the assertion below proves that stop itself raised the
            // failure message.
            ShadowToast.reset();
            failed.findViewById(R.id.mf_stop).performClick();
            assertEquals("数据加载失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            // The row goes back at index 0 even if the steps above fail, so later steps and tests
            // find the same papers.
            server.rows("mf_paper").add(0, paper);
        }
        // A second interview loads normally, so the failure is not kept and the questions are
        // requested again.
        newInterview(records, "剑江社区6号");
    }
}
