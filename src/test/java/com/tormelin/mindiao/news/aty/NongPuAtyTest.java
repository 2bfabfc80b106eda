/*
 * Drives the census hub and each tool it opens under Robolectric, against the server from
 * TestServer and files placed on emulated external storage. Before each test a request log with a
 * known client UID is written, and hub() builds the hub and waits for its load to finish. open()
 * clicks a view, checks which screen the started intent names, and builds that screen from the
 * same intent, so tests walk from screen to screen as a user would. The list helpers read rows
 * straight from an adapter, so rows can be checked without any layout pass.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.TestServer;
import com.tormelin.mindiao.server.StandInServer;
import com.tormelin.mindiao.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The census tools, each reached from the hub. The census software's files are put where that app keeps them. */
@RunWith(RobolectricTestRunner.class)
public class NongPuAtyTest {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    /**
     * Relative to external storage; the backup test puts its two local zips here and expects a
     * restore to write back into the same folder.
     */
    private static final String BACKUPS = "tjmdm/4jpqc_00GJ/thtf_output/THTF4JPQC_backup";
    /**
     * Tests seed rows with add and check results with find and rows.
     */
    private StandInServer server;
    /**
     * Root under which the request log, backups, census database, photo and downloaded package are
     * placed.
     */
    private File ext;

    @Before
    public void censusSoftware() throws Exception {
        server = TestServer.get();
        ext = Environment.getExternalStorageDirectory();
        // The hub test expects this UID to give a known enumerator and area code.
        requestLog("NQ20260001");
    }

    /**
     * Replaces NQ/RequestLog.xml with a minimal document holding one client UID. A second call
     * overwrites the first, which is how the hub test switches to an unknown UID.
     */
    private void requestLog(String cuid) throws Exception {
        write(new File(ext, "NQ/RequestLog.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<RequestLog><Client><ClientUID>" + cuid + "</ClientUID></Client></RequestLog>");
    }

    private static void write(File file, String text) throws Exception {
        // The result of mkdirs is ignored because it is false when the folders already exist.
        file.getParentFile().mkdirs();
        // With no open options, Files.write creates or truncates, so the file holds exactly text,
        // encoded as UTF-8.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private NongPuAty hub() throws Exception {
        final NongPuAty hub = Robolectric.buildActivity(NongPuAty.class).setup().get();
        // The hub loads its data asynchronously, so callers get it only once the loading view
        // np_up_loading is GONE.
        TestServer.waitFor(() -> hub.findViewById(R.id.np_up_loading).getVisibility() == View.GONE);
        return hub;
    }

    /** Clicks a view and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // once. If the click starts nothing, next is null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The recorded intent is passed on unchanged, so the new screen sees extras such as
        // RegionCode_str.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        return open(from, from.findViewById(id), screen);
    }

    /**
     * Lists with headers, such as the pull-to-refresh list, wrap their adapter in
     * HeaderViewListAdapter, where position 0 would be a header. Unwrapping makes position the
     * index of a data row, and getView builds the row even if the list was never laid out.
     */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(position, null, list);
    }

