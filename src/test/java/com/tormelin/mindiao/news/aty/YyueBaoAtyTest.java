/*
 * Robolectric test that opens the report list for category 501, waits for its adapter, checks the
 * second row's title, and checks that clicking that row starts YueBaoWebAty with the row's report
 * id and a url built from Api.API.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.api.Api;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reports of one monthly-report category; a row opens the report page. */
@RunWith(RobolectricTestRunner.class)
public class YyueBaoAtyTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    @Test
    public void aCategoryListsItsReportsAndARowOpensTheReport() throws Exception {
        TestServer.get();
        YyueBaoAty aty = Robolectric.buildActivity(YyueBaoAty.class, new Intent().putExtra("id", "501")).setup().get();
        final ListView list = (ListView) aty.findViewById(R.id.zb_list);
        // The adapter is set only after the list arrives from the server, so the test waits for it
        // before counting rows.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build row 1 fresh; clicking that row only queues
        // the intent read below.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2026年10月统计月报", ((TextView) row.findViewById(R.id.zb_item_title)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(aty).getNextStartedActivity();
        assertEquals("com.tormelin.mindiao.news.aty.YueBaoWebAty", intent.getComponent().getClassName());
        assertEquals("5102", intent.getStringExtra("id"));
        // The url has the same Api.API + "/Web/YueBao/" + id form that the report page test loads.
        assertEquals(Api.API + "/Web/YueBao/5102", intent.getStringExtra("url"));
    }
}
