/*
 * Sends the exercise screen's API requests through the owning activity's doApi: favorite lookup
 * and toggle, note lists, and adding or praising notes. Each method builds a fastjson body and
 * passes the caller's ApiResult through, except collect, which discards the response. load is
 * empty, so this model fetches nothing by itself.
 */
package com.pririlor.zhidian.units.do_exercises.viewmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.pdu.base.ApiResult;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoExerciseViewModel extends ApiStructure {
    private BaseActivity activity;

    public DoExerciseViewModel(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends the question ids in list order as the "ids" array; an empty list sends an empty array.
     */
    public void getCollectInfo(List<TQuestion> questions, ApiResult apiResult) {
        List<String> get_ids = new ArrayList<>();
        for (TQuestion question : questions) {
            get_ids.add(question.getId());
        }
        JSONObject post_data = new JSONObject();
        post_data.put("ids", get_ids);

        activity.doApi(false, "do_exercises/getQuestionsFavorite",
                JSON.toJSONString(post_data), apiResult);
    }

    /**
     * The action follows the question's current flag: getCollect() true sends "add" and false
     * sends "del". The response handler is empty.
     */
    public void collect(TQuestion question) {
        Map post_data = new HashMap();
        post_data.put("qid", question.getId());
        post_data.put("action", question.getCollect() ? "add" : "del");
        activity.doApi(false, "do_exercises/actionFavorite",
                JSON.toJSONString(post_data), (response)->{

                });
    }

    /**
     * Uses the same endpoint as getNotes2Page, but with a body of ids instead of qid and page.
     */
    public void getAllNotes(List<TQuestion> questions, ApiResult apiResult) {
        List<String> get_ids = new ArrayList<>();
        for (TQuestion question : questions) {
            get_ids.add(question.getId());
        }
        JSONObject post_data = new JSONObject();
        post_data.put("ids", get_ids);
        activity.doApi(false, "do_exercises/getQuestionsNotes", JSON.toJSONString(post_data), apiResult);
    }

    /**
     * 获取某个题目的随记
     */
    public void getNotes2Page(String qid, int page, ApiResult apiResult) {
        // Requests one page of one question's notes; the page value goes out as given.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("qid", qid);
        jsonObject.put("page", page);
        activity.doApi(false, "do_exercises/getQuestionsNotes", JSON.toJSONString(jsonObject), apiResult);
    }

    /**
     * 添加随记
     */
    public void addNote(String id, String qid, String content, ApiResult apiResult) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("qid", qid);
        jsonObject.put("content", content);
        // Uses the doApi overload without the leading boolean that the other calls pass.
        activity.doApi("do_exercises/addNote", JSON.toJSONString(jsonObject), apiResult);
    }

    /**
     * 点赞随记
     */
    public void praiseNote(String id, String qid, boolean action, ApiResult apiResult) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("qid", qid);
        // A true action sends "add" and false sends "del", the same mapping as collect.
        jsonObject.put("action", action ? "add" : "del");
        activity.doApi(false, "do_exercises/actionPraise",
                JSON.toJSONString(jsonObject), apiResult);
    }

    @Override
    public void load() {

    }
}
