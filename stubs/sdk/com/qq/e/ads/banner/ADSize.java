package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: a plain placeholder ad, not the real SDK.
 */
public enum ADSize {
    BANNER
}
