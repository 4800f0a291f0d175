/*
 * Product model parsed from JSON. Ownership, expiry and favourite checks read arrays from Pdu.dp
 * under keys built from type and compare each entry with no. Visibility methods combine status
 * with the "p.user.profile.tester" flag and the profile's subject group and area. Equality and
 * hashing use only no, so collections treat two beans with the same number as one product.
 */
package com.pririlor.zhidian.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.pririlor.zhidian.units.download.model.VCacheBean;
import com.pririlor.zhidian.utils.JsonUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

public class ProductBean implements Serializable {
    public String no;
    public String type;
    public String name;
    public String title;
    public String prompt;
    public SingleSource single_source;
    public List<ProductSourceBean> source;
    public List<IntroBean> intro;
    public List<String> package_content;
    public List<String> teachers;
    public int status; // 1 正常 2 测试 3 屏蔽
    public int indexid;
    public String summary;
    public List<String> stores_id;
    public int recommend;
    public int addtime;//添加时间
    public List<String> area; // 适用地区
    public List<String> subject_key;// 适用科目key
    public List<String> sg_key;// 适用的科目组 key
    public String item_no;
    public String pic;
    public String img;
    public QQ qq;
    public String coupon_useable;
    public String balance_useable;
    public List<String> coupons;
    //actually useable:free share  system:identity
    public String usability;
    public String view_number;
    public String tag;
    public String expiry;
    /**
     * Filled by isCollect from the matching favourite's addtime. Any other path leaves it as
     * parsed.
     */
    public String collectTime;
    public List<Tag> tags;

    public String associated_no, associated_name;
    public List<String> product_nos;

    public List<String> identity_source;
    public String express;
    public List<Case> case_list;

    public static final String
            VOICE = "voice",
            VIDEO = "video",
            EBOOK = "ebook",
            IDENTITY = "identity",
            COURSE = "course",
            QUESTION_SET = "question_set",
            QUESTION_VOLUME = "question_volume",
            PACKAGE = "package",
            COURSE_PACKAGE = "course_package",
            PHYSICALGOODS = "physicalgoods";
    /**
     * SOURCE retention keeps the annotation out of class files; it only lets lint check strings
     * annotated with ProductType against the constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({VOICE, VIDEO, EBOOK, IDENTITY, COURSE, QUESTION_SET, QUESTION_VOLUME, COURSE_PACKAGE, PACKAGE, PHYSICALGOODS})
    public @interface ProductType {
    }

    public static class Tag implements Serializable {
        public String name;
        public String color;
    }

    public static class SingleSource implements Serializable {
        public String type, no, name, group;
        public String live_status;
    }

    public static class QQ implements Serializable {
        public String type, value, android, ios;
    }

    public boolean isTypeTrue(String type) {
        return TextUtils.equals(this.type, type);
    }

    public boolean isFree() {
        return TextUtils.equals(usability, "free");
    }

    public boolean isShare() {
        return TextUtils.equals(usability, "share");
    }

    /**
     * An skeyId of "identity" returns true at once. Otherwise it scans
     * "p.user.virtual_goods.<type>" and returns true on the first entry whose key equals no. A
     * null or empty array gives false.
     */
    public boolean isOwn(String skeyId) {
        if (TextUtils.equals(skeyId, "identity")) {
            return true;
        }
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.user.virtual_goods." + type);
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (TextUtils.equals(jsonObject.getString("key"), no)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Runs the scan without the identity shortcut, since "" never equals "identity".
     */
    public boolean isOwn() {
        return isOwn("");
    }

    public boolean isIdentitiyUse() {
        return usability.equals("identity");
    }

    /**
     * Converts the "identity" array under "p.user.virtual_goods" to IdentityBean and checks each
     * key against associated_no. A missing object or array gives false.
     */
    public boolean hasIdentity() {
        JSONObject userVi = Pdu.dp.getJsonObject("p.user.virtual_goods");
        JSONArray jsonArray;
        if (userVi != null && (jsonArray = userVi.getJSONArray("identity")) != null) {
            List<IdentityBean> beans = jsonArray.toJavaList(IdentityBean.class);
            for (int i = 0; i < beans.size(); i++) {
                if (associated_no.equals(beans.get(i).getKey()))
                    return true;
            }
        }
        return false;
    }


    /**
     * Parses the same virtual-goods key and returns the expiry of the entry whose key equals no,
     * or "" when there is no array or no match. The double cast makes the loop treat each element
     * as a JSONObject, so a non-object element throws ClassCastException.
     */
    public String getExpiry() {
        JSONArray jsonArray = JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods." + type));
        if (jsonArray == null)
            return "";
        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) jsonArray) {
            if (TextUtils.equals(no, jsonObject.getString("key")))
                return jsonObject.getString("expiry");
        }
        return "";
    }


