/*
 * Robolectric tests of article search: the search helper starts the server, builds SearchAty,
 * types the words and taps the search image, and each test then waits for the asynchronous result,
 * either a list of hits whose rows start ArticleAty or a toast that quotes the words.
 */
package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching article titles; a hit opens the article. */
@RunWith(RobolectricTestRunner.class)
public class SearchAtyTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    private SearchAty search(String words) throws Exception {
        // The server must be running before the search button sends its request.
        TestServer.get();
        SearchAty aty = Robolectric.buildActivity(SearchAty.class).setup().get();
        ((EditText) aty.findViewById(R.id.search_content)).setText(words);
        aty.findViewById(R.id.search_img).performClick();
        return aty;
    }

    @Test
    public void matchingTitlesAreListedAndOpenTheArticle() throws Exception {
        SearchAty aty = search("月报");
        final ListView list = (ListView) aty.findViewById(R.id.search_list);
        // Results arrive after the click, so the adapter is null until the server's reply is
        // handled.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026年11月统计月报", ((TextView) row.findViewById(R.id.search_item_title)).getText().toString());
        // Clicking a hit starts ArticleAty with the article's id as the "id" extra, "5101" for the
        // first hit.
        row.performClick();
        Intent intent = shadowOf(aty).getNextStartedActivity();
        assertEquals(ArticleAty.class.getName(), intent.getComponent().getClassName());
        assertEquals("5101", intent.getStringExtra("id"));
    }

    @Test
    public void noMatchSaysSo() throws Exception {
        search("不存在的标题");
        // The no-match toast quotes the typed words back.
        TestServer.waitFor(() -> "没有与\"不存在的标题\"相关文章！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
