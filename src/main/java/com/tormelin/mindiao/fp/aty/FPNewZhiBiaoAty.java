/*
 * Reads a table's ID, display name, table name, user and department from the launching intent,
 * then titles the screen with the display name. It fetches the table's indicators by POST and
 * appends each reply element's ID and ItemName to two parallel lists. The names back a simple
 * ArrayAdapter. Tapping row n sends ids[n] and names[n], with the table, department and user
 * fields, on to ShangbaoAty.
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
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report table's indicators; an indicator opens its report (ShangbaoAty).
 */
public class FPNewZhiBiaoAty extends BaseActivity {
    private String ID, DisplayName, TableName, UserID, DepartmentID;
    /**
     * ids and names stay in step because entry i of each comes from the same element of the
     * reply's data array. The click handler relies on that shared index.
     */
    private ArrayList<String> ids = new ArrayList<String>();
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_new_zhibiao);
        ID = getIntent().getStringExtra("ID");
        DisplayName = getIntent().getStringExtra("DisplayName");
        TableName = getIntent().getStringExtra("TableName");
        UserID = getIntent().getStringExtra("UserID");
        DepartmentID = getIntent().getStringExtra("DepartmentID");
        ((TextView) findViewById(R.id.fp_zhibiao_title)).setText(DisplayName);
        ListView list = (ListView) findViewById(R.id.fp_zhibiao_list);
        // ArrayAdapter uses the names list itself, so appending to the list and calling
        // notifyDataSetChanged is enough to refresh the rows.
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adp);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FPNewZhiBiaoAty.this, ShangbaoAty.class);
                intent.putExtra("ID", ids.get(position));
                intent.putExtra("ItemName", names.get(position));
                // TableID carries this screen's own ID and TableNameC carries the display name,
                // while TableName passes the raw table name through unchanged.
                intent.putExtra("TableID", ID);
                intent.putExtra("DepartmentID", DepartmentID);
                intent.putExtra("UserID", UserID);
                intent.putExtra("TableName", TableName);
                intent.putExtra("TableNameC", DisplayName);
                startActivity(intent);
            }
        });
        // Loading happens once, in onCreate, and the lists are only appended to, so returning from
        // ShangbaoAty does not reload them.
        getZhiBiao();
    }

    private void getZhiBiao() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("TableID", ID);
        params.addBodyParameter("isok", Head.isOk());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.GETFPZHIBIAO, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure only shows a toast, and the list stays empty.
                Toast.makeText(FPNewZhiBiaoAty.this, "加载失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // Only status "1" fills the list, and any other status leaves it empty with no
                    // message. A missing field becomes an empty string: for example, {"ID":"7"}
                    // adds "7" to ids and "" to names.
                    if (json.optString("status", "").equals("1")) {
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            ids.add(array.getJSONObject(i).optString("ID", ""));
                            names.add(array.getJSONObject(i).optString("ItemName", ""));
                        }
                        adp.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
