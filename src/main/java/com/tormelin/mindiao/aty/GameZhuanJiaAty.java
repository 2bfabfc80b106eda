/*
 * Expert scoring screen that first loads any score and comment this user already gave the article,
 * then lets them submit again. onCreate reads the article id from the Intent and sets up two
 * non-cancelable progress dialogs, dialog for submission and dialog1 for loading. It installs the
 * empty-score check and the 100 clamp on the score field, and only then calls getdata(). getdata()
 * posts the article and user ids to GetModelExpertScore and fills both fields when Status is "1".
 * submit() posts the score and comment to ExpertScore and reports the integer reply with a toast.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.util.Head;

import org.json.JSONObject;

/**
 * 专家点评
 */
public class GameZhuanJiaAty extends BaseActivity {

	private String article_id;
	private EditText grades;
	private Button button;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private String article_type;
	private EditText zhuanjia_pinlun;
	/**
	 * A separate dialog for the initial load, so its message differs from the submission dialog
	 * and each request shows and dismisses only its own.
	 */
	private ProgressDialog dialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_grades);
		button = (Button) findViewById(R.id.grades_btn);
		grades = (EditText) findViewById(R.id.grades);
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("正在提交评分...");
		dialog1 = new ProgressDialog(this);
		dialog1.setCancelable(false);
		dialog1.setMessage("数据加载中...");
		article_id = getIntent().getStringExtra("id");
		article_type = getIntent().getStringExtra("type");
		zhuanjia_pinlun = (EditText) findViewById(R.id.zhuanjia_pinlun);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String string = grades.getEditableText().toString().trim();
				// The trimmed text is checked, so whitespace-only input is rejected with a toast
				// and no request is made.
				if (string.equals("")) {
					Toast.makeText(GameZhuanJiaAty.this, "请先为文章打分后再提交！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				submit(string);
			}
		});
		grades.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// caps the score at 100
				if (!s.toString().equals("")) {
					// Up to two digits cannot exceed 100, so parsing starts at three characters.
					// "101" becomes "100" with the cursor at the end, and the re-entrant call for
					// "100" leaves it unchanged.
					if (s.toString().length() >= 3) {
						int grade = Integer.parseInt(s.toString());
						if (grade > 100) {
							grades.setText("100");
							grades.setSelection("100".length());
						}
					}
				}
			}
		});

		// Runs after the TextWatcher is attached, so a loaded score above 100 is also clamped when
		// getdata() sets it into the field.
		getdata();
	}

	private void submit(String string) {
		HttpUtils utils = new HttpUtils();
		String url = Api.API + "/api/ViewBS/ExpertScore";
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("Score", string);
		params.addBodyParameter("Content", zhuanjia_pinlun.getEditableText()
				.toString().trim());
		// An absent login id is sent as an empty string.
		params.addBodyParameter("UserID", preferences.getString("id", ""));
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(GameZhuanJiaAty.this, "点评失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				System.out.println("arg0==" + arg0.result);
				try {
					// The reply is read as a bare integer. Above 0 shows success and -1 shows the
					// already-reviewed message. Any other value, or a non-integer body, shows
					// failure.
					int i = Integer.parseInt(arg0.result);
					if (i > 0) {
						Toast.makeText(GameZhuanJiaAty.this, "点评成功！", Toast.LENGTH_SHORT)
								.show();
					} else if (i == -1) {
						Toast.makeText(GameZhuanJiaAty.this, "您已经点评过该文章了！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(GameZhuanJiaAty.this, "点评失败！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(GameZhuanJiaAty.this, "点评失败！", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void getdata() {
		HttpUtils utils = new HttpUtils();
		String url = Api.API + "/api/ViewBS/GetModelExpertScore";
		RequestParams params = new RequestParams();
		// This endpoint takes the article id as "ID", whereas submission sends the same id as
		// "SystemParentID".
		params.addBodyParameter("ID", article_id);
		params.addBodyParameter("UserID", preferences.getString("id", ""));
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				dialog1.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog1.dismiss();
				Toast.makeText(GameZhuanJiaAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog1.dismiss();
				System.out.println("arg0==" + arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
					String string = object.optString("Status", "");
					object.optString("Msg", "");
					// Only Status "1" fills the form; any other status leaves both fields as they
					// were, with no message. Score is trimmed, and SystemName goes into the
					// comment field unchanged.
					if (string.equals("1")) {
						String Score = object.optString("Score", "");
						String SystemName = object.optString("SystemName", "");
						grades.setText(Score.trim());
						zhuanjia_pinlun.setText(SystemName);
					}
				} catch (Exception e) {
					// A body that is not a JSON object lands here and is reported as a load
					// failure.
					dialog1.dismiss();
					Toast.makeText(GameZhuanJiaAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

}
