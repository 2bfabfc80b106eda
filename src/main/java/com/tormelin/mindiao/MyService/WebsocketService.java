/*
 * Keeps one WebSocket chat connection for the app as a started service, sharing it through the
 * static webSocketWorker and service fields. Each onStartCommand records the instance and calls
 * onLink, which replaces any earlier client and connects a new one. On open the client sends a
 * greeting built from the stored login id. Each incoming JSON frame is saved through MyDB, then
 * either broadcast to an open chat or list screen with a vibration, or raised as a notification.
 * sendMsg needs onLink to have run first.
 */
package com.tormelin.mindiao.MyService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.api.ChartConstant;
import com.tormelin.mindiao.aty.ZiXunXiaoXiAty;
import com.tormelin.mindiao.bean.ChartListABean;
import com.tormelin.mindiao.util.ChartMsg;
import com.tormelin.mindiao.util.MyDB;
import com.tormelin.mindiao.util.Syste;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsocketService extends Service {
	/**
	 * Static so onLink can close the previous client before making the next; null until the first
	 * onLink.
	 */
	public static WebSocketWorker webSocketWorker = null;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};
	public URI uri = null;

	/**
	 * The request code and notification id are both 123456, so each new message replaces the
	 * earlier notification instead of stacking, and FLAG_UPDATE_CURRENT reuses the same
	 * PendingIntent.
	 */
	@SuppressWarnings("deprecation")
	private void notifacation() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// 指定跳转哪个页面
		Intent intent = new Intent(this, ZiXunXiaoXiAty.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, 123456, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置标题
		builder.setContentTitle("贵州统计发布新消息");
		// 设置通知显示的内容
		builder.setContentText("您有新的聊天消息，请注意查看！");
		// 通知内容被点击后启动该Intent
		builder.setContentIntent(pi);
		// 来到消息的时间
		builder.setWhen(System.currentTimeMillis());
		// 是否常驻通知
		builder.setOngoing(false);
		// 默认的播放铃声
		builder.setDefaults(Notification.DEFAULT_SOUND);// 默认参数是采用系统默认值
		// 需要的小图标
		builder.setSmallIcon(R.drawable.log);
		// 自定义的震动频率
		builder.setVibrate(new long[] { 100, 1000 });
		Notification notification = builder.build();
		// 点击后自动消失
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		nm.notify(123456, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Syste.out();
		Syste.println("销毁");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 服务启动时执行的方法
		service=this;
		// service is set before onLink so that onMessage, which hands it to MyDB, has a context
		// when frames arrive; every start command reconnects, even if a connection is already
		// open.
		onLink();
		Syste.out();
		Syste.println("onStartCommand--------------------------------");
		return super.onStartCommand(intent, flags, startId);
	}
	public static WebsocketService service;
	public void onLink() {
		Syste.out();
		Syste.println("onLink--------------------------------");
		try {
			// The URI is built before the old client is closed, so a malformed address is only
			// logged and the existing connection stays.
			uri = new URI(Api.host("ws://203.0.113.10:3801"));
			if (webSocketWorker != null) {
				webSocketWorker.close();
			}
			// connect() starts the connection on a background thread and returns before the
			// handshake, so isOpen() is briefly false afterwards.
			webSocketWorker = new WebSocketWorker(uri, new Draft_17());
			webSocketWorker.connect();
		} catch (URISyntaxException e) {
			Syste.out();
			Syste.println("onLink--------URISyntaxException------------------------"+e);
		}
	}

	/**
	 * Writes only when the socket is open; otherwise the text is dropped with no queue or retry.
	 * webSocketWorker must already be non-null.
	 */
	public void sendMsg(String s) {
		 Syste.out();
		 Syste.println("s======" + s);
		 Syste.out();
		 Syste.println("s==isOpen====" + webSocketWorker.isOpen());
		 Syste.out();
		 Syste.println("s==isClosed===" + webSocketWorker.isClosed());
    	
		if(webSocketWorker.isOpen()){
			webSocketWorker.send(s);
			Syste.out();
			Syste.println("s======" + s);
		}
	}

	private class WebSocketWorker extends WebSocketClient {

		public WebSocketWorker(URI uri, Draft draft) {
			super(uri, draft);
			Syste.out();
			Syste.println("==WebSocketWorker==" + uri);
		}

		public boolean isOpen() {
			return getConnection().isOpen();
		}

		public boolean isClosed() {
			return getConnection().isClosed();
		}

		@Override
		public void onClose(int arg0, String arg1, boolean arg2) {
			Syste.out();
			Syste.println("e1==onClose==" + arg1);
		}

		@Override
		public void onError(Exception arg0) {
			Syste.out();
			Syste.println("e2====" + arg0);
		}

		@Override
		public void onMessage(String arg0) {
			getApplicationContext();

				Syste.out();
				Syste.println("e2=arg0===" + arg0);

				try {
					// Missing keys become empty strings via optString, so only malformed JSON
					// reaches the catch, which skips all storage and alerts.
					JSONObject data = new JSONObject(arg0);
					String phone = data.optString("phone", "");//电话号码
					String sex = data.optString("sex", "");//10女，20男
					String time = data.optString("time", "");//发送时间
					String type = data.optString("type", "");//=1我的信息，=2对方
					String msg = data.optString("msg", "");//信息
					String youid=data.optString("userid", "");//对话用户id
					SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
					String myid=preferences.getString("id", "");//当前登录用户id
					MyDB.setMsgDB(service,myid,youid,phone,time,sex,msg,type,"2");//1=我的信息，2=对方信息
					// Conversation row summary: setMsgListDB receives "2" only when the chat with
					// this sender is open, and "1" in every other case.
					ChartListABean ChartListabean=new ChartListABean();
					ChartListabean.setNum("1");//当前没有读
					ChartListabean.setSex(sex);
					ChartListabean.setPhone(phone);
					ChartListabean.setTime(time);
					ChartListabean.setUserid(youid);
					// Four cases: chat open with this sender (vibrate, broadcast the raw frame,
					// save as read); chat open with someone else (vibrate, save unread); message
					// list open (vibrate, broadcast "1", save unread); anywhere else (save unread,
					// notify).
					if(ChartConstant.newIntent().isIschart()){//如果是在对话页面
						if(ChartConstant.newIntent().getChart_user().equals(youid)){//如果是同一个对话人
							Intent intent=new Intent();
							Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);    
							// Waits 300 ms, then vibrates 500 ms; -1 means no repeat.
							myVibrator.vibrate(new long[]{300,500}, -1);
							intent.putExtra("msg", arg0);
							intent.setAction("com.tormelin.mindiao.action.CHART_ACTION");
							sendBroadcast(intent);
							MyDB.setMsgListDB(service,ChartListabean,"2");//2=对方消息,已读取
						}else{//不是同一个对话人
							Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);    
							myVibrator.vibrate(new long[]{300,500}, -1);
							MyDB.setMsgListDB(service,ChartListabean,"1");//1=对方消息,未读取
						}
					}else{//保存信息列表
						if(ChartConstant.newIntent().isIschartUI()){//如果是在信息列表页面
							Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);    
							myVibrator.vibrate(new long[]{300,500}, -1);
							Intent intent=new Intent();
							intent.putExtra("msg", "1");
							intent.setAction("com.tormelin.mindiao.action.XIAOXI_ACTION");
							sendBroadcast(intent);
							MyDB.setMsgListDB(service,ChartListabean,"1");//1=对方消息,未读取
						}else{//其他页面,发出通知
							MyDB.setMsgListDB(service,ChartListabean,"1");//1=对方消息,未读取
							notifacation();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

		}

		@Override
		public void onOpen(ServerHandshake arg0) {
			Syste.out();
			Syste.println("e2=onOpen===" + arg0);
			// Right after the handshake, sends a ChartMsg built from the stored login id with "3"
			// as its third argument; the id is empty when nobody is logged in.
			SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
			String myId=preferences.getString("id", "");
			String content=ChartMsg.getChartMsg(myId, "", "3", "", "");
			send(content);
		}

	}
	
}
