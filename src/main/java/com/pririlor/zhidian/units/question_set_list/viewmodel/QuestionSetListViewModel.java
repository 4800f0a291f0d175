/*
 * Builds the data behind a question-set list screen from Pdu.dp: load reads the title, overflow
 * text, sort options and subject list, then keeps only products whose type is question_set and
 * that canShowInSubjectGroup allows. getTags and getFilterList then work over that courses list
 * for a chosen subject key, with hasIdCourse deciding which category tags have any matching
 * product. The selected subject index lives in position; refreshPosition sets it from the saved
 * choice and savePosition writes it back. load must run before the other methods, since courses
 * stays null until then and both hasIdCourse and getFilterList return nothing on a null list.
 */
package com.pririlor.zhidian.units.question_set_list.viewmodel;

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
import com.pririlor.zhidian.units.course_list.viewmodel.CourseListViewModel;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionSetListViewModel extends ApiStructure {
    /**
     * 标题
     */
    public String title;
    /**
     * 科目列表
     */
    public List<SubjectBean> subjectList = new ArrayList<>();

    /**
     * 排序
     */
    public CourseListViewModel.Order order;

    public String overflow;

    /**
     * 选中的学科
     */
    public int position = 0;

    /**
     * 题集列表
     */
    public List<ProductBean> courses;

    /**
     * Set at the end of load, so getInstance returns null until a load finishes and afterwards
     * returns the most recently loaded instance.
     */
    private static QuestionSetListViewModel instance;

    public static QuestionSetListViewModel getInstance(){
        return instance;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.question_set_list.topbar.label.text");
        overflow = Pdu.dp.get("u.question_set_list.common.overflow");
        // Rebuilds subjectList from the user's subject group and resets position to the saved
        // choice; the product filtering below does not read either.
        refreshSubjectDate();
        String order_str = Pdu.dp.get("u.question_set_list.main.order");
        order = JSON.parseObject(order_str, CourseListViewModel.Order.class);

        ProductBean courseBean = null;
        courses = new ArrayList<>();
        String course_str = Pdu.dp.get("p.product");
        // An absent, empty or literal {} p.product leaves courses empty rather than null. Each map
        // value is itself a JSON string holding one product, and LinkedHashMap keeps the source
        // key order, which is the order courses has before any sorting.
        if (!TextUtils.isEmpty(course_str) && !TextUtils.equals("{}", course_str)) {
            Map<String, String> course_map = JSON.parseObject(course_str, new TypeReference<LinkedHashMap<String, String>>() {});
            for (Map.Entry<String, String> entry : course_map.entrySet()) {
                courseBean = JSON.parseObject(entry.getValue(), ProductBean.class);
                if (courseBean.isTypeTrue("question_set") && courseBean.canShowInSubjectGroup()){
                    courses.add(courseBean);
                }
            }
        }
        instance = this;
    }

    /**
     * 加载班级标签
     */
    public ArrayList<ProductTypeBean> getTags(String subjectKey) {
        // Tags come back in a fixed order: first the checked all tag with id "", then a free tag
        // with id "0" only if some product under subjectKey has that store id, then each
        // p.course_groups entry that has at least one matching product, in the group array's
        // order.
        ArrayList<ProductTypeBean> tags = new ArrayList<>();
        ProductTypeBean allType = new ProductTypeBean();
        allType.id = "";
        allType.name = "全部";
        allType.checked = true;
        tags.add(allType); //要加一个全部

        if (hasIdCourse(subjectKey, "0")) {
            ProductTypeBean freeType = new ProductTypeBean();
            freeType.id = "0";
            freeType.name = "免费课程";
            tags.add(freeType); //要加一个免费
        }

        JSONArray group_array = Pdu.dp.getJsonArray("p.course_groups");
        if (group_array != null && group_array.size() > 0) {
            List<ProductTypeBean> groups = JsonUtil.toJSONArray(group_array.toJSONString(), ProductTypeBean.class);
            for (int i = 0; i < groups.size(); i++){
                if (hasIdCourse(subjectKey, groups.get(i).id)){ //如果某科目下某分类存在才显示
                    tags.add(groups.get(i));
                }
            }
        }

        return tags;
    }

    /**
     * 判断当前科目（可为空）下当前班级分类存不存在
     * @param subjectKey
     * @param id
     * @return
     */
    public boolean hasIdCourse(String subjectKey, String id){
        if (courses != null && courses.size() > 0){
            for (ProductBean bean : courses) {
                // With an empty subjectKey the subject list is ignored and the store id alone
                // decides.
                if (TextUtils.isEmpty(subjectKey) && bean.equalStoreId(id)){ //如果是“选择全部”，只看班级分类
                    return true;
                }
                // A course with no subject list counts under every subject, as getFilterList lists it.
                if ((bean.subject_key == null || bean.subject_key.contains(subjectKey)) && bean.equalStoreId(id)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 生成过滤器结果列表
     * @return
     */
    public List<ProductBean> getFilterList(String subjectKey, CourseListViewModel.Order.Content content, String classTag){
        List<ProductBean> filterList = new ArrayList<>();
        // A product is kept when its store id equals classTag and one of three holds: subjectKey
        // is empty, the product has no subjects (null or an empty list), or its subject list
        // contains subjectKey.
        if (courses != null && courses.size() > 0) {
            for (ProductBean bean : courses) {
                if (TextUtils.isEmpty(subjectKey) && bean.equalStoreId(classTag)){ //如果是“选择全部”，只看班级分类
                    filterList.add(bean);
                } else if (bean.subject_key == null || (bean.subject_key != null && bean.subject_key.size() == 0)){ //没有科目标签的，只看班级分类
                    if (bean.equalStoreId(classTag)) {
                        filterList.add(bean);
                    }
                } else if (bean.subject_key.contains(subjectKey) && bean.equalStoreId(classTag)){ //如果有科目标签，那么必然包括这个科目
                    filterList.add(bean);
                }
            }

            //按 indexid 倒序
            Collections.sort(filterList, (o1, o2) ->  Integer.compare(o2.hashCode(), o1.hashCode()));
            // Collections.sort is stable, so this descending indexid order is the tie order that
            // the view_number, addtime and recommend sorts below leave in place, and the order the
            // usability filter keeps.
            Collections.sort(filterList, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));

            //排序
            if (content == null) {
                return filterList;
            }

            // content.key must not be null, since switching on a null String throws
            // NullPointerException.
            switch (content.key) {
                case "view_number":
                    // view_number is a string and is parsed on each comparison; a non-numeric
                    // value throws NumberFormatException.
                    Collections.sort(filterList, (o1, o2) -> Integer.compare(Integer.parseInt(o2.view_number), Integer.parseInt(o1.view_number)));
                    break;
                case "usability":
                    for (int i = 0; i < filterList.size(); ++i) {
                        //只要免费课程
                        if (!filterList.get(i).isFree()) {
                            // Stepping i back after a removal rechecks the element that shifted
                            // into slot i: with [paid, free], i=0 removes paid, i drops to -1, the
                            // loop raises it to 0 and then checks free.
                            filterList.remove(i--);
                        }
                    }
                    break;
                case "addtime":
                    Collections.sort(filterList, (o1, o2) -> Integer.compare(o2.addtime, o1.addtime));
                    break;
                case "recommend":
                    Collections.sort(filterList, (o1, o2) -> Integer.compare(o2.recommend, o1.recommend));
                    break;
                case "indexid":
                default:
                    Collections.sort(filterList, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));
            }
        }
        return filterList;
    }

    /**
     * Rebuilds subjectList in place, so anything holding the same list object sees the new
     * subjects, then derives position again from it.
     */
    public void refreshSubjectDate() {
        subjectList.clear();
        String subjectgroup = Pdu.dp.get("p.user.profile.subjectgroup");
        ArrayList<String> keys = SubjectHelper.getSubjectBySg(subjectgroup);
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(keys));

        refreshPosition();
    }

    public void refreshPosition() {
        // Falls back to index 0 when no key is saved or the key matches no subject; if several
        // subjects share the key, the loop keeps the last match.
        this.position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < subjectList.size(); ++i) {
                if (key.equals(subjectList.get(i).key)) {
                    this.position = i;
                }
            }
        }
    }

    /**
     * 保存选择
     *
     * @param position 位置
     */
    public void savePosition(int position) {
        // position is stored even when out of range, but the subject key is saved only when that
        // index exists in subjectList.
        this.position = position;
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }

}
