/*
 * Tests the Tab 2 grid inside the real tab host, launched through TabhostAtyTest's helpers, with
 * the tab classes run through RealTabs shadows. tab2() switches to the second tab and idles the
 * main looper so the tab's activity exists before it is read. The tests cover the questionnaire
 * badge, a removal in the edit panel that survives a relaunch, and every cell starting some
 * screen. The edit panel is read by reflection from a static field of Tab2Aty.
 */
package com.tormelin.mindiao.news.aty;

import static com.tormelin.mindiao.news.aty.TabhostAtyTest.agreed;
import static com.tormelin.mindiao.news.aty.TabhostAtyTest.launch;
import static com.tormelin.mindiao.news.aty.TabhostAtyTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.RealTabs;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.aty.QuestionAty;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.view.BadgeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
        RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class})
public class Tab2AtyTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    private static Tab2Aty tab2(TabhostAty aty) {
        // The tab's activity is created on the main looper, so the looper is idled before the
        // current activity is read.
        aty.findViewById(R.id.btn2).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return (Tab2Aty) aty.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void theQuestionnaireCellShowsTheCountAndOpensTheQuestionnaires() throws Exception {
        // The server assigns the new user an ID, which is read back from the returned row for the
        // login preferences.
        JSONObject user = TestServer.get().add("login_user", new JSONObject().put("UserName", "13800000078"));
        // TabhostAty.num is static and holds the unanswered count. It is cleared so waitFor can
        // tell when the count arrives.
        TabhostAty.num = "";
        agreed(user.get("ID").toString(), "13800000078");
        TabhostAty aty = launch();
        TestServer.waitFor(() -> !TabhostAty.num.equals(""));
        GridView grid = (GridView) tab2(aty).findViewById(R.id.tab2_gd);
        View cell = grid.getChildAt(0);
        assertEquals("问卷调查", ((TextView) cell.findViewById(R.id.text)).getText().toString());
        // The badge is the second child of the bt view's parent.
        BadgeView badge = (BadgeView) ((ViewGroup) cell.findViewById(R.id.bt).getParent()).getChildAt(1);
        assertTrue(badge.isShown());
        assertEquals(TabhostAty.num, badge.getText().toString());
        // Leaving the tab and coming back keeps the badge showing.
        aty.findViewById(R.id.btn1).performClick();
        tab2(aty);
        assertTrue(badge.isShown());

        // Opening the questionnaires clears TabhostAty.num to "" and hides the badge.
        grid.performItemClick(cell, 0, 0);
        assertEquals(QuestionAty.class.getName(), next().getComponent().getClassName());
        assertEquals("", TabhostAty.num);
        assertFalse(badge.isShown());
    }

    @Test
    public void aCellRemovedInTheEditPanelStaysRemoved() throws Exception {
        agreed(null, null);
        Tab2Aty tab2 = tab2(launch());
        int cells = ((GridView) tab2.findViewById(R.id.tab2_gd)).getAdapter().getCount();
        tab2.findViewById(R.id.tab2_edit).performClick();
        View content = panel().getContentView();
        // The s_w_paixutext button puts the panel's grid into edit mode; removing position 2
        // leaves one entry in wd_listview.
        content.findViewById(R.id.s_w_paixutext).performClick();
        GridView edit = (GridView) content.findViewById(R.id.gridview);
        edit.getAdapter().getView(2, null, edit).findViewById(R.id.grid_item_remove).performClick();
        assertEquals(1, ((ListView) content.findViewById(R.id.wd_listview)).getAdapter().getCount());
        // Collapsing the panel hides it. The relaunch below must then show one cell fewer than
        // before, so the removal outlives the activity.
        content.findViewById(R.id.s_w_shousuo).performClick();
        assertFalse(Tab2Aty.isWdShow());

        Tab2Aty again = tab2(launch());
        assertEquals(cells - 1, ((GridView) again.findViewById(R.id.tab2_gd)).getAdapter().getCount());
    }

    @Test
    public void everyCellOpensAScreen() throws Exception {
        Tab2Aty tab2 = Robolectric.buildActivity(Tab2Aty.class).setup().get();
        GridView grid = (GridView) tab2.findViewById(R.id.tab2_gd);
        // getNextStartedActivity removes each intent, so every cell is checked for its own started
        // screen. The failure message is the cell's title.
        for (int i = 0; i < grid.getCount(); i++) {
            grid.performItemClick(null, i, i);
            assertNotNull(((ColumnBean) grid.getItemAtPosition(i)).getTitle(), shadowOf(tab2).getNextStartedActivity());
        }
    }

    /** The edit panel Tab2Aty shows. */
    private static PopupWindow panel() throws Exception {
        // statistics_pwd is a static field, so it is read with a null instance after setAccessible
        // lifts private access.
        java.lang.reflect.Field field = Tab2Aty.class.getDeclaredField("statistics_pwd");
        field.setAccessible(true);
        return (PopupWindow) field.get(null);
    }
}
