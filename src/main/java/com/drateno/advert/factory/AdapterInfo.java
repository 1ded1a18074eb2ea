/*
 * Bundles what AdvertManager needs to load one ad type: the class-name prefix that channel codes
 * are appended to, the base type each loaded class must extend, and the map that receives the
 * instances.
 */
package com.drateno.advert.factory;

import com.drateno.advert.AdsAdapter;
import com.drateno.advert.entity.AdvertType;

import java.util.Map;

final class AdapterInfo {

    private AdvertManager manager;
    public AdvertType type;
    public String className;
    public Class<?> adapterClass;
    public Map<String, AdsAdapter> adverts;

    public AdapterInfo(AdvertManager manager, AdvertType type, String className,
                              Class adapterClass, Map adverts) {
        this.manager = manager;
        this.type = type;
        this.className = className;
        this.adapterClass = adapterClass;
        this.adverts = adverts;
    }

}
