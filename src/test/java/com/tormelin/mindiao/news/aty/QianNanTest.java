/*
 * Checks one path from Tab 2 into the web page screen. It clicks the grid cell whose column type
 * is "10", opens the menu screen from the recorded intent, and taps its bjjl entry. It then checks
 * the title extra, the URL the WebView loads, and that the server's page at that URL contains the
 * title.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.bean.ColumnBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QianNanTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /** From Tab 2's Qiannan cell (type 10). */
    @Test
    public void anEntryOpensItsPageFromTheServer() throws Exception {
        // Called only for its effect before any screen is built; the returned server is not needed
        // here.
        TestServer.get();
        Tab2Aty tab2 = Robolectric.buildActivity(Tab2Aty.class).setup().get();
        GridView grid = (GridView) tab2.findViewById(R.id.tab2_gd);
        // Every cell whose type is "10" is clicked, and the intent for the menu screen is read
        // afterwards.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("10".equals(((ColumnBean) grid.getItemAtPosition(i)).getType())) {
                grid.performItemClick(null, i, i);
            }
        }
        QianNanZWAty menu = Robolectric.buildActivity(QianNanZWAty.class, shadowOf(tab2).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.bjjl).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals("报警记录", next.getStringExtra("title"));
        QianNanWebAty page = Robolectric.buildActivity(QianNanWebAty.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.qiannan_web)).getLastLoadedUrl();
        // The system property mindiao.server supplies the base URL the page is loaded from.
        assertEquals(System.getProperty("mindiao.server") + "/wxWorkorderList.html", url);
        // A real HTTP request to the same URL proves the server serves the page, not only that the
        // WebView was pointed at it.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("报警记录"));
        }
    }
}
