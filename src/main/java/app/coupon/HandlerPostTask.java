/*
 * Bridges a java.util.Timer to a Handler. Each time the timer fires, run posts the stored task so
 * it executes on the handler's thread rather than the timer's.
 */
package app.coupon;

import android.os.Handler;

import java.util.TimerTask;

public final class HandlerPostTask extends TimerTask {
    public final Handler handler;
    public final Runnable task;

    public HandlerPostTask(Handler handler, androidx.emoji2.text.m_2 task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        handler.post(task);
    }
}
