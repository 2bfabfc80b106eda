/*
 * Gives every subclass toastString, a short toast shown on this activity.
 */
package com.tormelin.mindiao.aty;

import android.app.Activity;
import android.widget.Toast;

/**
 * The base of most screens.
 */
public class BaseActivity extends Activity {

    public void toastString(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
