// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): @PermissionDenied.
package cn.com.superLei.aoparms.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method (int requestCode, List&lt;String&gt; denied) called when permissions are refused. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionDenied {
}
