/*
 * Holds one mutable changed flag, the only data this event class carries.
 */
package com.pririlor.zhidian.event

class RechargeEvent(var changed: Boolean)
