package com.tormelin.mindiao.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat message sent over the websocket: from userid to touserid, type 1 text, 2 image,
 * 3 login; fuwutype is the kind of service consulted.
 */
public class ChartMsg {

	public static String getChartMsg(String userid, String touserid, String type, String msg,
			String fuwutype) {
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userid);
			object.put("touserid", touserid);
			object.put("type", type);
			object.put("msg", msg);
			object.put("fuwutype", fuwutype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
