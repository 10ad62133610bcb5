// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): @Permission.
package cn.com.superLei.aoparms.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Runs the method only once the listed permissions are granted (see aspect.PermissionAspect). */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {
    String[] value();

    /** Shown before asking again when the user has refused once. */
    String rationale() default "";
}
