package com.pririlor.zhidian.units.do_exercises.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.pririlor.zhidian.App
import com.pririlor.zhidian.R

/*
 * Builds the exercise page config (TPConfig JSON) from the toExercise map and the reply of
 * do_exercises/getQuestion.
 *
 * Takes map: {type: qv|point|wrong|favorite|note|exam|special, no, item_no, title, mode,
 *   consolidate, surplus_time (seconds left of an exam)}, all optional but type and no.
 * Takes json (rt.d.data):
 *   {"title": "...",                          (used when the map has no title)
 *    "cover": {"title","des","mem"},          (optional: a notice page before the questions)
 *    "time": 3600,                            (exam/special: seconds allowed; 0 or none: no limit)
 *    "submit": {"id", "answer_time": "95",   (the user's saved session, if any: seconds used and
 *               "answer": [{"qid", "answer": ["A"]}]}   the answers, as SubmitHelper sends them)
 *    "groups": [{"title": "一、单选题",       (optional: gives the group a title page)
 *      "questions": [{"id", "type": "single|multiple|fillin", "title": html, "video", "audio",
 *        "score": 2, "material": [{"label","text": html}],
 *        "options": [{"mark": "A", "content": html}],       (fill-in: one {"mark": "1"} per blank)
 *        "answer": ["A"],                                   (right marks; fill-in: each blank's text)
 *        "analyze": {"text": html, "audio", "video", "knowledges": [{"key","value"}],
 *                    "identity": [membership product no]},  (optional: unlocked by owning one)
 *        "statistics": {"right": right answer shown, "rate": "65%"}}]}]}
 * Gives TPConfig (model/TPConfig.java) JSON:
 *   {action: exam/special "next" (answer freely, analysis hidden), else "analyze" (a question
 *      locks with its analysis once answered),
 *    commit: 0 for favorite/note (nothing saved), else 1,
 *    cover, body{title, analyze, note, statistics (all false for exams), info: true},
 *    submit{id, no, mode, type, item_no, consolidate, answer_time, status: 0},
 *    menus[{type, unflod, params}]: sheet (first), timer, collect, deaft, more, then folded
 *      share, font, theme (no collect/share in exams); the timer's params {type: up|down,
 *      time, submit_time (ms used), surplus_time (ms left), pause}, counting down in a timed exam,
 *    questionGroups[{cover{title}, questions[the question as given, options checked from the
 *      saved answer, change: false when already answered in "analyze" mode]}]}
 */
class ExercisePageBuildHelper private constructor(private val map: Map<String, Any>, private val json: String) {

    companion object {
        fun instance(map: Map<String, Any>, json: String): ExercisePageBuildHelper = ExercisePageBuildHelper(map, json)

        /**
         * The HTML to render, with site-relative image sources ("/upload/..") on the server.
         */
        fun buildUrl(html: String?): String {
            if (html.isNullOrEmpty()) return ""
            val base = App.getContext().getString(R.string.server_url).trimEnd('/')
            return html.replace(Regex("src=\"/(?!/)"), "src=\"$base/")
        }
    }

    fun build(): String {
        val data = JSON.parseObject(json)
        val kind = map["type"]?.toString() ?: ""
        val exam = kind == TPConfig.TYPE_EXAM || kind == TPConfig.TYPE_SPECIAL
        val saved = data.getJSONObject("submit")
        val answers = mutableMapOf<String, JSONArray>()
        saved?.getJSONArray("answer")?.forEach {
            val a = it as JSONObject
            answers[a.getString("qid")] = a.getJSONArray("answer") ?: JSONArray()
        }
        val answerTime = saved?.getString("answer_time")?.toLongOrNull() ?: 0L

        val config = TPConfig()
        config.action = if (exam) TPConfig.ACTION_NEXT else TPConfig.ACTION_ANALYZE
        config.commit = if (kind == TPConfig.TYPE_FAVORITE || kind == TPConfig.TYPE_NOTE) TPConfig.COMMIT_UNDO else TPConfig.COMMIT_DO
        config.cover = data.getObject("cover", TPConfig.Cover::class.java)
        config.body = TPConfig.Body().apply {
            title = map["title"]?.toString() ?: data.getString("title")
            analyze = !exam
            note = !exam
            statistics = !exam
            info = true
        }
        config.submit = TPConfig.Submit().apply {
            id = saved?.getString("id")
            no = map["no"]?.toString()
            mode = map["mode"]?.toString()
            type = kind
            item_no = map["item_no"]?.toString()
            consolidate = map["consolidate"]?.toString()
            answer_time = answerTime.toString()
        }
        config.questionGroups = (data.getJSONArray("groups") ?: JSONArray()).map {
            val g = it as JSONObject
            TQuestionGroup().apply {
                if (!g.getString("title").isNullOrEmpty()) cover = TQuestionGroup.Cover().also { c -> c.title = g.getString("title") }
                questions = (g.getJSONArray("questions") ?: JSONArray()).toJavaList(TQuestion::class.java)
                questions.forEach { q -> answers[q.id]?.let { a -> applyAnswer(q, a, !exam) } }
            }
        }

        val time = data.getLongValue("time")
        val surplus = map["surplus_time"]?.toString()?.toLongOrNull() ?: maxOf(0L, time - answerTime)
        val timer = JSONObject().apply {
            put("type", if (exam && time > 0) TPConfig.Menu.TIMER_DOWN else TPConfig.Menu.TIMER_UP)
            put("time", time * 1000)
            put("submit_time", answerTime * 1000)
            put("surplus_time", surplus * 1000)
            put("pause", !exam)
        }
        config.menus = mutableListOf(menu(TPConfig.Menu.SHEET, true), menu(TPConfig.Menu.TIMER, true, timer))
        if (!exam) config.menus.add(menu(TPConfig.Menu.COLLECT, true))
        config.menus.add(menu(TPConfig.Menu.DEAFT, true))
        config.menus.add(menu(TPConfig.Menu.MORE, true))
        if (!exam) config.menus.add(menu(TPConfig.Menu.SHARE, false))
        config.menus.add(menu(TPConfig.Menu.FONT, false))
        config.menus.add(menu(TPConfig.Menu.THEME, false))
        return config.toJson()
    }

    private fun applyAnswer(question: TQuestion, answer: JSONArray, lock: Boolean) {
        if (question.type == TQuestion.QuestionType.FILL_IN) {
            question.options.forEachIndexed { i, option ->
                option.content = if (i < answer.size) answer.getString(i) else ""
                option.check = !option.content.isNullOrEmpty()
            }
        } else {
            question.options.forEach { it.check = answer.contains(it.mark) }
        }
        if (lock && question.isCheckOptions) question.change = false
    }

    private fun menu(type: String, unflod: Boolean, params: Any? = null): TPConfig.Menu = TPConfig.Menu().also {
        it.type = type
        it.unflod = unflod
        it.params = params
    }
}
