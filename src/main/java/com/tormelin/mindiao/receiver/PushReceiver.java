/*
 * Handles push broadcasts from the igexin push SDK. For action 10001 it reads the payload, task id
 * and message id, and sends a feedback receipt. If there is a payload, it raises a stored badge
 * count, appends the text to payloadData, parses it as JSON and decides whether to notify.
 * Question pushes notify only logged-in users and, unless IsAll is "1", only those whose id is
 * listed in UserIDs. Article pushes notify only when Departmentid matches the stored department.
 * The notification opens QuestionInforAty or ArticleAty, and the parsed id serves as both the
 * request code and the notification id.
 */
package com.tormelin.mindiao.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.PushManager;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.ArticleAty;
import com.tormelin.mindiao.aty.QuestionInforAty;
import com.tormelin.mindiao.util.ShortCut;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * 保存收到的透传消息
	 */
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Any other action value matches no case and does nothing.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				Object value = bundle.get(key);
			}

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			// The feedback result is only logged and does not affect the handling below.
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {

				SharedPreferences preferences_shortcut = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
				// The count defaults to 0, so the first push shows 1. commit writes it
				// synchronously before the badge is sent.
				int shortcut_num = preferences_shortcut.getInt("shortcut_num", 0);
				shortcut_num++;
				preferences_shortcut.edit().putInt("shortcut_num", shortcut_num).commit();
				ShortCut.sendBadgeNumber(context, shortcut_num + "");

				// new String(payload) decodes the bytes with the platform default charset.
				String data = new String(payload);
				payloadData.append(data);
				payloadData.append("\n");

				try {
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

					// getString throws JSONException for any missing key, which skips the
					// notification entirely. UserIDs is read only for non-broadcast questions, and
					// Departmentid only for articles.
					JSONObject jsonObject = new JSONObject(data);
					String IsArticle = jsonObject.getString("IsArticle");// 是否是文章
					String IsAll = jsonObject.getString("IsAll");// 是否发给全部用户
					String Title = jsonObject.getString("Title");
					String ResultIsOpen = jsonObject.getString("ResultIsOpen");
					String id = jsonObject.getString("id").trim();// 问题或新闻id
					String head = jsonObject.getString("head");

					// Starts as true, and each check below can only turn it off.
					boolean toast = true;

					SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
					Intent intent11 = new Intent();
					if (IsArticle.equals("0")) {
						// 问题
						intent11.setClass(context, QuestionInforAty.class);
						intent11.putExtra("id", id);
						intent11.putExtra("position", -99);
						intent11.putExtra("type", "0");
						intent11.putExtra("resultIsOpen", ResultIsOpen);

						// 没有登录
						if (preferences.getString("name", "").equals("")) {
							toast = false;
						} else {

							if (!IsAll.equals("1")) {
								String UserIds = jsonObject.getString("UserIDs");
								// Matching is exact per element: UserIDs "3,17,42" with stored id
								// "17" sets haveme, but "3, 17" does not, since the split pieces
								// are not trimmed.
								String[] s = UserIds.split(",");

								boolean haveme = false;
								for (int i = 0; i < s.length; i++) {
									String myid = preferences.getString("id", "");
									if (myid.equals(s[i])) {
										haveme = true;
									}
								}
								if (!haveme) {
									toast = false;
								}
							}

						}

					} else if (IsArticle.equals("1")) {
						// 新闻
						intent11.setClass(context, ArticleAty.class);
						intent11.putExtra("id", id);
						String Departmentid = jsonObject.getString("Departmentid");

						SharedPreferences preferences_part = context.getSharedPreferences("part", Context.MODE_PRIVATE);
						SharedPreferences preferences_part1 = context.getSharedPreferences("part1", Context.MODE_PRIVATE);
						// The department comes from the "part" prefs. If that is "-1" or absent,
						// it falls back to "part1", and to "1" when neither has one.
						String my_part_id = preferences_part.getString("id", "-1");
						if (my_part_id.equals("-1")) {
							my_part_id = preferences_part1.getString("id", "1");
						}
						if (!Departmentid.equals(my_part_id)) {
							toast = false;
						}
					}

					if (toast) {
						intent11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Using the id as the request code keeps a separate PendingIntent per
						// item. FLAG_UPDATE_CURRENT replaces the extras when the same id arrives
						// again.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(id), intent11, PendingIntent.FLAG_UPDATE_CURRENT);

						mBuilder.setContentTitle(head);
						mBuilder.setContentText(Title);
						mBuilder.setContentIntent(pendingIntent);
						mBuilder.setWhen(System.currentTimeMillis());
						mBuilder.setOngoing(false);
						mBuilder.setDefaults(Notification.DEFAULT_SOUND);// 设置默认提示音
						mBuilder.setSmallIcon(R.drawable.log);
						// 振动
						long[] vibrate = { 100, 1000 };
						// Vibration pattern: wait 100 ms, then vibrate for 1000 ms.
						mBuilder.setVibrate(vibrate);

						Notification notification = mBuilder.build();
						// Auto-cancel removes the notification once it is tapped.
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						// A later push with the same id replaces the earlier notification instead
						// of adding another.
						notificationManager.notify(Integer.parseInt(id), notification);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			break;

		}
	}
}
