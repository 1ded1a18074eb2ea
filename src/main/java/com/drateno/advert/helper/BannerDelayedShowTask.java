/*
 * Posted by BannerShowRelay after a banner shows; when run, it sends event 4 with that channel to
 * the task's listener, which starts the next rotation step.
 */
package com.drateno.advert.helper;

final class BannerDelayedShowTask implements Runnable {
    private String advertCode;
    private BannerShowRelay relay;

    BannerDelayedShowTask(BannerShowRelay relayTask, String channelType) {
        this.relay = relayTask;
        this.advertCode = channelType;
    }

    @Override
    public final void run() {
        this.relay.task.listener.onEvent(4, this.advertCode);
    }
}
