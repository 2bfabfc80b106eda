/*
 * Robolectric test of the push receiver. It logs in user 801 and broadcasts a payload, limited to
 * this app's package, on the action com.igexin.sdk.action.mindiao. It then checks the
 * notification, the shortcut counter, and that the notification's content intent opens the
 * questionnaire with its groups loaded.
 */
package com.tormelin.mindiao.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.aty.QuestionInforAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    @Test
    public void aPushForThisUserOpensTheQuestionnaire() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // User 801 appears in the payload's UserIDs and IsAll is "0", so the push is addressed to
        // the logged-in user.
        app.getSharedPreferences("login", 0).edit().putString("id", "801").putString("name", "13800000801").commit();
        Bundle push = new Bundle();
        // The receiver is given an action code, task and message ids, and payload bytes holding
        // JSON encoded as UTF-8.
        push.putInt("action", 10001);
        push.putString("taskid", "t1");
        push.putString("messageid", "m1");
        push.putByteArray("payload", ("{\"IsArticle\":\"0\",\"IsAll\":\"0\",\"UserIDs\":\"800,801\",\"Title\":\"请参与满意度调查\","
                + "\"ResultIsOpen\":\"true\",\"id\":\"101\",\"head\":\"问卷调查\"}").getBytes("UTF-8"));
        // setPackage limits the broadcast to this app, and idling the main looper makes the
        // receiver run before the checks.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.mindiao").setPackage(app.getPackageName()).putExtras(push));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found under the payload's id, 101, and its text must be the
        // payload's Title.
        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("请参与满意度调查", shadowOf(notification).getContentText());
        // The shortcut counter is read as 0 when unset, so one push must leave it at 1.
        assertEquals(1, app.getSharedPreferences("shortcut", 0).getInt("shortcut_num", 0));

        // getSavedIntent reads the intent inside the PendingIntent, which is launched directly
        // instead of by a tap.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        QuestionInforAty aty = Robolectric.buildActivity(QuestionInforAty.class, open).setup().get();
        ExpandableListView questions = (ExpandableListView) aty.findViewById(R.id.question_expandablelistview);
        TestServer.waitFor(() -> questions.getExpandableListAdapter() != null);
        // Questionnaire 101 must load with four question groups.
        assertEquals(4, questions.getExpandableListAdapter().getGroupCount());
    }
}
