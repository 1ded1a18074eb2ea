/*
 * Second step posted by UiThreadTask; it runs AdvertHelper.initAdverts for the task's helper on
 * the UI thread.
 */
package com.drateno.advert.helper;

final class HelperStepTask implements Runnable {
    private UiThreadTask task;

    HelperStepTask(UiThreadTask uiTask) {
        this.task = uiTask;
    }

    @Override
    public final void run() {
        AdvertHelper.initAdverts(this.task.helper);
    }
}
