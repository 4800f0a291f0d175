package com.pririlor.zhidian.event

/**
 * 主题变化事件
 */

class ThemeModelEvent
