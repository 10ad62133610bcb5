/*
 * Marker event with no fields; subscribers match on its type alone.
 */
package com.cyvatia.xiniu.rx.event

class VipEvent
