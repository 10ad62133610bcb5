// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): the aspect behind
// @Scheduled and @ScheduledAway, woven at build time by the aspectj-maven-plugin.
package cn.com.superLei.aoparms.aspect;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

import cn.com.superLei.aoparms.annotation.Scheduled;
import cn.com.superLei.aoparms.annotation.ScheduledAway;

/**
 * A call of a @Scheduled method starts a task on the main looper instead of running the method
 * once: the method runs at once, then every interval until it has run count times, then the
 * taskExpiredCallback method of the same object is called. A new call with the same key cancels
 * the task running under that key; a call of a @ScheduledAway method ends the task under its key.
 */
@Aspect
public class ScheduledAspect {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Task> TASKS = new HashMap<>();

    @Around("execution(@cn.com.superLei.aoparms.annotation.Scheduled * *(..))")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Scheduled scheduled = signature.getMethod().getAnnotation(Scheduled.class);
        String key = scheduled.key().isEmpty() ? signature.toLongString() : scheduled.key();
        Task old = TASKS.remove(key);
        if (old != null) {
            MAIN.removeCallbacks(old);
        }
        Task task = new Task(key, joinPoint, scheduled);
        if (scheduled.count() <= 0) {
            task.expire();
            return null;
        }
        TASKS.put(key, task);
        return task.runOnce();
    }

    @Around("execution(@cn.com.superLei.aoparms.annotation.ScheduledAway * *(..))")
    public Object cancelJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        cancel(((MethodSignature) joinPoint.getSignature()).getMethod().getAnnotation(ScheduledAway.class).key());
        return joinPoint.proceed();
    }

    // Kept out of the advice, which is woven into the app's classes and cannot reach Task there.
    private static void cancel(String key) {
        Task task = TASKS.remove(key);
        if (task != null) {
            MAIN.removeCallbacks(task);
        }
    }

    private static final class Task implements Runnable {
        final String key;
        final ProceedingJoinPoint joinPoint;
        final Scheduled scheduled;
        int runs;

        Task(String key, ProceedingJoinPoint joinPoint, Scheduled scheduled) {
            this.key = key;
            this.joinPoint = joinPoint;
            this.scheduled = scheduled;
        }

        @Override
        public void run() {
            runOnce();
        }

        Object runOnce() {
            runs++;
            Object result;
            try {
                result = joinPoint.proceed();
            } catch (RuntimeException | Error e) {
                TASKS.remove(key);
                throw e;
            } catch (Throwable t) {
                TASKS.remove(key);
                throw new RuntimeException(t);
            }
            if (TASKS.get(key) != this) {
                // cancelled while running (the method started a new task under the same key)
                return result;
            }
            if (runs >= scheduled.count()) {
                TASKS.remove(key);
                expire();
            } else {
                MAIN.postDelayed(this, scheduled.interval());
            }
            return result;
        }

        void expire() {
            String name = scheduled.taskExpiredCallback();
            Object target = joinPoint.getThis();
            if (name.isEmpty() || target == null) {
                return;
            }
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Method method = c.getDeclaredMethod(name);
                    method.setAccessible(true);
                    method.invoke(target);
                    return;
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            throw new IllegalStateException("taskExpiredCallback method not found: " + name);
        }
    }
}
