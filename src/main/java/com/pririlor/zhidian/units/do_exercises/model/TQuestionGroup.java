/*
 * Holds an ordered list of questions and an optional cover. ExercisePageBuildHelper sets the cover
 * only when the group JSON has a non-empty title. AnalysisPageBuildHelper drops any group whose
 * question list becomes empty when it keeps only wrong answers.
 */
package com.pririlor.zhidian.units.do_exercises.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of questions; a group with a cover gets a title page before its questions.
 */
public class TQuestionGroup implements Serializable {

    public static class Cover implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    private Cover cover;
    /**
     * questions has no default and stays null until it is set, so code that iterates it relies on
     * the JSON or a builder having filled it.
     */
    private List<TQuestion> questions;

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public List<TQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<TQuestion> questions) {
        this.questions = questions;
    }
}
