/*
 * Builds the home screen state. load fills a TopBar with a title, an exam countdown and optional
 * progress and search buttons from Pdu.dp, then loads the user's subject list. position holds the
 * selected subject index; it is restored from the key SubjectHelper stores and written back by
 * savePosition. refreshSubjectDate rereads the user's subject group on each call, so it reflects a
 * group change without calling load again.
 */
package com.pririlor.zhidian.units.home.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends ApiStructure
{
    public TopBar topBar;
    public List<SubjectBean> subjectList = new ArrayList<>();
    /**
     * Index into subjectList. It is 0 when no key is stored or the stored key matches no subject.
     */
    public int position = 0;

    @Override
    public void load()
    {
        this.topBar = new TopBar();

        Button title = new Button();
        title.text = Pdu.dp.get("u.home.topbar.label.text");
        title.cmd = Pdu.dp.get("u.home.topbar.label.cmd");

        String userSubg = Pdu.dp.get("p.user.profile.subjectgroup");

        JSONArray sgList = Pdu.dp.getJsonArray("p.subjectgroup");
        // Subject groups are nested: each entry of p.subjectgroup holds a child array, and the
        // user's key is matched against each child's key.
        for (int i = 0; i < sgList.size(); i++)
        {
            JSONArray sgItems = sgList.getJSONObject(i).getJSONArray("child");
            for (int g = 0; g < sgItems.size(); g++)
            {
                if (TextUtils.equals(userSubg, sgItems.getJSONObject(g).getString("key")))
                {
                    // The configured label wins, and the group's name is used only when that label
                    // is empty.
                    if (TextUtils.isEmpty(title.text))
                    {
                        title.text = sgItems.getJSONObject(g).getString("name");
                    }
                    String examTimeStamp = sgItems.getJSONObject(g).getString("examtime");
                    Long nowTS = System.currentTimeMillis();
                    // examtime is in seconds and is scaled to milliseconds. An empty, zero or past
                    // time clears the countdown, and if no group matches, examDaysRemain stays
                    // null.
                    if (TextUtils.isEmpty(examTimeStamp) || TextUtils.equals(examTimeStamp, "0") || (Long.parseLong(examTimeStamp) * 1000) <= nowTS)
                    {
                        topBar.examDaysRemain = "";
                    }
                    else
                    {
                        Long millisRemain = (Long.parseLong(examTimeStamp) * 1000 - nowTS);
                        // Integer division floors to whole days. For example, 2.5 days left gives
                        // 2, and anything under 24 hours gives 0, which shows the exam-day message
                        // instead of a count.
                        int days = (int) (millisRemain / (86400 * 1000));
                        if (days != 0)
                        {
                            topBar.examDaysRemain = "距离考试还剩" + days + "天";
                        }
                        else
                        {
                            topBar.examDaysRemain = "今天是考试日哟，加油！";
                        }
                    }
                }
            }
        }
        refreshSubjectDate();
        this.topBar.title = title;

        // Each of the progress and search buttons is created only when its config object exists;
        // otherwise that TopBar field stays null.
        JSONObject progressObj = Pdu.dp.getJsonObject("u.home.topbar.right.progress");
        if (progressObj != null)
        {
            Button progress = new Button();
            progress.text = "";
            progress.cmd = Pdu.dp.getJsonData(progressObj, "cmd");
            this.topBar.progress = progress;
        }

        JSONObject searchObj = Pdu.dp.getJsonObject("u.home.topbar.right.search");
        if (searchObj != null)
        {
            Button search = new Button();
            search.text = "";
            search.cmd = Pdu.dp.getJsonData(searchObj, "cmd");
            this.topBar.search = search;
        }
    }

    public void refreshSubjectDate()
    {
        subjectList.clear();
        String userSubjectGroupKey = Pdu.dp.get("p.user.profile.subjectgroup");
        ArrayList<String> subjectKeys = SubjectHelper.getSubjectBySg(userSubjectGroupKey);
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeys));
        refreshPosition();
    }

    public void refreshPosition()
    {
        position = 0;
        String userChoosedKey = SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(userChoosedKey))
        {
            return;
        }
        else
        {
            // The loop does not stop at a match, so if several subjects share the key, the last
            // one wins.
            for (int i = 0; i < subjectList.size(); i++)
            {
                if (userChoosedKey.equals(subjectList.get(i).key))
                {
                    position = i;
                }
            }
        }
    }

    public void savePosition(int position)
    {
        this.position = position;
        // The index is stored even when it is out of range, but only a valid index is saved as the
        // chosen key.
        if (subjectList.size() > position)
        {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }

    public static class TopBar
    {
        public Button title;
        public String examDaysRemain;//考试时间
        public Button search;
        public Button progress;
    }
}
