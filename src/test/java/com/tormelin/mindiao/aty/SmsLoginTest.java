/*
 * Robolectric tests of signing in with an SMS code and of resetting the safety password after one.
 * The flow runs LoginAty, which starts SendSMSAty; the phone typed there gets a code that the
 * server files in its outbox under that phone; CheckSMSAty takes the code and finishes once the
 * login is stored. The "login" and "loginphone" preferences are the state the screens share, and
 * each test begins from a server from TestServer.get and a cleared send time in ConstantSMS. The
 * reset tests continue from CheckSMSAty to LHResetPasswordActivity.
 */
package com.tormelin.mindiao.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.api.ConstantSMS;
import com.tormelin.mindiao.fp.aty.FuPinAty;
import com.tormelin.mindiao.news.aty.TabhostAty;
import com.tormelin.mindiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /**
     * Set before each test by freshApp; its outbox maps each phone to the last code sent to it.
     */
    private StandInServer server;

    @Before
    public void freshApp() throws Exception {
        server = TestServer.get();
        ConstantSMS.newIntent().setTime(0L); // no code sent yet in this run of the app
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Screens start their next screen only after a server reply, so this waits with peek, which
     * leaves the intent queued, and then takes it with get.
     */
    private static Intent next(Activity from) throws Exception {
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** SendSMSAty: types the phone and asks for a code; returns the CheckSMSAty it opens. */
    private static CheckSMSAty sendCode(Intent toSendSms, String phone) throws Exception {
        // The intent comes from the previous screen, so extras such as type reach SendSMSAty
        // unchanged.
        SendSMSAty send = open(SendSMSAty.class, toSendSms);
        ((EditText) send.findViewById(R.id.et_write_phone)).setText(phone);
        send.findViewById(R.id.btn_next).performClick();
        return open(CheckSMSAty.class, next(send));
    }

    private static void enter(CheckSMSAty check, String code) {
        ((EditText) check.findViewById(R.id.et_put_identify)).setText(code);
        check.findViewById(R.id.btn_submit).performClick();
    }

    /** LoginAty opened with the intent, then the code the SMS brought; returns the finished CheckSMSAty. */
    public static CheckSMSAty loginFrom(Intent toLogin, String phone) throws Exception {
        // LoginAty starts SendSMSAty during setup; that recorded intent is what sendCode opens.
        LoginAty login = Robolectric.buildActivity(LoginAty.class, toLogin).setup().get();
        CheckSMSAty check = sendCode(shadowOf(login).getNextStartedActivity(), phone);
        // The code is read from the server's outbox for the phone, so the test enters exactly the
        // code the server sent.
        enter(check, TestServer.get().outbox.get(phone));
        // CheckSMSAty finishes only after the login succeeds, so waiting for isFinishing is how
        // the test knows the profile is stored.
        TestServer.waitFor(check::isFinishing);
        return check;
    }

    @Test
    public void theCodeFromTheSmsLogsInAndStoresTheProfile() throws Exception {
        loginFrom(new Intent().putExtra("id", 1), "13800000001");
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
        // The id comes from the server's user row, "11", not from the "id" extra of 1 passed to
        // LoginAty.
        assertEquals("11", login.getString("id", ""));
        assertEquals("13800000001", login.getString("name", ""));
        assertEquals("贵阳市南明区", login.getString("addr", ""));
        // The phone is also remembered in "loginphone" as phone0, the first slot.
        assertEquals("13800000001", RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginphone", 0).getString("phone0", ""));
    }

    @Test
    public void theDrawerAvatarShowsTheProfileAndLogoutClearsIt() throws Exception {
        loginFrom(new Intent().putExtra("id", 1), "13800000001");
        TabhostAty main = Robolectric.buildActivity(TabhostAty.class).setup().get();
        TextView name = (TextView) main.findViewById(R.id.user_name);
        // The drawer's user name is read from the stored login when TabhostAty is built.
        assertEquals("13800000001", name.getText().toString());
        main.findViewById(R.id.setting_user_image).performClick();
        UserInforAty infor = open(UserInforAty.class, shadowOf(main).getNextStartedActivity());
        assertEquals("地址：贵阳市南明区", ((TextView) infor.findViewById(R.id.infor_addr)).getText().toString());
        // Logging out clears the shown name at once and writes an empty id: the default "x" would
        // come back if the key had been removed instead.
        main.findViewById(R.id.exit).performClick();
        assertEquals("", name.getText().toString());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("id", "x"));
    }

    @Test
    public void aLoginForThePovertyEntryOpensIt() throws Exception {
        // The "ids" extra of "fp_id" makes CheckSMSAty start FuPinAty once the login is done.
        CheckSMSAty check = loginFrom(new Intent().putExtra("ids", "fp_id"), "13900000002");
        assertEquals(FuPinAty.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheTriesLeft() throws Exception {
        CheckSMSAty check = sendCode(new Intent().putExtra("type", "1"), "13900000003");
        String right = server.outbox.get("13900000003");
        // Picks a code that cannot match: "1111" when the real code is "0000", otherwise "0000".
        String wrong = right.equals("0000") ? "1111" : "0000";
        enter(check, wrong);
        // The first wrong entry leaves 2 tries and the second leaves 1, so the count goes down by
        // one per wrong entry.
        assertEquals("验证错误，您还可以验证2次！", ShadowToast.getTextOfLatestToast());
        enter(check, wrong);
        assertEquals("验证错误，您还可以验证1次！", ShadowToast.getTextOfLatestToast());
        enter(check, right); // the third submit is still checked
        TestServer.waitFor(check::isFinishing);
        assertEquals("13900000003", RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("name", ""));
    }

    @Test
    public void aFourthPhoneAndAQuickResendAreRefused() throws Exception {
        // Three phones are already remembered and "all" is 3, so a fourth, different phone is
        // refused before any code is sent.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginphone", 0).edit().putInt("all", 3)
                .putString("phone0", "13900000011").putString("phone1", "13900000012")
                .putString("phone2", "13900000013").commit();
        SendSMSAty send = open(SendSMSAty.class, new Intent().putExtra("type", "1"));
        ((EditText) send.findViewById(R.id.et_write_phone)).setText("13900000014");
        send.findViewById(R.id.btn_next).performClick();
        assertEquals("您手机登录账号过多！", ShadowToast.getTextOfLatestToast());
        assertNull(server.outbox.get("13900000014"));

        // A phone already remembered may still get a code; this send also sets the send time that
        // the next request is checked against.
        sendCode(new Intent().putExtra("type", "1"), "13900000012");
        SendSMSAty again = open(SendSMSAty.class, new Intent().putExtra("type", "1"));
        ((EditText) again.findViewById(R.id.et_write_phone)).setText("13900000013");
        // A second request right after the first is refused even for another remembered phone, and
        // no code is sent to it.
        again.findViewById(R.id.btn_next).performClick();
        assertEquals("您发送信息过于频繁，请一分钟后再次发送！", ShadowToast.getTextOfLatestToast());
        assertNull(server.outbox.get("13900000013"));
    }

    @Test
    public void theSafetyPasswordIsResetAfterTheCode() throws Exception {
        // The stored login user, id 12, has the same phone the code is sent to, so the reset is
        // allowed.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("id", "12").putString("name", "13800000002").commit();
        CheckSMSAty check = sendCode(new Intent().putExtra("type", "3"), "13800000002");
        enter(check, server.outbox.get("13800000002"));
        // After the right code with type "3", CheckSMSAty starts the reset screen instead of
        // finishing.
        LHResetPasswordActivity reset = open(LHResetPasswordActivity.class, next(check));
        ((EditText) reset.findViewById(R.id.reset_pwd_pw)).setText("newsafe88");
        ((EditText) reset.findViewById(R.id.reset_pwd_again)).setText("newsafe88");
        reset.findViewById(R.id.reset_pwd_btn).performClick();
        TestServer.waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new safety password is written to the server's login_user row for that phone.
        assertEquals("newsafe88", server.find("login_user", "UserName", "13800000002").getString("SafePwd"));
    }

    @Test
    public void theResetScreenChecksItsEntries() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                .putString("id", "11").putString("name", "13800000001").commit();
        // The stored login belongs to another phone than the one the code is sent to, so even
        // valid entries are refused at the last check.
        CheckSMSAty check = sendCode(new Intent().putExtra("type", "2"), "13900000021");
        enter(check, server.outbox.get("13900000021"));
        LHResetPasswordActivity reset = open(LHResetPasswordActivity.class, next(check));
        // Each row is password, repeat and expected toast: five characters is under the 6 to 32
        // range, two different entries are refused, and matching valid entries fail because the
        // logged-in user is not that phone.
        String[][] tries = {{"abc12", "abc12", "密码必需为6~32位！"}, {"abcdef1", "abcdef2", "两次输入的密码不一致！"},
                {"abcdef1", "abcdef1", "当前用户并非13900000021，请核实后再修改密码！"}};
        for (String[] t : tries) {
            ((EditText) reset.findViewById(R.id.reset_pwd_pw)).setText(t[0]);
            ((EditText) reset.findViewById(R.id.reset_pwd_again)).setText(t[1]);
            reset.findViewById(R.id.reset_pwd_btn).performClick();
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts created a login_user row for the phone that got the code.
        assertTrue(server.find("login_user", "UserName", "13900000021") == null);
    }
}
