package com.drateno.advert.base;

import com.drateno.advert.AdsAdapter;

/**
 * 广告基类
 */
public abstract class BaseAdvert extends AdsAdapter {

    /**
     * 广告是否加载完毕
     */
    public abstract boolean isAvailable();

}
