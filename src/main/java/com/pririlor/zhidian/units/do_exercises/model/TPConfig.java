/*
 * Holds an exercise screen's configuration, read from and written back to JSON with fastjson. It
 * carries the request action, the commit flag, cover text, body view flags, the submit record, the
 * menus and the question groups. Each Menu keeps a free-form params object; the timer getters read
 * JSON keys from its string form, and addSubmitTimerDate rewrites it in place. Menu also opens the
 * XPopup dialogs for the draft, the answer sheet and more, plus a rest dialog that pauses the
 * bound timer. The outer class splits menus by their unflod flag, finds the timer menu and
 * serializes itself with toJson.
 */
package com.pririlor.zhidian.units.do_exercises.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lxj.xpopup.XPopup;
import com.pririlor.zhidian.units.do_exercises.dialog.DraftDialog;
import com.pririlor.zhidian.units.do_exercises.dialog.MoreDialog;
import com.pririlor.zhidian.units.do_exercises.dialog.RestDialog;
import com.pririlor.zhidian.units.do_exercises.dialog.SheetDialog;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.SharedPreferencesHelper;
import com.pririlor.zhidian.widget.TimeRunTextView;

import java.util.ArrayList;
import java.util.List;

public class TPConfig {
    public static final String TYPE_EXAM = "exam";
    public static final String TYPE_WRONG = "wrong";
    public static final String TYPE_FAVORITE = "favorite";
    public static final String TYPE_SPECIAL = "special";
    public static final String TYPE_POINT = "point";
    public static final String TYPE_QV = "qv";
    public static final String TYPE_ANALYSIS = "analysis";
    public static final String TYPE_NOTE = "note";

    public static final String ACTION_NEXT = "next";
    public static final String ACTION_ANALYZE = "analyze";

    public static final int COMMIT_UNDO = 0; // 0未提交
    public static final int COMMIT_DO = 1;   // 1已提交

    public String action;//请求动作
    /**
     * Defaults to COMMIT_DO, so JSON without a commit field yields a committed config; fastjson
     * keeps the field's initial value when the key is absent.
     */
    public int commit = COMMIT_DO;
    public Cover cover;//封面
    public Body body;//视图体
    public Submit submit;
    public List<Menu> menus;//菜单
    public List<TQuestionGroup> questionGroups;

    //封面
    public static class Cover {
        public String title;
        public String des;
        public String mem;
    }

    public static class Body {
        public String title;
        public boolean analyze;
        public boolean note;
        public boolean statistics;//错误统计
        public boolean info;//动态信息
        public TQuestion locationQuestion;
    }

    //菜单
    public static class Menu {
        public static final String MORE = "more";
        public static final String SHARE = "share";
        public static final String FONT = "font";
        public static final String SHEET = "sheet";
        public static final String THEME = "theme";
        public static final String DEAFT = "deaft";
        public static final String TIMER = "timer";
        public static final String COLLECT = "collect";

        public static final float FONT_SCALE_1 = 1.0f;
        public static final float FONT_SCALE_2 = 1.2f;
        public static final float FONT_SCALE_3 = 1.4f;

        public static final String TIMER_UP = "up";
        public static final String TIMER_DOWN = "down";

        /**
         * sheet-答题卡
         * font-字体大小设置
         * theme-主题切换
         * deaft-草稿
         * timer-计时器
         * collect-收藏
         * more-更多
         * share-分享
         */
        public String type;
        public boolean unflod;
        public Object params;

        /**
         * The live timer view is excluded from serialization, so toJson never tries to write out
         * an Android view.
         */
        @JSONField(serialize = false)
        public TimeRunTextView timer;//用于控制时间

        /**
         * Returns "" when the string form of params is empty; otherwise returns the "type" value
         * read from that JSON text.
         */
        public String getTimerType() {
            if (TextUtils.isEmpty(params.toString())) return "";
            return JsonUtil.getJsonData(params.toString(), "type");
        }

        /**
         * Reads "time" as a long, giving 0 for empty params. A missing or non-numeric value makes
         * Long.parseLong throw instead of falling back.
         */
        public long getTimerDate() {
            if (TextUtils.isEmpty(params.toString())) return 0l;
            return Long.parseLong(JsonUtil.getJsonData(params.toString(), "time"));
        }

        /**
         * Same pattern as getTimerDate but for "submit_time", the value that addSubmitTimerDate
         * advances.
         */
        public long getSubmitTimerDate() {
            if (TextUtils.isEmpty(params.toString())) return 0l;
            return Long.parseLong(JsonUtil.getJsonData(params.toString(), "submit_time"));
        }

        /**
         * 获取试卷剩余时间
         */
        public long getSurplusDate() {
            // Reads "surplus_time", with the same empty-params fallback of 0.
            if (TextUtils.isEmpty(params.toString())) return 0l;
            return Long.parseLong(JsonUtil.getJsonData(params.toString(), "surplus_time"));
        }