    /**
     * On the first favourite whose no matches, copies its addtime into collectTime and returns
     * true. collectTime is therefore only meaningful after a true result.
     */
    public boolean isCollect() {
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.user.favorite." + type);
        if (jsonArray != null && jsonArray.size() > 0) {
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.size(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Logger.d("object.getString(\"no\")" + ", no)=" + jsonObject.getString("no") + ":" + no);
                if (TextUtils.equals(jsonObject.getString("no"), no)) {
                    collectTime = jsonObject.getString("addtime");
                    return true;
                }
            }
        }
        return false;
    }

    public int buyNumber = 0;


    /**
     * Status 3 always hides the product, and status 2 hides it for non-testers; otherwise it shows
     * when subject_key is empty or contains key. The tester value must be non-null, because equals
     * is called on it.
     */
    public boolean canShowSubject(String key) {
        if (status == 3)
            return false;
        if (!Pdu.dp.get("p.user.profile.tester").equals("1") && status == 2)
            return false;
        if (subject_key.isEmpty() || subject_key.contains(key))
            return true;
        return false;
    }

    /**
     * Applies the NewsBean subject-group and area rule first. After that, status 3 hides the
     * product, status 2 shows it only when tester is "1", and any other status shows it; for
     * example, status 2 with tester "0" gives false.
     */
    public boolean canShowHome() {
        String sgKey= Pdu.dp.get("p.user.profile.subjectgroup");
        if (sg_key != null && sg_key.size() > 0 && !TextUtils.isEmpty(sgKey)&& !sg_key.contains(sgKey))
            return false;

        String areaValue=Pdu.dp.get("p.user.profile.area");
        if (area != null && area.size() > 0 && !TextUtils.isEmpty(areaValue)&&!area.contains(areaValue))
            return false;

        if (status == 3)
            return false;
        if (Pdu.dp.get("p.user.profile.tester").equals("1")|| status!=2)
            return true;

        return false;
    }

    /**
     * Same checks in the same order as canShowHome.
     */
    public boolean canShowInSubjectGroup() {

        String sgKey= Pdu.dp.get("p.user.profile.subjectgroup");
        if (sg_key != null && sg_key.size() > 0 && !TextUtils.isEmpty(sgKey)&& !sg_key.contains(sgKey))
            return false;

        String areaValue=Pdu.dp.get("p.user.profile.area");
        if (area != null && area.size() > 0 && !TextUtils.isEmpty(areaValue)&&!area.contains(areaValue))
            return false;

        if (status == 3)
            return false;
        if (Pdu.dp.get("p.user.profile.tester").equals("1")|| status!=2)
            return true;

        return false;
    }

    /**
     * Checks status only: 3 hides, 2 needs tester "1", and anything else shows.
     */
    public boolean canShow() {
        if (status == 3)
            return false;
        if (Pdu.dp.get("p.user.profile.tester").equals("1")|| status!=2)
            return true;

        return false;
    }

    /**
     * Returns a label for course and question_set types only; every other type gives "".
     */
    public String getTypeName() {
        switch (type) {
            case COURSE:
                return "\u8bfe\u7a0b";
            case QUESTION_SET:
                return "\u9898\u96c6";
        }
        return "";
    }

    /**
     * An empty storeId matches any product, and "0" matches only free ones. Any other id must be
     * in stores_id, so a null or empty list never matches.
     */
    public boolean equalStoreId(String storeId){
        if(TextUtils.isEmpty(storeId)){
            return true;
        }
        if(storeId.equals("0")){

            return isFree();
        }

        if(stores_id == null || stores_id.isEmpty()){
            return false;
        }else {
            return stores_id.contains(storeId);
        }

    }

    /**
     * Null-safe comparison of no, which keeps equals consistent with hashCode below.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ProductBean)) {
            return false;
        }
        return TextUtils.equals(no,((ProductBean)obj).no);
    }


    @Override
    public int hashCode() {
        return Objects.hash(no);
    }


    public static class Case implements Serializable{
        public static class Period implements Serializable{
            public String type,value;
        }
        public String status,id,shortname,name,amount,amount_original,type,marketing_time;
        public Period period;
        public int buy_number,people;
        public long start_time;
        public boolean choose;

        /**
         * Multiplies marketing_time by 1000, e.g. "1600000000" gives 1600000000000. Empty or
         * non-numeric text gives 0.
         */
        public long makeingTime(){
            if(TextUtils.isEmpty(marketing_time)){
                return 0;
            }else {
                try {
                    long temp=Long.parseLong(marketing_time);
                    return temp*1000L;
                }catch (Exception e){
                    return 0;
                }
            }
        }


    }

    public boolean check;
    public List<VCacheBean> cacheVideos;
}
