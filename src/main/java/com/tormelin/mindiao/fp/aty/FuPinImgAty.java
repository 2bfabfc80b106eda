/*
 * Reads a serializable ImgBean list ("imgs") and a start index ("num", default 0) from the intent.
 * It pages through the list with a ViewPager that creates one FuPinListImgFragment from each
 * bean's imgpath.
 */
package com.tormelin.mindiao.fp.aty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.fp.bean.ImgBean;
import com.tormelin.mindiao.fp.fragment.FuPinListImgFragment;

import java.util.ArrayList;

/**
 * An article's images, one zoomable page each ("imgs"), opened at the tapped one ("num").
 */
public class FuPinImgAty extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fupin_img);
        final ArrayList<ImgBean> imgs = (ArrayList<ImgBean>) getIntent().getSerializableExtra("imgs");
        ViewPager pager = (ViewPager) findViewById(R.id.fupin_img_pager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
        // runs once per page. imgs is final so that the anonymous adapter can read it.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FuPinListImgFragment.newInstance(imgs.get(position).getImgpath());
            }

            @Override
            public int getCount() {
                return imgs.size();
            }
        });
        // The start page is set after the adapter is in place. For example, num 2 opens the third
        // image.
        pager.setCurrentItem(getIntent().getIntExtra("num", 0));
    }
}
