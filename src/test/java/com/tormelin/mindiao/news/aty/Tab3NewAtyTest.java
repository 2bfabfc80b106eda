/*
 * Tests the Tab 3 grid inside the real tab host, with the tab classes run through RealTabs
 * shadows. grid() switches to the third tab and idles the main looper, and click() taps a laid-out
 * cell and returns the intent it started. The tests cover the three cell icons, the courseware and
 * column screens with sort ID 17, and the lecture hall. The hall refuses a guest and opens after a
 * logged-in user enters the verification code.
 */
package com.tormelin.mindiao.news.aty;

import static com.tormelin.mindiao.news.aty.TabhostAtyTest.agreed;
import static com.tormelin.mindiao.news.aty.TabhostAtyTest.dialog;
import static com.tormelin.mindiao.news.aty.TabhostAtyTest.launch;
import static com.tormelin.mindiao.news.aty.TabhostAtyTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.RealTabs;
import com.tormelin.mindiao.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
        RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class})
public class Tab3NewAtyTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    private static GridView grid(TabhostAty aty) {
        aty.findViewById(R.id.btn3).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Idling lets the tab's activity be created first; it returns the grid of whichever
        // activity is current.
        return (GridView) aty.getLocalActivityManager().getCurrentActivity().findViewById(R.id.tab3_gd);
    }

    private static Intent click(GridView grid, int position) {
        // getChildAt returns only laid-out cells, so position must be visible; the intent is read
        // through the application, which also sees starts from tab child activities.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next();
    }

    @Test
    public void theCellsShowTheirIconsAndOpenCoursewareAndTheColumn() throws Exception {
        agreed(null, null);
        GridView grid = grid(launch());
        // Each of the first three cells must have an icon drawable set.
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.grid_tab3_img)).getDrawable());
        }
        assertEquals(XueXiKeJianAty.class.getName(), click(grid, 1).getComponent().getClassName());
        Intent column = click(grid, 2);
        assertEquals(zhuanlanwenzhangAty.class.getName(), column.getComponent().getClassName());
        // The column cell passes its sort ID 17 as mysort_id.
        assertEquals("17", column.getStringExtra("mysort_id"));
    }

    @Test
    public void theLectureHallNeedsLoginAndItsCode() throws Exception {
        agreed(null, null);
        GridView grid = grid(launch());
        // Without a stored login the lecture hall is refused with a toast, and no dialog appears.
        click(grid, 0);
        assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());

        agreed("11", "13800000001");
        click(grid, 0);
        // When logged in, a code dialog appears; the code djt2026 passes the server check and
        // opens the hall with type "1".
        Dialog dialog = dialog("请输入验证码");
        ((EditText) dialog.findViewById(R.id.pw_dialog_edt)).setText("djt2026");
        dialog.findViewById(R.id.dialog_positive).performClick();
        TestServer.waitFor(() -> "验证成功！".equals(ShadowToast.getTextOfLatestToast()));
        Intent hall = next();
        assertEquals(DaJiangTangListAty.class.getName(), hall.getComponent().getClassName());
        assertEquals("1", hall.getStringExtra("type"));
    }
}
