package com.pririlor.zhidian.event

/**
 * Posted (sticky) when an exercise page closes.
 */
class ExercisesEvent(var changed: Boolean)
