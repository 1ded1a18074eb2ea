/*
 * First step of a two-step hand-off: from any thread, it posts HelperStepTask to the UI thread of
 * helper.activity through runOnUiThread.
 */
package com.drateno.advert.helper;

final class UiThreadTask implements Runnable {
    final AdvertHelper helper;

    UiThreadTask(AdvertHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        this.helper.activity.runOnUiThread(new HelperStepTask(this));
    }
}
