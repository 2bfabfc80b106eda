/*
 * Screen where an expert scores an article and writes a comment, then posts both to the
 * ExpertScore endpoint. onCreate reads the article id and an optional list position from the
 * launching Intent. It wires a submit button that refuses an empty score and clamps the score
 * field to 100 as the user types. submit() sends the form asynchronously and reports the integer
 * reply with a toast. On success it also calls into GameArticle1Aty and GameGridView1Aty through
 * their static aty fields.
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

/**
 * 专家点评
 */
public class GameZhuanJia1Aty extends BaseActivity {

	private String article_id;
	private EditText grades;
	private Button button;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private EditText zhuanjia_pinlun;
	/**
	 * One-shot flag: starts at 1 and is cleared after the first successful review, so the grid
	 * item at position is notified at most once even if the user submits again.
	 */
	private int iszan = 1;
	/**
	 * Index of the article in the launching grid; it is -1 when the Intent carried no "position"
	 * extra, which suppresses the grid notification.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_grades);
		button = (Button) findViewById(R.id.grades_btn);
		grades = (EditText) findViewById(R.id.grades);
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("正在提交评分...");
		article_id = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position", -1);
		zhuanjia_pinlun = (EditText) findViewById(R.id.zhuanjia_pinlun);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String string = grades.getEditableText().toString().trim();
				// The text is trimmed before the check, so a score made only of spaces also counts
				// as empty and nothing is sent.
				if (string.equals("")) {
					Toast.makeText(GameZhuanJia1Aty.this, "请先为文章打分后再提交！", Toast.LENGTH_SHORT)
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
					// One or two digits can never exceed 100, so parsing starts only at three
					// characters. For example "150" is replaced by "100" and the cursor is moved
					// to the end. That setText re-enters afterTextChanged with "100", which parses
					// to 100 and stops there.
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
	}

	private void submit(String string) {
		HttpUtils utils = new HttpUtils();
		String url = Api.API + "/api/ViewBS/ExpertScore";
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("Score", string);
		params.addBodyParameter("Content", zhuanjia_pinlun.getEditableText()
				.toString().trim());
		// The user id comes from the "login" preferences and is sent as an empty string when no id
		// is stored.
		params.addBodyParameter("UserID", preferences.getString("id", ""));
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is non-cancelable, so the user cannot submit again until onFailure or
				// onSuccess dismisses it.
				dialog.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(GameZhuanJia1Aty.this, "点评失败！", Toast.LENGTH_SHORT).show();
				System.out.println("arg1==" + arg1);
				System.out.println("arg0==" + arg0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				System.out.println("arg0==" + arg0.result);
				try {
					// The body is read as a bare integer. Any value above 0 means success and -1
					// means the article was already reviewed. Other values, and bodies that do not
					// parse, fall through to the failure toast.
					int i = Integer.parseInt(arg0.result);
					if (i > 0) {
						Toast.makeText(GameZhuanJia1Aty.this, "点评成功！", Toast.LENGTH_SHORT)
								.show();
						GameArticle1Aty.aty.setisDianP("5555");
						// Only the first success notifies the grid, and only when a position was
						// supplied.
						if (iszan==1&&position!=-1) {
							GameGridView1Aty.aty.notifaData(position);
						}
						iszan=0;
					} else if (i == -1) {
						Toast.makeText(GameZhuanJia1Aty.this, "您已经点评过该文章了！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(GameZhuanJia1Aty.this, "点评失败！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(GameZhuanJia1Aty.this, "点评失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
