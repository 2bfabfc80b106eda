/*
 * Drives the courseware screens through Robolectric against the server that TestServer.get()
 * prepares: a course list, one course's file list, and the download-then-open button on each file
 * row. The first test takes one file through four steps: download refused, download permitted,
 * opened with a viewer, and opened with no viewer installed. The second test checks that a pull-up
 * recovers after a first load made offline. Each test ends with TestServer.settle().
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoursewareTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /**
     * Returns only once an adapter is set, which is how these tests tell that the screen's load
     * has answered.
     */
    private static ListView list(android.app.Activity aty) throws Exception {
        final ListView list = (ListView) aty.findViewById(R.id.main_list);
        TestServer.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aCoursesFileDownloadsAndOpensByItsType() throws Exception {
        TestServer.get();
        XueXiKeJianAty courses = Robolectric.buildActivity(XueXiKeJianAty.class).setup().get();
        ListView list = list(courses);
        assertEquals(2, list.getCount());
        // Robolectric records started activities instead of launching them, so the detail screen
        // is built by hand from the recorded intent.
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(courses).getNextStartedActivity();
        XueXiKeJianDetailAty detail = Robolectric.buildActivity(XueXiKeJianDetailAty.class, next).setup().get();
        assertEquals("统计基础知识", ((TextView) detail.findViewById(R.id.mytitle)).getText().toString());
        final ListView files = list(detail);
        View row = files.getAdapter().getView(0, null, files);
        assertEquals("下载", ((TextView) row.findViewById(R.id.xiazai_chakan)).getText().toString());

        // With no storage permission granted, the click must stop at a toast and start no
        // download.
        row.findViewById(R.id.xiazai_chakan).performClick();
        assertEquals("请打开存储权限！", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final File file = new File(Environment.getExternalStorageDirectory(), "tongjiju/kejian/统计基础知识.pdf");
        // Deleting any earlier copy means the content check below passes only on bytes this
        // download wrote.
        file.delete();
        row.findViewById(R.id.xiazai_chakan).performClick();
        // The row is drawn afresh from the adapter on every poll, because the row drawn earlier
        // keeps its old label.
        TestServer.waitFor(() -> "查看".equals(((TextView) files.getAdapter().getView(0, null, files)
                .findViewById(R.id.xiazai_chakan)).getText().toString()));
        // Both the label and the file content must change before the test goes on to open the
        // file.
        TestServer.waitFor(() -> new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").startsWith("统计基础知识课件"));

        files.getAdapter().getView(0, null, files).findViewById(R.id.xiazai_chakan).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // With activity checking on, starting an intent that no installed activity resolves
        // throws, and the app must turn that into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens the type
        files.getAdapter().getView(0, null, files).findViewById(R.id.xiazai_chakan).performClick();
        assertEquals("附件不能打开，请下载相关软件！", ShadowToast.getTextOfLatestToast());
        // After the failed open, the row still shows the downloaded file's name.
        assertEquals("统计基础知识.pdf", ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aPullUpAfterAFailedFirstLoadShowsTheCourses() throws Exception {
        TestServer.get();
        // The activity is built inside TestServer.offline, so its first load cannot reach the
        // server; the pull-up alone must bring in both courses.
        XueXiKeJianAty courses = TestServer.offline(() -> Robolectric.buildActivity(XueXiKeJianAty.class).setup().get());
        courses.onPullUpToRefresh(null);
        assertEquals(2, list(courses).getCount());
    }
}
