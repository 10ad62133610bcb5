// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): @ScheduledAway.
package cn.com.superLei.aoparms.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A call of the annotated method first ends the @Scheduled task running under key (no further
 * runs, no expired callback), then runs the method. Woven at build time by aspect.ScheduledAspect.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ScheduledAway {
    String key();
}
