package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.RealTabs;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.news.aty.TabhostAty;
import com.tormelin.mindiao.news.aty.TabhostAtyTest;
import com.tormelin.mindiao.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
        RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class})
public class AdviceAtyTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /** Opens AdviceAty as the drawer does: the launcher's advice entry. */
    private AdviceAty open() throws Exception {
        TabhostAtyTest.agreed(null, null);
        // The advice entry's click only starts an intent. next() returns that intent, and
        // AdviceAty is built from it, so the screen gets the extras the tab host passed.
        TabhostAty aty = TabhostAtyTest.launch();
        aty.findViewById(R.id.advice).performClick();
        return Robolectric.buildActivity(AdviceAty.class, TabhostAtyTest.next()).setup().get();
    }

    private void submit(AdviceAty aty, String phone, String text) {
        ((EditText) aty.findViewById(R.id.advice_tel)).setText(phone);
        ((EditText) aty.findViewById(R.id.advice_content)).setText(text);
        aty.findViewById(R.id.advice_ok).performClick();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        StandInServer server = TestServer.get();
        AdviceAty aty = open();
        submit(aty, "13812345678", "希望增加月报");
        TestServer.waitFor(() -> "意见反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = server.find("guestbook", "Content", "希望增加月报");
        assertEquals("13812345678", stored.getString("Phone"));
    }

    @Test
    public void aRefusedPhoneSendsNothing() throws Exception {
        StandInServer server = TestServer.get();
        AdviceAty aty = open();
        // The guestbook count is read after the screen opens, so rows left on the shared server by
        // earlier tests do not change the comparison.
        int before = server.rows("guestbook").size();
        submit(aty, "12345", "意见");
        assertEquals("请填写正确手机号！", ShadowToast.getTextOfLatestToast());
        // A refused phone gives nothing to wait for, so a fixed 300 ms pause gives any request a
        // chance to reach the server before the count is compared.
        Thread.sleep(300);
        assertEquals(before, server.rows("guestbook").size());
    }

    @Test
    public void aPhoneOfTheNewerRangesIsTaken() throws Exception {
        StandInServer server = TestServer.get();
        AdviceAty aty = open();
        submit(aty, "17712345678", "希望增加季报");
        TestServer.waitFor(() -> "意见反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("17712345678", server.find("guestbook", "Content", "希望增加季报").getString("Phone"));
    }
}
