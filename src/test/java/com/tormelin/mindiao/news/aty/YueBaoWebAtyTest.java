/*
 * Robolectric test of the report page: a user login is put in the "login" preferences,
 * YueBaoWebAty is launched with the report's id, url and title extras, and the test checks that
 * its WebView loaded that url. It then fires the page callbacks by hand, collects the report
 * through a popup and posts a comment. Each step is checked against rows on the test server.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A monthly report's page: collect it and comment on it once it has loaded. */
@RunWith(RobolectricTestRunner.class)
public class YueBaoWebAtyTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    @Test
    public void theLoadedReportIsCollectedAndCommented() throws Exception {
        StandInServer server = TestServer.get();
        // The id "12" stored here is the UserID the collection row is checked for below, so the
        // login must be written before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("name", "13800000002").putString("id", "12").commit();
        String url = Api.API + "/Web/YueBao/5201";
        YueBaoWebAty aty = Robolectric.buildActivity(YueBaoWebAty.class, new Intent()
                .putExtra("id", "5201").putExtra("url", url).putExtra("title", "2026年三季度经济形势分析")).setup().get();
        WebView page = (WebView) aty.findViewById(R.id.article_content);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Robolectric's WebView loads nothing, so the test calls the client's start and finish
        // callbacks itself to put the page in its loaded state before collecting or commenting.
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);

        aty.findViewById(R.id.article_collect).performClick();
        // The collect button opens a popup, so the collect entry is looked up in the latest popup
        // window's content view, not in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.collect_article).performClick();
        TestServer.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = null;
        // Every collection row is scanned, and a match needs both the article id and the login's
        // user id; kept ends as the last match, or null if none.
        for (JSONObject row : server.rows("collection")) {
            if (row.optString("ArticleID").equals("5201") && row.optString("UserID").equals("12")) {
                kept = row;
            }
        }
        assertNotNull(kept);

        ((EditText) aty.findViewById(R.id.article_reply)).setText("分析到位");
        aty.findViewById(R.id.article_submit).performClick();
        TestServer.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The comment is found by its text and must be tied to the report through a SystemParentID
        // equal to the id extra 5201.
        assertEquals("5201", server.find("comment", "Content", "分析到位").getString("SystemParentID"));
    }
}
