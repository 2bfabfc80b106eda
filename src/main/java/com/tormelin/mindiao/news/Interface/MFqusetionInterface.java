/*
 * Declares a single no-argument callback, stopmf, for implementers to define.
 */
package com.tormelin.mindiao.news.Interface;

public interface MFqusetionInterface {
    public void stopmf();
}