        /**
         * Adds 1000 to submit_time and stores back what replaceValue returns, so params is
         * replaced rather than changed in place; for example, 5000 becomes 6000. Unlike the
         * getters, it has no empty check.
         */
        public void addSubmitTimerDate() {
            long mSubmitTime = Long.parseLong(JsonUtil.getJsonData(params.toString(), "submit_time"));
            mSubmitTime += 1000;
            params = JsonUtil.replaceValue(params.toString(), "submit_time", mSubmitTime);
        }

        /**
         * Empty params means the timer cannot pause. fastjson's getBooleanValue returns false when
         * "pause" is missing, so only an explicit true allows pausing.
         */
        public boolean getTimerCanPause() {
            if (TextUtils.isEmpty(params.toString())) return false;// 不能暂停
            return JSON.parseObject(params.toString()).getBooleanValue("pause");
        }


        /**
         * The scale is stored app-wide under "exercise_font_scale" and defaults to 1.0f
         * (FONT_SCALE_1); the helper's result is unboxed to float.
         */
        public static float getFontScale(Context context) {
            SharedPreferencesHelper sph = new SharedPreferencesHelper(context);
            return (float) sph.getSharedPreference("exercise_font_scale", 1.0f);
        }

        /**
         * Writes the key that getFontScale reads, so a later getFontScale call returns this value.
         */
        public static void setFontScale(Context context, float font) {
            SharedPreferencesHelper sph = new SharedPreferencesHelper(context);
            sph.put("exercise_font_scale", font);
        }

        /**
         * Shows the caller's dialog instance without a shadow background; the dialog is built and
         * kept by the caller.
         */
        public void doDraft(Context context, DraftDialog draftDialog) {
            new XPopup.Builder(context).hasShadowBg(false)
                    .asCustom(draftDialog).show();
        }

        /**
         * Builds a new SheetDialog on each call, bound to the given groups and listener.
         */
        public void doSheet(Context context, String title, List<TQuestionGroup> groups,
                            SheetDialog.OnOperateListener listener) {
            new XPopup.Builder(context).hasShadowBg(false)
                    .asCustom(new SheetDialog(context, title).bindData(groups)
                            .setOnOperateListener(listener)).show();
        }

        /**
         * Does nothing unless a timer is bound and params allow pausing. Otherwise it pauses the
         * timer and restarts it only when the rest dialog is dismissed.
         */
        public void doTimer(Context context, String message) {
            if (timer != null) {
                if (getTimerCanPause()) {// 必须能够暂停
                    timer.pause();
                    new RestDialog(context).setDesc(message)
                            .setDismissListener((view) -> {
                                timer.start();
                            }).show();
                }
            }
        }

        /**
         * Anchors the popup at the tapped view, shifted 10dp in x. The dialog gets the whole
         * config to build its menu items and the target object it acts on.
         */
        public void doMore(Context context, Object target, View view, TPConfig tpConfig, MoreDialog.OnItemClickListener listener) {
            new XPopup.Builder(context).atView(view)
                    .offsetX(DisplayUtil.dip2px(context, 10))
                    .hasShadowBg(false)
                    .asCustom(new MoreDialog(context)
                            .bindMenus(tpConfig)
                            .bindQuestion(target)
                            .setOnItemClickListener(listener)).show();
        }

    }

    //练习状态
    public static class Submit {
        //已提交
        public static final int SUBMIT = 1;


        public String id;
        public String no;
        public String mode;
        public String type;
        public String score;
        public String item_no;
        public String answer_time;
        public JSONArray answer;
        public JSONObject favorite;
        public String consolidate;
        public int status;
    }

    /**
     * Returns a new list of the menus whose unflod is false, in their original order; it is empty
     * when menus is null or empty.
     */
    public List<Menu> getFlodMenus(){
        List<Menu> result = new ArrayList<>();
        if(this.menus!=null&&this.menus.size()>0){
            for(Menu menu:this.menus){
                if(!menu.unflod){
                    result.add(menu);
                }
            }
        }
        return result;
    }

    /**
     * The complement of getFlodMenus, so between them the two methods place each menu in exactly
     * one list.
     */
    public List<Menu> getUnflodMenus(){
        List<Menu> result = new ArrayList<>();
        if(this.menus!=null&&this.menus.size()>0){
            for(Menu menu:this.menus){
                if(menu.unflod){
                    result.add(menu);
                }
            }
        }
        return result;
    }

    /**
     * IgnoreNonFieldGetter drops getters without a backing field. Without it, fastjson would call
     * getFlodMenus, getUnflodMenus, getTimerMenu and Menu's params getters, and emit their results
     * as extra properties.
     */
    public String toJson() {
        return JSON.toJSONString(this, SerializerFeature.IgnoreNonFieldGetter);
    }

    /**
     * Returns the first menu whose type is "timer", or null when there is none or menus is empty.
     */
    public Menu getTimerMenu(){
        if(this.menus!=null&&this.menus.size()>0){
            for(Menu menu:this.menus){
                if(menu.type.equals(Menu.TIMER)){
                    return menu;
                }
            }
        }
        return null;
    }

}
