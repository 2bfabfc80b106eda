/*
 * Robolectric tests of the ecology section, reached the way a user gets there: the type-11 cell in
 * Tab2Aty's grid is clicked, and the intent it starts builds the ShengWMHYFragment activity. Four
 * buttons switch between fragments held in that activity's fragment manager. The tests check which
 * fragments are hidden, the URL each web page loaded, the people list, the paged article column
 * with its hit count, retry after a failed load, dialing from a tel link, and the information
 * page.
 */
package com.tormelin.mindiao.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.news.aty.ShengTaiMsgAty;
import com.tormelin.mindiao.news.aty.ShengtaiArticleaty;
import com.tormelin.mindiao.news.aty.Tab2Aty;
import com.tormelin.mindiao.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ShengWMHYFragmentTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /** From Tab 2's ecology cell (type 11). */
    private ShengWMHYFragment open() throws Exception {
        TestServer.get();
        Tab2Aty tab2 = Robolectric.buildActivity(Tab2Aty.class).setup().get();
        GridView grid = (GridView) tab2.findViewById(R.id.tab2_gd);
        for (int i = 0; i < grid.getCount(); i++) {
            if ("11".equals(((ColumnBean) grid.getItemAtPosition(i)).getType())) {
                // performItemClick with a null view passes i as both the position and the row id.
                grid.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(tab2).getNextStartedActivity();
        return Robolectric.buildActivity(ShengWMHYFragment.class, intent).setup().get();
    }

    /**
     * Clicks a tab button, idles the main looper, then returns the fragment at index added, which
     * is its place in the order of first adding, not the button number. In the column test, btn3
     * is the first fragment added after the policy page, so it is index 1.
     */
    private Fragment tab(ShengWMHYFragment aty, int button, int added) {
        aty.findViewById(button).performClick();
        // Without idling, the transaction from the click would still be queued and getFragments
        // would not yet hold the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return aty.getSupportFragmentManager().getFragments().get(added);
    }

    private static WebView page(Fragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.article_content);
    }

    @Test
    public void theFourTabsSwitch() throws Exception {
        ShengWMHYFragment aty = open();
        String server = System.getProperty("mindiao.server");
        // The policy fragment exists after setup at index 0, with no click.
        Fragment policy = aty.getSupportFragmentManager().getFragments().get(0);
        assertEquals(server + "/Web/Default/StwmHy?id=1", shadowOf(page(policy)).getLastLoadedUrl());

        // Each switch hides the previous fragment instead of removing it, so earlier fragments
        // keep their indexes and can be checked with isHidden.
        Fragment meeting = tab(aty, R.id.btn2, 1);
        assertTrue(policy.isHidden());
        assertEquals(server + "/JTHtml/index.html", shadowOf(page(meeting)).getLastLoadedUrl());

        Fragment people = tab(aty, R.id.btn4, 2);
        assertTrue(meeting.isHidden());
        ListView list = (ListView) people.getView().findViewById(R.id.shengtai_list);
        // The people rows arrive from the server after the fragment shows, so the test waits until
        // three rows are laid out.
        TestServer.waitFor(() -> list.getChildCount() == 3);
        assertEquals("王明", ((TextView) list.getChildAt(0).findViewById(R.id.djt_name)).getText().toString());
        assertEquals("生态环境局 高级工程师", ((TextView) list.getChildAt(0).findViewById(R.id.djt_des)).getText().toString());

        // Going back with btn1 reuses fragment 0 instead of adding another one, shows it again and
        // hides the current one.
        tab(aty, R.id.btn1, 0);
        assertFalse(policy.isHidden());
        assertTrue(people.isHidden());
    }

    @Test
    public void aFailedPageLoadsAgainOnRetryAndItsTelLinkDials() throws Exception {
        ShengWMHYFragment aty = open();
        View policy = aty.getSupportFragmentManager().getFragments().get(0).getView();
        WebView page = (WebView) policy.findViewById(R.id.article_content);
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        // The error arrives between start and finish, so the finish callback must leave the
        // failure view showing.
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", url);
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, policy.findViewById(R.id.load_fail).getVisibility());

        // Retry hides the failure view and shows the loading view at once, before any page
        // callback.
        policy.findViewById(R.id.add_again).performClick();
        assertEquals(View.GONE, policy.findViewById(R.id.load_fail).getVisibility());
        assertEquals(View.VISIBLE, policy.findViewById(R.id.loadding).getVisibility());
        // The client is read again in case retry installed a new one; the finished page then
        // clears the loading view.
        client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        assertEquals(View.GONE, policy.findViewById(R.id.loadding).getVisibility());

        // The page's HTML is fetched directly from its url because the test WebView renders
        // nothing. The first tel: href in it must be taken over by the client and turned into a
        // dial intent for that number.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher tel = Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(html);
        assertTrue(tel.find());
        assertTrue(client.shouldOverrideUrlLoading(page, tel.group(1)));
        Intent dial = shadowOf(aty).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0851-86811234", dial.getDataString());
    }

    @Test
    public void theColumnPagesByFifteenAndAnArticleOpensCountingAHit() throws Exception {
        StandInServer server = TestServer.get();
        ShengWMHYFragment aty = open();
        ShengTaiZLFragment column = (ShengTaiZLFragment) tab(aty, R.id.btn3, 1);
        ListView list = (ListView) column.getView().findViewById(R.id.shengtai_list);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // The first page holds 15 articles. The count reaching 16 after the pull-up shows the next
        // page was appended to them, not put in their place.
        assertEquals(15, list.getAdapter().getCount());
        column.onPullUpToRefresh(null);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 16);

        TestServer.waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.main_list_title)).getText().toString();
        // The article is looked up by the shown title so its Hits can be read before the click;
        // the final wait reads Hits from this same object.
        JSONObject article = server.find("viewbs_article", "SystemName", title);
        int hits = article.getInt("Hits");
        row.performClick();
        // The click only queues the intent, so the article activity is built from it here.
        ShengtaiArticleaty reading = Robolectric.buildActivity(ShengtaiArticleaty.class,
                shadowOf(aty).getNextStartedActivity()).setup().get();
        TextView shown = (TextView) reading.findViewById(R.id.article_title);
        TestServer.waitFor(() -> title.equals(shown.getText().toString()));
        assertEquals("作者：生态统计处", ((TextView) reading.findViewById(R.id.article_source)).getText().toString());
        // Opening the article must raise Hits by exactly one.
        TestServer.waitFor(() -> article.getInt("Hits") == hits + 1);
    }

    @Test
    public void theInformationPageShows() {
        // Built with no intent; some view on the page must contain the text 生态文明会议.
        ShengTaiMsgAty aty = Robolectric.buildActivity(ShengTaiMsgAty.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        aty.getWindow().getDecorView().findViewsWithText(shown, "生态文明会议", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }
}
