/*
 * Runs after InitBroadcastReceiver's 500 ms delay. It resumes the helper's adverts first, then
 * analytics, both on the helper's activity as read at run time.
 */
package com.drateno.advert.helper;

import com.drateno.analytics.api.AnalyticsFacade;

/**
 * 辅助初始化延迟任务
 */
final class InitDelayRunnable implements Runnable {

    //初始化对象
    private InitBroadcastReceiver receiver;

    /**
     * 构造函数
     */
    InitDelayRunnable(InitBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.helper.resumeAdverts(receiver.helper.activity);
        AnalyticsFacade.onResume(receiver.helper.activity);
    }
}
