package com.pririlor.zhidian.units.do_exercises.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A knowledge point of a question's analysis (key, value = its name). The counters are filled on
 * the exam result page.
 */
public class TKnowledge implements Serializable {
    public String key;
    public String value;
    public int questionNumber;
    public int right;
    public int error;

    /**
     * Right answers in percent of the questions counted.
     */
    public float rightRate() {
        return questionNumber == 0 ? 0f : right * 100f / questionNumber;
    }

    public String label() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TKnowledge && TextUtils.equals(key, ((TKnowledge) obj).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
