/*
 * Loads a fixed JSON array from the asset shxx_test.txt when the screen opens and lists it through
 * NPSHXXAdp. readFromAssets reads the whole asset as text with readTextFromSDcard, turns each
 * object into an NPSHXXBean and then sets the adapter once.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.widget.ListView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.news.adp.NPSHXXAdp;
import com.tormelin.mindiao.news.bean.NPSHXXBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPSHXXAty extends BaseActivity {

	private ListView np_shxx_list;
	private ArrayList<NPSHXXBean> arrayList = new ArrayList<NPSHXXBean>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_shxx_list);
		np_shxx_list = (ListView)findViewById(R.id.np_shxx_list);

		
		readFromAssets();

	}

	private void readFromAssets() {
		try {
			InputStream is = getAssets().open("shxx_test.txt");
			String text;
			try {
				text = readTextFromSDcard(is);
			} finally {
				// The finally block closes the asset stream even when reading throws.
				is.close();
			}
			JSONArray jsonarray = new JSONArray(text);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject json = (JSONObject) jsonarray.get(i);
				NPSHXXBean bean = new NPSHXXBean();
				// optString with "" gives an empty field for a missing key instead of throwing.
				bean.setZzjgdm(json.optString("组织机构代码", ""));
				bean.setName(json.optString("调查对象名称", ""));
				bean.setType(json.optString("审核公式类型", ""));
				bean.setBiaohao(json.optString("表号", ""));
				bean.setGsbh(json.optString("公式编号", ""));
				bean.setMsg(json.optString("审核错误说明", ""));
				bean.setTishi(json.optString("平台标示", ""));
				arrayList.add(bean);
			}
			
			final NPSHXXAdp adp = new NPSHXXAdp(this, arrayList);
			np_shxx_list.setAdapter(adp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String readTextFromSDcard(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		// readLine drops line terminators, so each line gets "\n" added back; the reader uses the
		// platform default charset.
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}
}
