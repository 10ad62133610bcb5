// Stand-in for networklibs (com.carlt.networklibs, not served by any registry): @NetWork.
package com.carlt.networklibs.annotation;

import com.carlt.networklibs.NetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method (NetType) of a registered observer that gets the connection type when it
 * changes: with netType AUTO on every change, otherwise only on changes to that type.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetWork {
    NetType netType() default NetType.AUTO;
}
