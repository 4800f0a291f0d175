package com.pririlor.zhidian.units.do_exercises.model

import com.pririlor.zhidian.utils.JsonUtil

/**
 * Turns a finished session's TPConfig JSON into its analysis page: every question locked with its
 * analysis, notes and statistics shown, nothing saved on leaving, no timer, and the pager opening
 * at body.locationQuestion, else at the first question.
 */
class AnalysisPageBuildHelper private constructor(private val json: String) {

    companion object {
        fun analysis(json: String): AnalysisPageBuildHelper = AnalysisPageBuildHelper(json)
    }

    fun buildAll(): String = build(false)

    /**
     * Only the questions not answered right, in groups that still hold one.
     */
    fun buildError(): String = build(true)

    private fun build(errorOnly: Boolean): String {
        val config = JsonUtil.toJSONObject(json, TPConfig::class.java)
        config.action = TPConfig.ACTION_ANALYZE
        config.commit = TPConfig.COMMIT_UNDO
        config.cover = null
        config.submit.type = TPConfig.TYPE_ANALYSIS
        config.body.analyze = true
        config.body.note = true
        config.body.statistics = true
        config.menus = config.menus.filter { it.type != TPConfig.Menu.TIMER }
        if (errorOnly) {
            config.questionGroups.forEach { g -> g.questions = g.questions.filter { !it.isRight } }
            config.questionGroups = config.questionGroups.filter { it.questions.isNotEmpty() }
        }
        config.questionGroups.forEach { g -> g.questions.forEach { it.change = false } }
        if (config.body.locationQuestion == null) {
            config.body.locationQuestion = config.questionGroups.firstOrNull { it.questions.isNotEmpty() }?.questions?.get(0)
        }
        return config.toJson()
    }
}
