// Stand-in for xUtils 2.x DbException (not served by any registry): checked exception thrown
// by the DbUtils operations when the underlying SQLite call or bean reflection fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
