/*
 * Every navigation call goes through a Builder bound to this helper's context. The Builder
 * collects a target class and Bundle extras, then builds an Intent against that context. An
 * Activity context starts the page for a result, and any other context starts it in a new task.
 * Product navigation picks, by the product's type string, either a Pdu unit command or the course
 * package page.
 */
package com.pririlor.zhidian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.units.course.page.CoursePackageActivity;

import java.io.Serializable;

import cn.net.liantigou.pdu.Pdu;

/** Moves between pages from the given page: back, forward to a page (with extras), or to a product. */
public class RouteHelper {
    /**
     * This context decides how pages start and whether backward() can close anything. With a
     * non-Activity context, backward() does nothing.
     */
    private final Context context;

    public RouteHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void backward() {
        if (context instanceof Activity) ((Activity) context).finish();
    }

    public void forward(Class<?> cls) {
        builder().setCls(cls).build().forward();
    }

    /**
     * The requestCode is delivered to the calling Activity's result callback. When the context is
     * not an Activity it has no effect, because that path uses startActivity.
     */
    public void forward(Class<?> cls, int requestCode) {
        builder().setCls(cls).build().forward(requestCode);
    }

    /** A product's page: a question set or a course by its unit, a course package on its own page. */
    public void forwardCourse(ProductBean product) {
        // Each comparison puts the constant first, so a null type falls through to the course
        // branch instead of throwing. Any type other than the two constants opens as a course.
        if (ProductBean.QUESTION_SET.equals(product.type)) {
            Pdu.cmd.run(context, "openUnit://question_set?no=" + product.no);
        } else if (ProductBean.COURSE_PACKAGE.equals(product.type)) {
            // The whole product travels as JSON text under "packageJson", and the package page
            // reads it back from that key.
            builder().setCls(CoursePackageActivity.class).addParams("packageJson", JSON.toJSONString(product)).build().forward();
        } else {
            Pdu.cmd.run(context, "openUnit://course?no=" + product.no);
        }
    }

    public Builder builder() {
        return new Builder();
    }

    /**
     * This is an inner class, so forward() uses the outer helper's context. Extras accumulate
     * across addParams calls on the same builder.
     */
    public class Builder {
        private Class<?> cls;
        private final Bundle extras = new Bundle();

        public Builder setCls(Class<?> cls) {
            this.cls = cls;
            return this;
        }

        /**
         * The Bundle method is chosen by runtime type, and the first match wins: Integer, Long,
         * Boolean, String or null, Parcelable, Serializable, otherwise toString(). A String is
         * also Serializable, but the String check comes first, so "abc" is read back with
         * getString.
         */
        public Builder addParams(String key, Object value) {
            if (value instanceof Integer) extras.putInt(key, (Integer) value);
            else if (value instanceof Long) extras.putLong(key, (Long) value);
            else if (value instanceof Boolean) extras.putBoolean(key, (Boolean) value);
            else if (value instanceof String || value == null) extras.putString(key, (String) value);
            else if (value instanceof Parcelable) extras.putParcelable(key, (Parcelable) value);
            else if (value instanceof Serializable) extras.putSerializable(key, (Serializable) value);
            else extras.putString(key, value.toString());
            return this;
        }

        /**
         * Returns the same builder so calls can chain into forward(); nothing is checked here.
         */
        public Builder build() {
            return this;
        }

        public void forward() {
            // A negative request code makes startActivityForResult act like a plain start, so no
            // result comes back.
            forward(-1);
        }

        public void forward(int requestCode) {
            Intent intent = new Intent(context, cls).putExtras(extras);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // Starting an Activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
