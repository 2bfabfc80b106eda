// Stand-in for the Getui push SDK PushManager (not served by any registry): a plain recorder.
// It keeps the context, alias and last feedback it was given; it delivers no pushes itself.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context appContext;
    private String alias;
    private String lastFeedbackTaskId;
    private String lastFeedbackMessageId;
    private int lastFeedbackAction;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
    }

    /** Records the alias; returns false for a null or empty alias. */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (alias == null || alias.length() == 0) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /** Records the receipt; returns false when the task or message id is missing. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (taskid == null || messageid == null) {
            return false;
        }
        this.lastFeedbackTaskId = taskid;
        this.lastFeedbackMessageId = messageid;
        this.lastFeedbackAction = actionid;
        return true;
    }
}
