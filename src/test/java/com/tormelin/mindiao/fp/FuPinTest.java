/*
 * Drives the poverty-alleviation screens under Robolectric. clickCell opens Tab 2 and clicks the
 * grid cell of column type 7. The first visit leads to login, so open sets the SMS helper's time
 * to 0, completes an SMS login through SmsLoginTest.loginFrom and builds FuPinAty from the intent
 * that login starts. From there next builds each following screen from the intent a click started.
 * waitForRows polls a list until it has rows, while row and clickItem inflate or click list rows.
 * Server rows are checked after likes, uploads and answers.
 */
package com.tormelin.mindiao.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.api.ConstantSMS;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.aty.SmsLoginTest;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.fp.aty.FPNewZhiBiaoAty;
import com.tormelin.mindiao.fp.aty.FuPinAty;
import com.tormelin.mindiao.fp.aty.FuPinImgAty;
import com.tormelin.mindiao.fp.aty.FuPinJIinChengQuestion1Aty;
import com.tormelin.mindiao.fp.aty.FuPinQuestionTuiJin1Aty;
import com.tormelin.mindiao.fp.aty.ShangbaoAty;
import com.tormelin.mindiao.news.aty.Tab2Aty;
import com.tormelin.mindiao.server.StandInServer;
import com.tormelin.mindiao.view.ZoomImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FuPinTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /** Tab 2's poverty-alleviation cell (type 7) clicked; returns the Tab 2 screen. */
    private Tab2Aty clickCell() throws Exception {
        // The returned server is not kept; callers that need it fetch it themselves.
        TestServer.get();
        Tab2Aty tab2 = Robolectric.buildActivity(Tab2Aty.class).setup().get();
        GridView grid = (GridView) tab2.findViewById(R.id.tab2_gd);
        // Every cell is checked and each one of type 7 is clicked; with no such cell nothing
        // starts and the caller's intent lookup fails.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("7".equals(((ColumnBean) grid.getItemAtPosition(i)).getType())) {
                grid.performItemClick(null, i, i);
            }
        }
        return tab2;
    }

    /** Logged in by SMS as user 11 (department 5201) from Tab 2's cell, which then opens the entry. */
    private FuPinAty open() throws Exception {
        ConstantSMS.newIntent().setTime(0L);
        // The intent the cell started is handed to the SMS login, and the activity it returns is
        // passed to next, which requires FuPinAty to be started next.
        return next(SmsLoginTest.loginFrom(shadowOf(clickCell()).getNextStartedActivity(), "13800000001"), FuPinAty.class);
    }

    /** The next screen a click started, built. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the click started exactly the expected class, then builds that screen
        // through setup() from the same intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private View row(ListView list, int position) {
        // Inflates a new row with no convertView, so it reflects the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private void clickItem(ListView list, int position) {
        // Goes through the list's item-click listener with position and id both equal to the
        // index, unlike row(...).performClick(), which goes to the row view's own listener.
        list.performItemClick(row(list, position), position, position);
    }

    private ListView waitForRows(Activity aty, int id) throws Exception {
        ListView list = (ListView) aty.findViewById(id);
        // At least one row is enough here; callers check content, not counts.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void theEntryShowsFeedTablesAndRecords() throws Exception {
        Intent toLogin = shadowOf(clickCell()).getNextStartedActivity();
        assertEquals(LoginAty.class.getName(), toLogin.getComponent().getClassName());
        // Before login, the cell starts LoginAty with the ids extra; open then repeats the click
        // and logs in.
        assertEquals("fp_id", toLogin.getStringExtra("ids"));
        FuPinAty aty = open();
        ListView feed = waitForRows(aty, R.id.fp_list);
        assertEquals("南明区", ((TextView) row(feed, 0).findViewById(R.id.city_text)).getText().toString());
        assertEquals("易地扶贫搬迁新社区", ((TextView) row(feed, 1).findViewById(R.id.title_text)).getText().toString());
        // The tables tab shows the table list; it and the records list are each awaited because
        // they load separately.
        aty.findViewById(R.id.fupin_tab_biao).performClick();
        ListView tables = waitForRows(aty, R.id.fupin_biao_list);
        assertEquals(View.VISIBLE, tables.getVisibility());
        assertEquals("贫困户收入情况表", ((TextView) row(tables, 0).findViewById(R.id.fp_biao_item_name)).getText().toString());
        ListView records = waitForRows(aty, R.id.fupin_cun_list);
        // Record 0 shows its daitijiao marker and record 1 its yishangbao marker.
        assertEquals(View.VISIBLE, row(records, 0).findViewById(R.id.daitijiao).getVisibility());
        assertEquals(View.VISIBLE, row(records, 1).findViewById(R.id.yishangbao).getVisibility());
    }

    @Test
    public void aLikeCountsOnceAndAnImageOpensZoomable() throws Exception {
        StandInServer server = TestServer.get();
        ListView feed = waitForRows(open(), R.id.fp_list);
        View article = row(feed, 1);
        ImageView picture = (ImageView) article.findViewById(R.id.img1);
        // The main looper is idled 20 ms on each poll so the image load can be delivered to the
        // view.
        TestServer.waitFor(() -> { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); return picture.getDrawable() != null; });
        article.findViewById(R.id.hit).performClick();
        TestServer.waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A newly built row is read, so the count comes from the adapter's data, not from the view
        // that was tapped.
        assertEquals("13", ((TextView) row(feed, 1).findViewById(R.id.num)).getText().toString());
        article.findViewById(R.id.hit).performClick();
        TestServer.waitFor(() -> "您已经点过赞了！".equals(ShadowToast.getTextOfLatestToast()));
        // The second tap is refused and the stored Hits stays at 13, so only one like reached the
        // server.
        assertEquals("13", server.find("fp_show", "ID", "601").getString("Hits"));

        article.findViewById(R.id.img2).performClick();
        // The image click started from the list's activity, so that activity's queue is read.
        FuPinImgAty images = next((Activity) feed.getContext(), FuPinImgAty.class);
        ZoomImageView img = (ZoomImageView) images.findViewById(R.id.img);
        TestServer.waitFor(() -> { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); return img.getDrawable() != null; });
        assertEquals(ImageView.ScaleType.FIT_CENTER, img.getScaleType());
        // Two down/up pairs 100 ms apart at the same point form a double tap, after which the
        // scale type must switch from FIT_CENTER to MATRIX.
        for (int i = 0; i < 2; i++) {
            img.dispatchTouchEvent(MotionEvent.obtain(0, 100 * i, MotionEvent.ACTION_DOWN, 50, 50, 0));
            img.dispatchTouchEvent(MotionEvent.obtain(0, 100 * i + 10, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        assertEquals(ImageView.ScaleType.MATRIX, img.getScaleType());
    }

    /** A table's indicator, reported. */
    private ShangbaoAty report() throws Exception {
        FuPinAty aty = open();
        ListView tables = waitForRows(aty, R.id.fupin_biao_list);
        // The first table, then its first indicator, reaches the report screen through two next
        // calls in that order.
        row(tables, 0).performClick();
        FPNewZhiBiaoAty zhibiao = next(aty, FPNewZhiBiaoAty.class);
        clickItem(waitForRows(zhibiao, R.id.fp_zhibiao_list), 0);
        return next(zhibiao, ShangbaoAty.class);
    }

    @Test
    public void aReportUploadsItsNamedPhoto() throws Exception {
        StandInServer server = TestServer.get();
        ShangbaoAty aty = report();
        assertEquals("贫困户收入情况表-人均可支配收入", ((TextView) aty.findViewById(R.id.fp_new_up_title)).getText().toString());
        aty.findViewById(R.id.fp_new_up_img).performClick();
        // The photo button shows a popup window, and its pick-photo button starts the picker the
        // test answers below.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // A four-byte file in the cache dir is returned as the picked image; its name must later
        // appear as FileName.
        File photo = new File(aty.getCacheDir(), "mbp1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The picker intent is answered with RESULT_OK and the file's URI, which reaches the
        // activity's onActivityResult.
        shadowOf(aty).receiveResult(shadowOf(aty).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // A dialog follows the pick; its positive button is pressed before the upload button is
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        aty.findViewById(R.id.fp_new_up_btn).performClick();
        TestServer.waitFor(() -> "上传完成！！！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject upload = server.find("fp_upload", "FileName", "mbp1.jpg");
        // The upload carries the indicator's item id and the logged-in user's department, 5201.
        assertEquals("711", upload.getString("ItemID"));
        assertEquals("5201", upload.getString("DepartmentID"));
    }

    @Test
    public void aReportWithoutPhotoIsRefused() throws Exception {
        StandInServer server = TestServer.get();
        ShangbaoAty aty = report();
        // Counted first, so the refused upload can be shown to add no row.
        int before = server.rows("fp_upload").size();
        aty.findViewById(R.id.fp_new_up_btn).performClick();
        assertEquals("请先添加图片！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.rows("fp_upload").size());
    }

    @Test
    public void aRecordsProgressQuestionIsAnswered() throws Exception {
        StandInServer server = TestServer.get();
        FuPinAty aty = open();
        // Row 0 is opened and its first item clicked through the item listener; the name label is
        // set by that item click, before the question screen is built.
        row(waitForRows(aty, R.id.fupin_cun_list), 0).performClick();
        FuPinQuestionTuiJin1Aty record = next(aty, FuPinQuestionTuiJin1Aty.class);
        clickItem(waitForRows(record, R.id.fupin_tuijin_list), 0);
        assertEquals("花溪村", ((TextView) record.findViewById(R.id.fupin_tuijin_name)).getText().toString());
        FuPinJIinChengQuestion1Aty question = next(record, FuPinJIinChengQuestion1Aty.class);
        ListView options = (ListView) question.findViewById(R.id.fupin_jincheng_list);
        // Option row 1 is tapped before confirming; its text is what the server stores as Answer.
        row(options, 1).performClick();
        question.findViewById(R.id.fupin_jincheng_ok).performClick();
        TestServer.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit finishes the question screen.
        assertTrue(question.isFinishing());
        JSONObject answer = server.find("fp_answer", "uid", "c01");
        assertEquals("正在推进", answer.getString("Answer"));
    }
}
