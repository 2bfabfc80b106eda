package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdviceAtyTest {

    private AdviceAty open() {
        return Robolectric.buildActivity(AdviceAty.class).setup().get();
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
        int before = server.rows("guestbook").size();
        submit(open(), "12345", "意见");
        assertEquals("请填写正确手机号！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, server.rows("guestbook").size());
    }
}
