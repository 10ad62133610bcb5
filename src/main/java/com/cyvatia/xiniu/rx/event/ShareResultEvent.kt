/*
 * Event object carrying a mutable integer share action code.
 */
package com.cyvatia.xiniu.rx.event

class ShareResultEvent(var action:Int)
