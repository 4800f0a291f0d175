/*
 * Carries a question's content, the user's answer in options and the right answer in answer, and
 * judges the question from those two lists. isCheckOptions decides whether the question counts as
 * answered. isRight then compares the options with the answer. getCheckOptionsTR formats the
 * user's answer for display. The change, enable and collect flags are plain state that the page
 * and the dialogs read and set.
 */
package com.pririlor.zhidian.units.do_exercises.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of an exercise page. options hold the user's answer (check, and the typed text of a
 * fill-in blank); answer holds the right marks (fill-in: the right text of each blank). change is
 * false once the question is locked (answered in practice, or any question in analysis).
 */
public class TQuestion implements Serializable {

    /**
     * These strings are compared with the type field, so they must match the question JSON
     * exactly.
     */
    public static class QuestionType {
        public static final String SINGLE = "single", MULTIPLE = "multiple", FILL_IN = "fillin";
    }

    public static class Material implements Serializable {
        private String label;
        private String text;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class Statistics implements Serializable {
        public String right;
        public String rate;
    }

    private String id;
    private String type;
    private String title;
    private String video;
    private String audio;
    private float score;
    private List<Material> material;
    /**
     * options and answer start as empty lists, so a question whose JSON omits them reads as
     * unanswered instead of failing.
     */
    private List<TOption> options = new ArrayList<>();
    private List<String> answer = new ArrayList<>();
    private TAnalyze analyze;
    private Statistics statistics;
    /**
     * A new question starts editable, and the builders set change to false to lock it.
     */
    private boolean change = true;
    private boolean enable = true;
    private boolean collect;
    private List<TNotes> notes = new ArrayList<>();

    /**
     * Fill-in: every blank equals its answer; choice: the checked marks are exactly the answer.
     */
    public boolean isRight() {
        // An unanswered question is never right, even when its answer list is empty.
        if (!isCheckOptions()) return false;
        if (TextUtils.equals(type, QuestionType.FILL_IN)) {
            for (int i = 0; i < options.size(); i++) {
                String content = options.get(i).getContent();
                // Each blank is trimmed and compared case-sensitively with the answer at the same
                // index. For example, answer ["北京"] accepts " 北京 ". Any blank beyond the answer's
                // size, or any empty blank, makes the question wrong.
                if (i >= answer.size() || content == null || !content.trim().equals(answer.get(i))) return false;
            }
            return true;
        }
        for (TOption option : options) {
            // Every option's check must match whether its mark is in answer. For example, with
            // answer [A, C] and only A checked, C fails the test, so the question is wrong.
            if (option.getCheck() != answer.contains(option.getMark())) return false;
        }
        return true;
    }

    /**
     * Any checked option counts as answered; for a fill-in question, check means the blank has
     * text.
     */
    public boolean isCheckOptions() {
        for (TOption option : options) {
            if (option.getCheck()) return true;
        }
        return false;
    }

    /**
     * The user's answer as shown: the checked marks ("AC"), or the filled blanks joined by "，".
     */
    public String getCheckOptionsTR() {
        StringBuilder sb = new StringBuilder();
        boolean fillIn = TextUtils.equals(type, QuestionType.FILL_IN);
        for (TOption option : options) {
            if (!option.getCheck()) continue;
            // The separator goes only between fill-in blanks, while choice marks run together.
            // With A and C checked the result is "AC", and with nothing checked it is "-".
            if (fillIn && sb.length() > 0) sb.append("，");
            sb.append(fillIn ? option.getContent() : option.getMark());
        }
        return sb.length() == 0 ? "-" : sb.toString();
    }

    /**
     * Returns the display label for the three known types, and an empty string for any other type.
     */
    public String getTypeName() {
        if (TextUtils.equals(type, QuestionType.SINGLE)) return "单选题";
        if (TextUtils.equals(type, QuestionType.MULTIPLE)) return "多选题";
        if (TextUtils.equals(type, QuestionType.FILL_IN)) return "填空题";
        return "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<Material> getMaterial() {
        return material;
    }

    public void setMaterial(List<Material> material) {
        this.material = material;
    }

    public List<TOption> getOptions() {
        return options;
    }

    /**
     * Keeps a list of its own: the options adapter hands in its data list and clears it on rebind.
     */
    public void setOptions(List<TOption> options) {
        this.options = new ArrayList<>(options);
    }

    public List<String> getAnswer() {
        return answer;
    }

    /**
     * The list is stored as given, without the copy that setOptions makes.
     */
    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public TAnalyze getAnalyze() {
        return analyze;
    }

    public void setAnalyze(TAnalyze analyze) {
        this.analyze = analyze;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public boolean getChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public List<TNotes> getNotes() {
        return notes;
    }

    public void setNotes(List<TNotes> notes) {
        this.notes = notes;
    }
}
