/*
 * Starts advert setup on the owning AdvertHelper when its broadcast arrives. On first receipt it
 * unregisters itself, then stops if the switch check returns true. Otherwise it may request
 * permissions, starts the helper's init thread, and 500 ms later runs InitDelayRunnable to resume
 * adverts and analytics. new Handler() posts to the looper of the thread that runs onReceive.
 */
package com.drateno.advert.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.drateno.advert.switches.AdSwitches;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.PermissionHelper;

/**
 * 广播接收者
 */
final class InitBroadcastReceiver extends BroadcastReceiver {

    final AdvertHelper helper;

    /**
     * 构造函数
     *
     * @param helper 广告帮助
     */
    InitBroadcastReceiver(AdvertHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.logDebug("Yodo1AdvertHelper 接收到广播, 初始化广告");
        Logger.logDebug("Yodo1AdvertHelper 在线参数已经获取, 初始化广告");
        // Only the first config starts the adverts; later refreshes send the same broadcast.
        if (helper.receiverRegistered) {
            // The flag is cleared before unregistering, so a second delivery skips
            // unregisterReceiver, which throws IllegalArgumentException for a receiver that is no
            // longer registered.
            helper.receiverRegistered = false;
            context.unregisterReceiver(this);
        }

        // A true result returns before permissions, init and the delayed resume.
        if (AdSwitches.isAdSwitchEnabledOutsideChina(helper.activity)) {
            Logger.logInfo("Yodo1AdvertHelper 中文环境下广告打开, 非中文不初始化");
            return;
        }

        //允许权限开关打开
        if (AdSwitches.isPermissionRequestEnabled()) {
            Logger.logInfo("Yodo1AdvertHelper 权限开关已经打开, 即将请求权限");
            //请求权限
            PermissionHelper.requestRequiredPermissions(helper.activity);
        }

        //初始化广告
        helper.startInitThread();

        //延后启动刷新功能
        new Handler().postDelayed(new InitDelayRunnable(this), 500);
    }


}
