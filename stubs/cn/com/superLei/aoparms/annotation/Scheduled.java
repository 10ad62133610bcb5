// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): @Scheduled.
package cn.com.superLei.aoparms.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A call of the annotated method starts a task on the main thread: the method runs at once, then
 * again every interval (in milliseconds), count times in all; after the last run the method
 * named by taskExpiredCallback is called. Starting a task cancels the running one with the same key.
 * Woven at build time by aspect.ScheduledAspect.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Scheduled {
    String key() default "";

    long interval();

    int count() default Integer.MAX_VALUE;

    String taskExpiredCallback() default "";
}
