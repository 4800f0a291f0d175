package com.pririlor.zhidian.units.do_exercises;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.pdu.base.ApiResult;
import com.pririlor.zhidian.units.do_exercises.model.TOption;
import com.pririlor.zhidian.units.do_exercises.model.TPConfig;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;

import java.math.BigDecimal;
import java.util.List;

/**
 * Hands a session in to do_exercises/submit: the config's submit fields plus answer =
 * [{qid, answer: [checked marks, or each blank's text], right: 0|1, score}], score (the points of
 * the right answers) and answer_time (seconds used). status 1 ends the session, 0 saves it.
 * score, answer_time and answer are also written back into the config, which the result pages read.
 */
public class SubmitHelper {
    private static long startTime;
    private static long startAnswerTime;

    /**
     * Starts the clock for a session whose config was just read.
     */
    public static void init(TPConfig config) {
        startTime = System.currentTimeMillis();
        startAnswerTime = config.submit.answer_time == null ? 0 : Long.parseLong(config.submit.answer_time);
    }

    public static void submit(BaseActivity activity, TPConfig config, List<TQuestion> questions, ApiResult apiResult) {
        JSONArray answers = new JSONArray();
        float score = 0;
        for (TQuestion question : questions) {
            JSONArray answer = new JSONArray();
            boolean fillIn = TQuestion.QuestionType.FILL_IN.equals(question.getType());
            for (TOption option : question.getOptions()) {
                if (fillIn) answer.add(option.getContent() == null ? "" : option.getContent());
                else if (option.getCheck()) answer.add(option.getMark());
            }
            boolean right = question.isRight();
            if (right) score += question.getScore();
            JSONObject item = new JSONObject();
            item.put("qid", question.getId());
            item.put("answer", answer);
            item.put("right", right ? 1 : 0);
            item.put("score", question.getScore());
            answers.add(item);
        }
        TPConfig.Menu timer = config.getTimerMenu();
        long answerTime = timer != null ? timer.getSubmitTimerDate() / 1000
                : startAnswerTime + (System.currentTimeMillis() - startTime) / 1000;
        config.submit.answer = answers;
        config.submit.score = new BigDecimal(Float.toString(score)).stripTrailingZeros().toPlainString();
        config.submit.answer_time = String.valueOf(answerTime);
        activity.doApi(true, "do_exercises/submit", JSON.toJSONString(config.submit), apiResult);
    }
}
