/*
 * Runs the chat with one person. onCreate loads the stored history for the logged-in user and this
 * person from MyDB into arrayList, which ChartAdp shows, and registers ChartReceiver for
 * CHART_ACTION. Outgoing text, picked images and incoming broadcasts all go through addMsg, which
 * appends to that same list and scrolls to the end. While the screen is in front it marks itself
 * in ChartConstant as the open chat with id.
 */
package com.tormelin.mindiao.aty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.mindiao.MyService.WebsocketService;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.ChartAdp;
import com.tormelin.mindiao.api.ChartConstant;
import com.tormelin.mindiao.bean.ChartBean;
import com.tormelin.mindiao.bean.ChartListABean;
import com.tormelin.mindiao.util.ChartMsg;
import com.tormelin.mindiao.util.MyDB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************
 * 
 * 对话: the chat with one person (extras id, phone, sex), from the local store; messages go out
 * through WebsocketService and come in by the broadcast CHART_ACTION.
 * 
 * ****************************************************************/
public class ChartAty extends BaseActivity {
	/**
	 * Static handle to the live chat screen; onDestroy clears it only if it still points to this
	 * one, so a newer chat screen stays set.
	 */
	public static ChartAty aty;
	public static final String CHART_ACTION = "com.tormelin.mindiao.action.CHART_ACTION";
	private static final int PHOTO = 1;
	private ListView listView;
	private EditText chart_edit;
	private ChartAdp adp;
	private ArrayList<ChartBean> arrayList;
	private String id, phone, sex, myid;
	private ChartReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart);
		aty = this;
		id = getIntent().getStringExtra("id");
		phone = getIntent().getStringExtra("phone");
		sex = getIntent().getStringExtra("sex");
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		myid = preferences.getString("id", "");
		((TextView) findViewById(R.id.chart_title)).setText(phone);
		listView = (ListView) findViewById(R.id.chart_listview);
		chart_edit = (EditText) findViewById(R.id.chart_edit);
		// The adapter holds this same list, so appends made by addMsg show after
		// notifyDataSetChanged.
		arrayList = MyDB.getMsgDB(this, myid, id);
		adp = new ChartAdp(arrayList, this, sex, preferences.getString("sex", ""));
		listView.setAdapter(adp);
		nitifyListUi();
		findViewById(R.id.chart_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = chart_edit.getText().toString();
				// The text is added to the list first and then sent, with the service type taken
				// from ZiXunAty.fuwutype.
				addMsg("1", "1", text, null);
				sendMsg(text, "1", ZiXunAty.fuwutype);
				chart_edit.setText("");
			}
		});
		findViewById(R.id.chart_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PHOTO);
			}
		});
		receiver = new ChartReceiver();
		// Registered here and unregistered only in onDestroy, so messages still arrive while the
		// screen is paused.
		registerReceiver(receiver, new IntentFilter(CHART_ACTION));
	}

	@Override
	protected void onResume() {
		// 标识正在和id对话
		ChartConstant.newIntent().setIschart(true);
		// onPause clears only the flag, so chart_user keeps the last id until another chat screen
		// sets it.
		ChartConstant.newIntent().setChart_user(id);
		super.onResume();
	}

	@Override
	protected void onPause() {
		ChartConstant.newIntent().setIschart(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (aty == this) {
			aty = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picked image with returned data is used; a cancelled pick leaves the chat
		// unchanged.
		if (requestCode == PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				// The picked image is appended as an outgoing image marked as sending, then handed
				// to the adapter's upImg.
				addMsg("1", "2", null, bitmap).setUptype("1");// 正在发送
				adp.upImg(bitmap);
			} catch (IOException e) {
				toastString("图片读取失败！");
			}
		}
	}

	/**
	 * Appends a message stamped with the current time, refreshes the list and scrolls down; the
	 * bean is returned so callers can change it after adding, as the image path and the receiver
	 * do.
	 */
	private ChartBean addMsg(String type, String infortype, String text, Bitmap bitmap) {
		ChartBean bean = new ChartBean();
		bean.setType(type);
		bean.setInfortype(infortype);
		bean.setText(text);
		bean.setBitmap(bitmap);
		bean.setTime(now());
		arrayList.add(bean);
		adp.notifyDataSetChanged();
		nitifyListUi();
		return bean;
	}

	private static String now() {
		// Fields are zero-padded and use a 24-hour clock, so the string is always 19 characters
		// long.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Sends a message (type 1 text, 2 image) to this chat's person and stores it as mine. */
	public void sendMsg(String msg, String type, String fuwutype) {
		String time = now();
		// Sent over the websocket first; the message is then written to MyDB and the conversation
		// row updated with this time, without waiting for any reply.
		WebsocketService.service.sendMsg(ChartMsg.getChartMsg(myid, id, type, msg, fuwutype));
		MyDB.setMsgDB(this, myid, id, phone, time, sex, msg, type, "1");
		ChartListABean bean = new ChartListABean();
		bean.setSex(sex);
		bean.setPhone(phone);
		bean.setTime(time);
		bean.setUserid(id);
		MyDB.setMsgListDB(this, bean, "2");
	}

	/** Shows the last message. */
	public void nitifyListUi() {
		// With n messages this selects position n-1, the last one.
		listView.setSelection(adp.getCount() - 1);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compressed as JPEG at quality 100, and Base64.DEFAULT inserts line breaks into the
		// encoded text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** A message of this chat's person, from WebsocketService. */
	class ChartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				JSONObject data = new JSONObject(intent.getStringExtra("msg"));
				// Incoming messages are the other person's; the payload's time replaces the local
				// stamp set by addMsg, and is empty when the payload has none.
				addMsg("2", data.optString("type", ""), data.optString("msg", ""), null)
						.setTime(data.optString("time", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
