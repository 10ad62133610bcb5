// Stand-in for networklibs (com.carlt.networklibs, not served by any registry): NetType.
package com.carlt.networklibs;

/** AUTO: any change (annotation filter only); WIFI; CMNET / CMWAP: mobile data; NONE: offline. */
public enum NetType {
    AUTO, WIFI, CMNET, CMWAP, NONE
}
