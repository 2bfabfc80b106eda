/*
 * Shows a grid holding a single column entry, and tapping that entry starts Tab3NewAty. onCreate
 * builds the dialog, binds the views, fills list2 and the adapter, then registers the listeners.
 * Item clicks index into list2, so the adapter must show the list in the same order.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.news.adp.GridViewTab3MainAdp;

import java.util.ArrayList;
import java.util.List;

public class Tab3Aty extends Activity implements
        View.OnClickListener{
    private ProgressDialog mDialog;
    private ImageView main_menu;
    private GridView tab3_gd;
    private List<ColumnBean> list2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_tab3);
        mDialog = new ProgressDialog(Tab3Aty.this);
        mDialog.setCancelable(false);
        finId();
        initView();
        setOnClick();
    }

    private void finId() {
        main_menu = (ImageView) findViewById(R.id.new_main_menu);
        tab3_gd = (GridView) findViewById(R.id.tab3_gd);
    }

    //GridView注册点击事件
    private void setOnClick(){
        main_menu.setOnClickListener(this);
        tab3_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position maps straight into list2, and the entry's type string picks
                // the action in setdianji.
                setdianji(list2.get(position).getType());
            }
        });
    }

    //初始化获取栏目
    private void initView() {
        ColumnBean bean09 = new ColumnBean();
        // getIdentifier returns 0 when no drawable of that name exists; the result is stored in
        // the bean as a string id.
        int getID01 = getResources().getIdentifier("dajiangtang","drawable", "com.tormelin.mindiao");
        bean09.setId(getID01 + "");
        bean09.setTitle("黔统大学堂");
        bean09.setType("1");
        list2.add(bean09);
        GridViewTab3MainAdp adp = new GridViewTab3MainAdp(this, list2,this);
        tab3_gd.setAdapter(adp);
    }

    private void setdianji(String type) {
        // Only type "1" is handled; any other type does nothing.
        if(type.equals("1")){
            dajiangtang();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_main_menu:
                // Reaches the tab host through its static aty field, which must be set when the
                // menu is tapped.
                TabhostAty.aty.setshowMenu();
                break;
        }
    }

    private void dajiangtang(){
        Intent intent = new Intent(Tab3Aty.this,Tab3NewAty.class);
        startActivity(intent);
    }
}
