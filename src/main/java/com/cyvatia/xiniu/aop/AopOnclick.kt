package com.cyvatia.xiniu.aop

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * AOP 实现点击无效
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)//如果是方法就是FUNCTION，如果在注解  就用ANNOTATION
annotation class AopOnclick(
    //默认一秒钟内不能快速点击
    val value: Long = 1000
)
