package com.tormelin.mindiao.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ChartBean;
import com.tormelin.mindiao.bean.ChartListABean;

import java.util.ArrayList;
import java.util.List;

/**
 * The local chat store (DB Api.DBNAME): the messages (ChartBean) and the conversation list
 * (ChartListABean) that ZiXunXiaoXiAty lists.
 */
public class MyDB {

	private static DbUtils getDb(Context context) {
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
		daoConfig.setDbName(Api.DBNAME);
		daoConfig.setDbVersion(1);
		return DbUtils.create(daoConfig);
	}

	/** Stores one message between myid and youid; type 1 mine, 2 the other's. */
	public static void setMsgDB(Context context, String myid, String youid, String phone,
			String time, String sex, String msg, String infortype, String type) {
		ChartBean bean = new ChartBean();
		bean.setMyID(myid);
		bean.setYouID(youid);
		bean.setPhone(phone);
		bean.setTime(time);
		bean.setSex(sex);
		bean.setText(msg);
		bean.setInfortype(infortype);
		bean.setType(type);
		try {
			getDb(context).save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** The messages between myid and youid, oldest first. */
	public static ArrayList<ChartBean> getMsgDB(Context context, String myid, String youid) {
		ArrayList<ChartBean> arrayList = new ArrayList<ChartBean>();
		try {
			List<ChartBean> list = getDb(context).findAll(Selector.from(ChartBean.class)
					.where("myID", "==", myid).and(WhereBuilder.b("youID", "==", youid)));
			arrayList.addAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Keeps the logged-in user's conversation with bean's user: type 1 counts one more unread
	 * message, 2 marks it read.
	 */
	public static void setMsgListDB(Context context, ChartListABean bean, String type) {
		String myid = context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
		DbUtils db = getDb(context);
		try {
			ChartListABean old = db.findFirst(Selector.from(ChartListABean.class)
					.where("myID", "==", myid).and(WhereBuilder.b("userid", "==", bean.getUserid())));
			if (old == null) {
				bean.setMyID(myid);
				bean.setNum(type.equals("1") ? "1" : "0");
				db.save(bean);
			} else {
				old.setNum(type.equals("1") ? String.valueOf(Integer.parseInt(old.getNum()) + 1) : "0");
				if (bean.getTime() != null) {
					old.setTime(bean.getTime());
				}
				db.update(old);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
