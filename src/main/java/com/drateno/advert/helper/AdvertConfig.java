/*
 * Holds one advert entry's weighting values (count, priority, ratio, label, weight) for its owning
 * AdvertHelper; priority starts at 0.
 */
package com.drateno.advert.helper;

/**
 * 包含权重的广告实体
 */
public final class AdvertConfig {
    /**
     * 父辈
     */
    private AdvertHelper owner;

    public int count;

    public int priority;

    public float ratio;

    public String label;

    public int weight;

    /**
     * 构造函数
     */
    public AdvertConfig(AdvertHelper owner) {
        this.owner = owner;
        this.priority = 0;
    }
}
