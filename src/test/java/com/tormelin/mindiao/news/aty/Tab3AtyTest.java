/*
 * Opens Tab3Aty on its own, checks that its grid has exactly one cell, and checks that clicking
 * that cell starts Tab3NewAty.
 */
package com.tormelin.mindiao.news.aty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.tormelin.mindiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tab3AtyTest {

    @Test
    public void theOlderGridsCellOpensTab3() {
        Tab3Aty aty = Robolectric.buildActivity(Tab3Aty.class).setup().get();
        GridView grid = (GridView) aty.findViewById(R.id.tab3_gd);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(Tab3NewAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
    }
}
