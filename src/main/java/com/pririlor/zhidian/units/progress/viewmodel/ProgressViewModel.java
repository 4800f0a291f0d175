/*
 * Builds the state for a progress screen. load() sets the title and the fixed continue and reset
 * buttons, registers itself as the shared instance, and rebuilds the subject list and restored tab
 * position. It then creates shortcut buttons from the configured bottom entries. The counting
 * methods read user and product data from Pdu.dp on every call. The subject list, position and
 * saved key follow a refresh-and-save cycle in which savePosition persists the chosen subject key.
 */
package com.pririlor.zhidian.units.progress.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgressViewModel extends ApiStructure {

    private static ProgressViewModel instance = null;

    public ProgressViewModel() {
        subjectList = new ArrayList<>();
        position = 0;
    }

    public static ProgressViewModel getInstance() {
        return instance;
    }

    public String title;
    public List<SubjectBean> subjectList;
    public int position;

    /**
     * collect, mark, mistake and question each stay null unless load() finds their key in the
     * bottom configuration.
     */
    public ApiStructure.Button continueBtn, resetBtn, collect,mark, mistake, question;

    @Override
    public void load() {
        title = Pdu.dp.get("u.progress.topbar.title");

        // Continue and reset get fixed text and no cmd, unlike the four buttons built from
        // configuration.
        continueBtn = new Button();
        continueBtn.text = "继续练习";
        resetBtn = new Button();
        resetBtn.text = "重置进度";

        instance = this;
        refreshSubjectDate();

        JSONArray mainBottom = Pdu.dp.getJsonArray("u.progress.main.bottom");
        // Without the bottom array, load() returns after the subject refresh and leaves all four
        // shortcut buttons null.
        if(mainBottom == null) return;
        for(int i = 0; i < mainBottom.size(); i++){
            String key = mainBottom.getJSONObject(i).getString("key");
            // Entries with other keys are ignored, and a repeated key replaces the earlier button;
            // a null key makes the String switch throw NullPointerException.
            switch (key){
                case "favorite":
                    collect = new Button();
                    collect.text = mainBottom.getJSONObject(i).getString("name");
                    collect.cmd = mainBottom.getJSONObject(i).getString("cmd");
                    break;
                case "notes":
                    mark = new Button();
                    mark.text = mainBottom.getJSONObject(i).getString("name");
                    mark.cmd = mainBottom.getJSONObject(i).getString("cmd");
                    break;
                case "wrongs":
                    mistake = new Button();
                    mistake.text = mainBottom.getJSONObject(i).getString("name");
                    mistake.cmd = mainBottom.getJSONObject(i).getString("cmd");
                    break;
                case "myquestion_set":
                    question = new Button();
                    question.text = mainBottom.getJSONObject(i).getString("name");
                    question.cmd = mainBottom.getJSONObject(i).getString("cmd");
                    break;
            }
        }
    }

    /**
     * Counts owned question-set products whose sg_key contains the user's current subject group,
     * skipping keys with no product data. Example: three owned keys, one missing from p.product
     * and one in another group, gives 1.
     */
    public int getQuestionSetTotal() {
        JSONArray array = Pdu.dp.getJsonArray("p.user.virtual_goods.question_set");
        if (array == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < array.size(); i++) {
            ProductBean productBean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + array.getJSONObject(i).getString
                    ("key")), ProductBean.class);
            if (productBean == null) {
                continue;
            }
            if(productBean.sg_key.contains(Pdu.dp.<String>get("p.user.profile.subjectgroup"))) {
                total++;
            }
        }
        return total;
    }

    /**
     * With an empty key, the first subject of the user's group supplies the total. Otherwise every
     * subject with that key adds its questiontotal, so an unknown key gives 0. A non-numeric
     * questiontotal makes parseInt throw NumberFormatException.
     */
    public int getQuestionTotal(String subject_key) {
        int total = 0;
        List<SubjectBean> subjects = SubjectBean.getWithUserSubjectGroup();
        if (TextUtils.isEmpty(subject_key)) {
            if (!subjects.isEmpty()) {
                total += Integer.parseInt(subjects.get(0).questiontotal);
            }
        } else {
            for (SubjectBean subject : subjects) {
                if (subject.key.equals(subject_key)) {
                    total += Integer.parseInt(subject.questiontotal);
                }
            }
        }
        return total;
    }



    public void refreshSubjectDate() {
        subjectList.clear();
        ArrayList<String> subjectKeyList = SubjectHelper.getSubjectBySg(Pdu.dp.<String>get("p.user.profile.subjectgroup"));
        List<SubjectBean> subjectList = SubjectHelper.getSubjectBeansByKeys(subjectKeyList);
        this.subjectList.addAll(subjectList);
        refreshPosition();
    }

    /**
     * Resets to the first tab before searching, so a stale index never survives a subject list
     * that no longer contains the saved key.
     */
    public void refreshPosition() {
        position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        for (int i = 0; i < subjectList.size(); i++) {
            if (key.equals(subjectList.get(i).key)) {
                this.position = i;
            }
        }
    }

    public void savePosition(int position) {
        this.position = position;
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }

    public static class Common {
        public Usability usability;
        public String expiry;
        public String coupon;

        public static class Usability {
            public String free;
            public  String buy;
            public String add;
        }
    }
}
