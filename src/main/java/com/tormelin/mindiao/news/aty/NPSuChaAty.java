/*
 * Shows a searchable list of name/code entries read from the asset test1.txt, plus a popup opened
 * from a title view. Every parsed bean goes into both lists: arrlist0 keeps the full set, and
 * arrlist1 is the list handed to the adapter. A search refills arrlist1 from arrlist0 in place and
 * then notifies the adapter. The search runs from the search icon or from the keyboard's search
 * action.
 */
package com.tormelin.mindiao.news.aty;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.news.adp.NPSuChaAdp;
import com.tormelin.mindiao.news.bean.NPSuChaBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPSuChaAty extends BaseActivity {

	private TextView np_sc_fl, np_sc_titlename;
	private ListView np_sc_list;
	private EditText np_search_content;
	private ImageView np_search_img;
	private NPSuChaAdp adp;
	private PopupWindow time_pwd;
	/**
	 * arrlist0 is the unfiltered source; arrlist1 is what the list shows and is rebuilt on each
	 * search.
	 */
	private ArrayList<NPSuChaBean> arrlist0, arrlist1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.npsucha);
		arrlist0 = new ArrayList<NPSuChaBean>();
		arrlist1 = new ArrayList<NPSuChaBean>();
		finid();
		// finid must run first, because readFromAssets sets the adapter on np_sc_list.
		readFromAssets();
	}

	private void readFromAssets() {
		try {
			InputStream is = getAssets().open("test1.txt");
			String text;
			try {
				text = readTextFromSDcard(is);
			} finally {
				is.close();
			}
			JSONArray jsonarray = new JSONArray(text);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject json = (JSONObject) jsonarray.get(i);
				NPSuChaBean bean = new NPSuChaBean();
				// JSON "value" becomes the code and "key" becomes the name, which is the text the
				// search matches against.
				bean.setCode(json.optString("value", ""));
				bean.setName(json.optString("key", ""));
				arrlist0.add(bean);
				arrlist1.add(bean);
			}
			adp = new NPSuChaAdp(this, arrlist1);
			np_sc_list.setAdapter(adp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String readTextFromSDcard(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}

	private void finid() {
		np_sc_fl = (TextView) findViewById(R.id.np_sc_fl);
		np_sc_titlename = (TextView) findViewById(R.id.np_sc_titlename);
		np_sc_list = (ListView) findViewById(R.id.np_sc_list);
		np_search_content = (EditText) findViewById(R.id.np_search_content);
		np_search_img = (ImageView) findViewById(R.id.np_search_img);
		np_sc_titlename.setText("经济活动类别");
		np_sc_fl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initTimePwd(np_sc_fl);
			}
		});
		np_search_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sousuo();
			}
		});
		np_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					sousuo();
				}
				// Returning false lets the default editor-action handling continue after the
				// search.
				return false;
			}
		});
	}

	/** Keeps the entries whose name contains every whitespace-separated search word. */
	private void sousuo() {
		String str = np_search_content.getEditableText().toString();
		arrlist1.clear();
		// An empty or blank query restores every entry.
		if (str.trim().equals("")) {
			for (int j = 0; j < arrlist0.size(); j++) {
				arrlist1.add(arrlist0.get(j));
			}
		} else {
			// Example: the query " farm crops" splits into "", "farm" and "crops"; the empty token
			// is skipped, so "crops and farm" is kept and "farm tools" is dropped.
			String[] my = str.split("\\s+");
			for (int i = 0; i < arrlist0.size(); i++) {
				boolean hasword = false;
				for (int j = 0; j < my.length; j++) {
					if (!my[j].trim().equals("")) {
						// hasword becomes true when any word is missing from the name, so an entry
						// survives only if its name contains all the words; matching is
						// case-sensitive.
						if (!arrlist0.get(i).getName().contains(my[j].trim())) {
							hasword = true;
						}
					}
				}
				if (!hasword) {
					arrlist1.add(arrlist0.get(i));
				}
			}
		}
		adp.notifyDataSetChanged();
	}

	private void initTimePwd(View parent) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.np_sc_wd, null);

		// The popup is half the display width less 3 pixels, and each click builds a new
		// PopupWindow.
		int width = getWindowManager().getDefaultDisplay().getWidth();

		time_pwd = new PopupWindow(contentView, width / 2 - 3, LayoutParams.WRAP_CONTENT);

		// A zero colour value gives a fully transparent background.
		ColorDrawable cd = new ColorDrawable(0x0000000);
		time_pwd.setBackgroundDrawable(cd);

		time_pwd.showAsDropDown(parent);

		time_pwd.setOutsideTouchable(true);
		time_pwd.setFocusable(true);

		// update() applies the outside-touch and focus settings made after the popup was already
		// shown.
		time_pwd.update();

		TextView up = (TextView) contentView.findViewById(R.id.up);
		up.setText("经济活动类别");
		up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				time_pwd.dismiss();
			}
		});
	}
}
