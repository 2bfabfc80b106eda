/*
 * Shows each question of the record as one text row and keeps the question's raw JSON object in a
 * parallel list, so a tap can rebuild its options. Questions are fetched in onResume, so they load
 * on first show and again after returning from the answer screen. A tap turns the question's
 * Options array into AnswerBean items, marks the one equal to its Answer, and passes them with
 * uid, ID and Title to the answer screen.
 */
package com.tormelin.mindiao.fp.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.fp.api.Api;
import com.tormelin.mindiao.fp.bean.AnswerBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A village record ("uid", "type"): its progress questions with the answers given so far; a
 * question opens FuPinJIinChengQuestion1Aty. Reloaded on return, so a new answer shows.
 */
public class FuPinQuestionTuiJin1Aty extends BaseActivity {
    private String type, uid;
    private TextView fupin_tuijin_name;
    /**
     * rows and questions share indices: entry i of each comes from the same reply element, and the
     * click handler reads questions at the tapped row's position.
     */
    private ArrayList<String> rows = new ArrayList<String>();
    private ArrayList<JSONObject> questions = new ArrayList<JSONObject>();
    private ArrayAdapter<String> adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fupin_tuijin);
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("uid");
        fupin_tuijin_name = (TextView) findViewById(R.id.fupin_tuijin_name);
        ListView list = (ListView) findViewById(R.id.fupin_tuijin_list);
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adp);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject question = questions.get(position);
                ArrayList<AnswerBean> answers = new ArrayList<AnswerBean>();
                JSONArray options = question.optJSONArray("Options");
                // A missing Options array gives an empty option list instead of an error, so the
                // answer screen opens with no rows.
                for (int i = 0; options != null && i < options.length(); i++) {
                    AnswerBean bean = new AnswerBean();
                    bean.setName(options.optString(i));
                    // The match is an exact string comparison. An empty Answer marks nothing
                    // unless one of the options is itself empty.
                    bean.setIsanswer(bean.getName().equals(question.optString("Answer", "")));
                    answers.add(bean);
                }
                Intent intent = new Intent(FuPinQuestionTuiJin1Aty.this, FuPinJIinChengQuestion1Aty.class);
                intent.putExtra("uid", uid);
                intent.putExtra("ID", question.optString("ID", ""));
                intent.putExtra("Title", question.optString("Title", ""));
                intent.putExtra("list", answers);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate is what shows a newly saved answer once the user
        // comes back.
        getQuestion();
    }

    private void getQuestion() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", type);
        params.addBodyParameter("isok", Head.isOk());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.GETCUNQUESTION, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the rows from the previous load stay on screen.
                Toast.makeText(FuPinQuestionTuiJin1Aty.this, "加载失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    if (json.optString("status", "").equals("1")) {
                        fupin_tuijin_name.setText(json.optString("SystemName", ""));
                        JSONArray array = json.getJSONArray("data");
                        // Both lists are cleared before the refill, so repeated onResume loads do
                        // not duplicate rows.
                        rows.clear();
                        questions.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String answer = object.optString("Answer", "");
                            // For example, Title "Income" with Answer "Yes" gives "Income：Yes",
                            // and with no answer the row is just "Income".
                            rows.add(object.optString("Title", "") + (answer.equals("") ? "" : "：" + answer));
                            questions.add(object);
                        }
                        adp.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // If parsing fails after the clear, the lists hold a partial set that the
                    // adapter has not been told about.
                    e.printStackTrace();
                }
            }
        });
    }
}
