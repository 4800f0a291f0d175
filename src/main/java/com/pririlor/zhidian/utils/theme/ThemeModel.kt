/*
 * Holds the exercise pages' current ExerciseColors. The scheme number is read from "theme_model"
 * preferences and built into a colour set by colorsOf. updateTheme replaces that set and posts a
 * ThemeModelEvent so listening pages can redraw. Theme colours are read only while a set is built,
 * so a Theme sync shows up only on the next updateTheme or new instance.
 */
package com.pririlor.zhidian.utils.theme

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView
import com.pririlor.zhidian.App
import com.pririlor.zhidian.R
import com.pririlor.zhidian.event.ThemeModelEvent
import org.greenrobot.eventbus.EventBus

/**
 * The colour scheme of the exercise pages: day (0, the default), eye care (1) or night (2). The
 * chosen scheme is kept; the accent and the right/wrong colours follow Theme.
 */
class ThemeModel private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("theme_model", Context.MODE_PRIVATE)

    /**
     * Built once at construction from the stored scheme, or DAY when none is stored.
     */
    var exerciseColors: ExerciseColors = colorsOf(prefs.getInt(KEY_TYPE, DAY))
        private set

    fun updateTheme(type: Int) {
        prefs.edit().putInt(KEY_TYPE, type).apply()
        // The number is saved as given. Any value other than NIGHT or EYE_CARE still gets day
        // colours.
        exerciseColors = colorsOf(type)
        // Posted after the set is replaced, so subscribers read the new colours.
        EventBus.getDefault().post(ThemeModelEvent())
    }

    /**
     * A positional bundle of colour ints, except dragRes, which holds a drawable resource id.
     */
    class ExerciseColors(
        val appBar: Int, val appBarContent: Int, val background: Int, val divider: Int, val primary: Int,
        val common333: Int, val common666: Int, val common999: Int, val commonB6: Int, val commonF6: Int,
        val error: Int, val errorBack: Int, val right: Int, val rightBack: Int, val rightRate: Int,
        val optionBack: Int, val optionSelectedBack: Int, val sheetAnswered: Int, val sheetAnsweredTitle: Int,
        val sheetNormal: Int, val sheetNormalTitle: Int, val deaftPan: Int, val dragRes: Int
    )

    companion object {
        const val DAY = 0
        const val EYE_CARE = 1
        const val NIGHT = 2
        private const val KEY_TYPE = "type"
        private var instance: ThemeModel? = null

        fun init(ctx: Context) {
            instance = ThemeModel(ctx.applicationContext)
        }

        /**
         * Without init, the instance is created from the App context on first use.
         */
        fun instance(): ThemeModel = instance ?: ThemeModel(App.getContext()).also { instance = it }

        fun tintImage(iv: ImageView, color: Int) {
            iv.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        private fun colorsOf(type: Int): ExerciseColors {
            val theme = Theme.instance()
            val primary = theme.color(R.color.primary)
            val right = theme.color(R.color.exercise_right)
            val error = theme.color(R.color.exercise_error)
            val rightRate = theme.color(R.color.active)
            val c = { hex: String -> Color.parseColor(hex) }
            // Keeps the RGB and sets alpha to 0x1A, about 10% opacity, so 0xFFE84C3D becomes
            // 0x1AE84C3D. These tints are the answer and selection backgrounds.
            val tint = { color: Int -> color and 0x00FFFFFF or 0x1A000000 }
            return when (type) {
                // Arguments follow the constructor's order. Across schemes, the accent, answer
                // colours, their tints, the answered-sheet colours and the drag drawable are the
                // same; only the neutral greys and backgrounds change.
                NIGHT -> ExerciseColors(
                    c("#1F1F1F"), c("#B0B0B0"), c("#141414"), c("#2C2C2C"), primary,
                    c("#B0B0B0"), c("#8C8C8C"), c("#6E6E6E"), c("#5A5A5A"), c("#262626"),
                    error, tint(error), right, tint(right), rightRate,
                    c("#262626"), tint(primary), primary, c("#FFFFFF"),
                    c("#2C2C2C"), c("#B0B0B0"), c("#B0B0B0"), R.drawable.ic_exercise_drag
                )
                EYE_CARE -> ExerciseColors(
                    c("#C7EDCC"), c("#333333"), c("#CCE8CF"), c("#B5D6B9"), primary,
                    c("#333333"), c("#666666"), c("#999999"), c("#B6B6B6"), c("#BCDDC0"),
                    error, tint(error), right, tint(right), rightRate,
                    c("#BCDDC0"), tint(primary), primary, c("#FFFFFF"),
                    c("#BCDDC0"), c("#333333"), c("#333333"), R.drawable.ic_exercise_drag
                )
                else -> ExerciseColors(
                    c("#FFFFFF"), c("#333333"), c("#FFFFFF"), c("#EEEEEE"), primary,
                    c("#333333"), c("#666666"), c("#999999"), c("#B6B6B6"), c("#F6F6F6"),
                    error, tint(error), right, tint(right), rightRate,
                    c("#F6F6F6"), tint(primary), primary, c("#FFFFFF"),
                    c("#F6F6F6"), c("#333333"), c("#333333"), R.drawable.ic_exercise_drag
                )
            }
        }
    }
}
