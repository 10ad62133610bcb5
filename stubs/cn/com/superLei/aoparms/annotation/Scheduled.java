// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): @Scheduled.
package cn.com.superLei.aoparms.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * A call of the annotated method starts a task on the main thread: the method runs after
 * initialDelay, then again every interval, count times in all; after the last run the method named
 * by taskExpiredCallback is called. Starting a task cancels the running one with the same key.
 * Woven at build time by aspect.ScheduledAspect.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Scheduled {
    String key() default "";

    long initialDelay() default 0L;

    long interval();

    TimeUnit timeUnit() default TimeUnit.MILLISECONDS;

    int count() default Integer.MAX_VALUE;

    String taskExpiredCallback() default "";
}
