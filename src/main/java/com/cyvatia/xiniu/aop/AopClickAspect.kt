/*
 * Intercepts every method annotated with AopOnclick and lets it run only when AopClickUtil reports
 * that enough time has passed since the last accepted click. Otherwise the call is dropped and the
 * method body never runs.
 */
package com.cyvatia.xiniu.aop

import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut
import org.aspectj.lang.reflect.MethodSignature

@Aspect
class AopClickAspect {
    @Pointcut("execution(@com.cyvatia.xiniu.aop.AopOnclick * *(..))") //  方法切入点
    fun methodAnnotated() {}

    //此处是将onClick注解到某个方法上再在around里面处理
    @Around("methodAnnotated()")
    @Throws(Throwable::class)
    fun interceptClick(joinPoint: ProceedingJoinPoint) {
        val methodSignature = joinPoint.getSignature() as MethodSignature
        val method = methodSignature.getMethod()

        if (!method.isAnnotationPresent(AopOnclick::class.java)) {
            return
        }
        val aopOnclick = method.getAnnotation(AopOnclick::class.java)
        //如果这个点击在间隔时间内，就不执行方法了
        if (AopClickUtil.isFastClick(aopOnclick.value)) {
            return
        }

        joinPoint.proceed()//还是要触发原方法
    }
}
