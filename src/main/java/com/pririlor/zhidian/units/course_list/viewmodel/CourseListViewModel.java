package com.pririlor.zhidian.units.course_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.model.ProductTypeBean;
import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The course list tab: title and its command (change the subject group), the membership and
 * "my courses" buttons, the sort options, the user's subjects and the courses (types course and
 * course_package) shown in the user's subject group. Keys: u.course_list.topbar.label.{text,cmd},
 * u.course_list.topbar.right.{identity,mine} ({text, cmd}), u.course_list.main.order,
 * u.course_list.common.overflow, p.product, p.course_groups.
 */
public class CourseListViewModel extends ApiStructure {
    public String title;
    public String cmd;
    public Button identity;
    public Button mine;
    public Order order;
    public String overflow;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;
    public List<ProductBean> courses = new ArrayList<>();

    @Override
    public void load() {
        title = Pdu.dp.get("u.course_list.topbar.label.text");
        cmd = Pdu.dp.get("u.course_list.topbar.label.cmd");
        identity = JSON.parseObject(Pdu.dp.get("u.course_list.topbar.right.identity"), Button.class);
        mine = JSON.parseObject(Pdu.dp.get("u.course_list.topbar.right.mine"), Button.class);
        order = JSON.parseObject(Pdu.dp.get("u.course_list.main.order"), Order.class);
        overflow = Pdu.dp.get("u.course_list.common.overflow");
        refreshSubjectDate();

        courses = new ArrayList<>();
        String products = Pdu.dp.get("p.product");
        if (!TextUtils.isEmpty(products) && !TextUtils.equals("{}", products)) {
            Map<String, String> map = JSON.parseObject(products, new TypeReference<LinkedHashMap<String, String>>() {
            });
            for (String json : map.values()) {
                ProductBean bean = JSON.parseObject(json, ProductBean.class);
                if ((bean.isTypeTrue(ProductBean.COURSE) || bean.isTypeTrue(ProductBean.COURSE_PACKAGE)) && bean.canShowInSubjectGroup()) {
                    courses.add(bean);
                }
            }
        }
    }

    /**
     * The class tags of a subject: "全部" (id ""), "免费课程" (id "0") if it has a free course, then
     * each of p.course_groups that has a course in it.
     */
    public List<ProductTypeBean> getTags(String subjectKey) {
        List<ProductTypeBean> tags = new ArrayList<>();
        ProductTypeBean all = new ProductTypeBean();
        all.id = "";
        all.name = "全部";
        all.checked = true;
        tags.add(all);
        if (!getFilterList(subjectKey, null, "0").isEmpty()) {
            ProductTypeBean free = new ProductTypeBean();
            free.id = "0";
            free.name = "免费课程";
            tags.add(free);
        }
        JSONArray groups = Pdu.dp.getJsonArray("p.course_groups");
        if (groups != null) {
            for (ProductTypeBean group : JsonUtil.toJSONArray(groups.toJSONString(), ProductTypeBean.class)) {
                if (!getFilterList(subjectKey, null, group.id).isEmpty()) tags.add(group);
            }
        }
        return tags;
    }

    /**
     * The courses of a subject (courses without subjects belong to all) in the class tag ("" = all),
     * newest index first, then ordered or filtered by the sort option: view_number, addtime and
     * recommend sort descending, usability keeps the free ones.
     */
    public List<ProductBean> getFilterList(String subjectKey, Order.Content content, String classTag) {
        List<ProductBean> list = new ArrayList<>();
        for (ProductBean bean : courses) {
            boolean inSubject = bean.subject_key == null || bean.subject_key.isEmpty() || bean.subject_key.contains(subjectKey);
            if (inSubject && bean.equalStoreId(classTag)) list.add(bean);
        }
        Collections.sort(list, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));
        if (content == null) return list;
        switch (String.valueOf(content.key)) {
            case "view_number":
                Collections.sort(list, (o1, o2) -> Integer.compare(number(o2.view_number), number(o1.view_number)));
                break;
            case "usability":
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!list.get(i).isFree()) list.remove(i);
                }
                break;
            case "addtime":
                Collections.sort(list, (o1, o2) -> Integer.compare(o2.addtime, o1.addtime));
                break;
            case "recommend":
                Collections.sort(list, (o1, o2) -> Integer.compare(o2.recommend, o1.recommend));
                break;
        }
        return list;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void refreshSubjectDate() {
        subjectList.clear();
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"))));
        refreshPosition();
    }

    /**
     * The page of the subject chosen last, else the first.
     */
    public void refreshPosition() {
        position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        for (int i = 0; i < subjectList.size(); i++) {
            if (TextUtils.equals(key, subjectList.get(i).key)) position = i;
        }
    }

    public void savePosition(int position) {
        this.position = position;
        if (position < subjectList.size()) SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
    }

    public static class Order {
        public String label;
        public List<Content> content;

        public static class Content {
            public String key;
            public String name;
        }
    }
}
