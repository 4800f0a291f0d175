/*
 * Wraps one mutable Boolean flag, changed, which receivers can read or overwrite.
 */
package com.zhidian.rtk3.app.event

class ExercisesEvent(var changed: Boolean)
