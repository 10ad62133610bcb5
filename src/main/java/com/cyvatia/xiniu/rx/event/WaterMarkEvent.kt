/*
 * Event telling subscribers whether to show the watermark, defaulting to shown.
 */
package com.cyvatia.xiniu.rx.event

class WaterMarkEvent(var isShow: Boolean = true)