    private static int count(ListView list) {
        // A list with no adapter yet counts as empty, so waitFor can poll it before a screen's
        // load sets one. Unlike row, the count includes any header rows of a wrapped adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if id names a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window rather than the content view only.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void hubShowsTheEnumeratorAndCollectsOnlyWithAnAreaCode() throws Exception {
        // Position 5 of Tab 2's grid is the hub cell, as the next assertion checks.
        Tab2Aty tab2 = Robolectric.buildActivity(Tab2Aty.class).setup().get();
        ((GridView) tab2.findViewById(R.id.tab2_gd)).performItemClick(null, 5, 5);
        assertEquals(NongPuAty.class.getName(), shadowOf(tab2).getNextStartedActivity().getComponent().getClassName());
        NongPuAty hub = hub();
        // With the UID from setup, the hub shows the enumerator name, the area code and the device
        // identifier, one per line.
        assertEquals("普查员姓名:王小农\n普查区代码:520102001\n设备识别码:860000000000001", text(hub, R.id.np_myinfor));
        NPZZCJAty collect = open(hub, R.id.nongpu_caiji, NPZZCJAty.class);
        // The hub hands its area code to the collection screen as RegionCode_str.
        assertEquals("520102001", collect.getIntent().getStringExtra("RegionCode_str"));

        // An unknown UID shows np_no_myinfor instead, and the collection button then starts
        // nothing.
        requestLog("NQ29990000");
        NongPuAty unknown = hub();
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.np_no_myinfor).getVisibility());
        unknown.findViewById(R.id.nongpu_caiji).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void releasesOpenAnArticleAndALikeCountsOnce() throws Exception {
        // commit writes the login preferences synchronously, so the screens opened below already
        // see a logged-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("id", "11").putString("name", "13800000001").commit();
        NPFaBuAty releases = open(hub(), R.id.nongpu_fabu, NPFaBuAty.class);
        final ListView list = ((PullToRefreshListView) releases.findViewById(R.id.main_list)).getRefreshableView();
        // The article list fills asynchronously.
        TestServer.waitFor(() -> count(list) > 0);
        View first = row(list, 0);
        assertEquals("第三次全国农业普查现场登记工作全面启动", text(first, R.id.main_list_title));

        first.findViewById(R.id.main_list_praise_img).performClick();
        TestServer.waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The second click on the same row is refused with a toast, and the server's Zambia count
        // for article 1101 stays at 1.
        first.findViewById(R.id.main_list_praise_img).performClick();
        assertEquals("您已经点赞过该文章了！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("article", "ID", 1101).getInt("Zambia"));

        // Clicking the row opens the article screen for it.
        final NPArticleAty article = open(releases, first, NPArticleAty.class);
        TestServer.waitFor(() -> text(article, R.id.article_time).equals("2026-12-01"));
        assertEquals("来源：市统计局", text(article, R.id.article_source));
        ((EditText) article.findViewById(R.id.article_reply)).setText("登记进展顺利");
        article.findViewById(R.id.article_submit).performClick();
        TestServer.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The posted comment is stored with the article ID as SystemParentID, and opening the
        // article raised its Hits to 1.
        assertEquals("1101", server.find("comment", "Content", "登记进展顺利").getString("SystemParentID"));
        assertEquals(1, server.find("article", "ID", 1101).getInt("Hits"));
    }

    @Test
    public void auditMessagesOpenTheirText() throws Exception {
        NPSHXXAty audit = open(hub(), R.id.nongpu_shenhe, NPSHXXAty.class);
        ListView list = (ListView) audit.findViewById(R.id.np_shxx_list);
        // The server has two audit messages for this user. Opening the first shows its error
        // explanation in the detail screen.
        assertEquals(2, count(list));
        NPSHXXInforAty infor = open(audit, row(list, 0), NPSHXXInforAty.class);
        assertTrue(text(infor, R.id.np_shxx_infor).contains("审核错误说明:  耕地面积不能小于实际经营耕地面积"));
    }

    @Test
    public void categoryLookupKeepsNamesWithEveryWord() throws Exception {
        NPSuChaAty lookup = open(hub(), R.id.nongpu_dice, NPSuChaAty.class);
        ListView list = (ListView) lookup.findViewById(R.id.np_sc_list);
        EditText search = (EditText) lookup.findViewById(R.id.np_search_content);
        // The query is split on spaces and a name must contain every word. Both words of this
        // query match only the entry with code 011, while the next query's pair matches nothing.
        search.setText("种植 谷物");
        lookup.findViewById(R.id.np_search_img).performClick();
        assertEquals(1, count(list));
        assertEquals("011", text(row(list, 0), R.id.np_zzcj_gs_code));
        search.setText("种植 养殖");
        lookup.findViewById(R.id.np_search_img).performClick();
        assertEquals(0, count(list));
    }

    @Test
    public void backupUploadsTheNewestAndDownloadsItBack() throws Exception {
        String imei = DeviceInfo.newInstance(RuntimeEnvironment.getApplication()).getImei();
        // This row ties the client UID from setup to the area code, a user and this device's IMEI,
        // which the backup screen needs before it uploads.
        server.add("census_rinfo", new JSONObject().put("cuid", "NQ20260001").put("userName", "王小农")
                .put("regionCode", "520102001").put("userID", "PCY0001").put("deviceImei", imei));
        // The two zips differ only in the timestamp part of their names; the upload must pick the
        // later one.
        File older = new File(ext, BACKUPS + "/520102001_2026-12-01_08-00-00.zip");
        File newer = new File(ext, BACKUPS + "/520102001_2026-12-02_09-30-00.zip");
        write(older, "older backup");
        write(newer, "newer backup");

        final NPUpFileAty backups = open(hub(), R.id.nongpu_shangchuan, NPUpFileAty.class);
        // No cloud backups exist yet.
        TestServer.waitFor(() -> text(backups, R.id.np_up_loading).equals("您暂无云备份文件！"));
        backups.findViewById(R.id.np_up_btn).performClick();
        // Confirming the upload dialog sends only the newest zip, so the list then shows one row
        // with that file name.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        final ListView list = (ListView) backups.findViewById(R.id.np_up_list);
        TestServer.waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("520102001_2026-12-02_09-30-00.zip", text(row, R.id.np_file_name));
        // The uploaded row is found by its filecontent field, which equals the IMEI, and its name
        // is the client UID, an underscore, then the local file name.
        assertEquals("NQ20260001_520102001_2026-12-02_09-30-00.zip",
                server.find("census_backup", "filecontent", imei).getString("name"));

        // The local copy is changed so that a restore can be told apart from a file left as it
        // was.
        write(newer, "changed locally");
        row.findViewById(R.id.np_dl_btn).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.np_up_dialog_text) != null);
        // The download first asks for confirmation in a dialog whose text starts with 即将下载.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.np_up_dialog_text).startsWith("即将下载"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("备份包已下载完毕"));
        // The restored zip holds the uploaded content again, and afterwards a file exists named
        // like the older zip plus .backup.
        assertEquals("newer backup", new String(Files.readAllBytes(newer.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(older.getPath() + ".backup").exists());
    }

    @Test
    public void companyPhotosAreRefusedUntilAddedThenUploadedInTurn() throws Exception {
        // Builds the census software's database at the path where the collection screen looks,
        // with one company row: code in B101, name in B102.
        File db = new File(ext, "Android/data/com.thtf.THTF4JPPC/THTF4JPPC/db/THTF4JPPC.db");
        db.getParentFile().mkdirs();
        SQLiteDatabase census = SQLiteDatabase.openOrCreateDatabase(db, null);
        census.execSQL("CREATE TABLE C2019_000000_611_1 (B101 TEXT, B102 TEXT)");
        census.execSQL("INSERT INTO C2019_000000_611_1 VALUES (?, ?)", new Object[] {"91520102MA6DL0001", "黔灵种植专业合作社"});
        census.close();
        File photo = new File(ext, "DCIM/licence.png");
        photo.getParentFile().mkdirs();
        // An 8×8 PNG is enough for the picker to accept as a licence photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        NPZZCJAty collect = open(hub(), R.id.nongpu_caiji, NPZZCJAty.class);
        collect.findViewById(R.id.np_zzcj_select_gs).performClick();
        Dialog companies = ShadowDialog.getLatestDialog();
        ListView list = (ListView) companies.findViewById(R.id.np_gs_list);
        // Picking the first row of the company dialog puts the company name on the select button.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("黔灵种植专业合作社", text(collect, R.id.np_zzcj_select_gs));
        collect.findViewById(R.id.np_up_btn).performClick();
        // Uploading before any photo is added is refused with a toast.
        assertEquals("请先添加营业执照图片！", ShadowToast.getTextOfLatestToast());

        // Each of the three image slots opens a popup whose pick-photo button starts a picker for
        // a result. The test answers each request with RESULT_OK and the PNG's file URI.
        for (int id : new int[] {R.id.img_1, R.id.img_2, R.id.img_3}) {
            collect.findViewById(id).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btn_pick_photo).performClick();
            Intent pick = shadowOf(collect).getNextStartedActivityForResult().intent;
            shadowOf(collect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        final NPZZCJAty screen = collect;
        collect.findViewById(R.id.np_up_btn).performClick();
        // The third slot's text shows once its upload is done, which is when the test checks the
        // server.
        TestServer.waitFor(() -> screen.findViewById(R.id.img_3_text).getVisibility() == View.VISIBLE);
        int uploaded = 0;
        // Counts this company's photo rows; each must carry the area code from the hub, and there
        // must be three.
        for (JSONObject row : server.rows("census_photo")) {
            if (row.getString("corpor_id").equals("91520102MA6DL0001")) {
                uploaded++;
                assertEquals("520102001", row.getString("areacode"));
            }
        }
        assertEquals(3, uploaded);
        // After the upload, the first slot's delete button is no longer shown.
        assertFalse(screen.findViewById(R.id.img_1_delete).isShown());
    }

    @Test
    public void aDownloadIsSavedWithProgressAndInstalled() throws Exception {
        NPDownloadAty downloads = open(hub(), R.id.nongpu_xiazai, NPDownloadAty.class);
        ListView list = (ListView) downloads.findViewById(R.id.np_dl_list);
        // The download list has two entries; the first is the training app.
        assertEquals(2, count(list));
        View row = row(list, 0);
        assertEquals("农普培训软件", text(row, R.id.np_dl_name));
        row.findViewById(R.id.np_dl_btn).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        final NPDownloadAty screen = downloads;
        // peekNextStartedActivity does not remove the intent, so the next line still gets it. The
        // install intent is the signal that the download has finished.
        TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The progress dialog ends at 100.00%, and the package is saved under tjmdm/snppx/app with
        // the server's content.
        assertEquals("100.00%", ((TextView) progress.findViewById(R.id.load_text)).getText());
        File apk = new File(ext, "tjmdm/snppx/app/snppx.apk");
        assertEquals("census training app package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPullUpAfterAFailedFirstLoadShowsTheFirstPage() throws Exception {
        // TestServer.offline builds the screen while the server is unreachable, so the first load
        // fails with the 获取数据失败！ toast.
        NPFaBuAty releases = TestServer.offline(() -> Robolectric.buildActivity(NPFaBuAty.class).setup().get());
        assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
        PullToRefreshListView pull = (PullToRefreshListView) releases.findViewById(R.id.main_list);
        final ListView list = pull.getRefreshableView();
        // A pull-up after that failure loads and shows the first page, not a later one.
        releases.onPullUpToRefresh(pull);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("第三次全国农业普查现场登记工作全面启动", text(row(list, 0), R.id.main_list_title));
    }
}
