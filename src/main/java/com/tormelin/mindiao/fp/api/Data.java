package com.tormelin.mindiao.fp.api;

import android.graphics.Typeface;

/**
 * Shared values of the fp screens: the typeface of the feed's author line (null: the default).
 */
public class Data {

    public static Typeface typeface;
}
