/*
 * Process-wide event bus; observe narrows the stream to a single event class.
 */
package com.cyvatia.xiniu.rx

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

object RxBus {
    /**
     * Serialized so that post can be called from several threads; a PublishProcessor drops events
     * posted while nobody is subscribed.
     */
    private val bus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun toFlowable(): Flowable<Any> {
        return bus
    }

    fun <T> observe(tClass: Class<T>): Flowable<T> {
        return bus.ofType(tClass)
    }

    fun hasSubscribers(): Boolean = bus.hasSubscribers()
}
