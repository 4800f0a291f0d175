/*
 * Reads the study screen's four tab titles and its source text from Pdu.dp by key when load is
 * called, and keeps the path returned by opening a submit queue in curSubmitProgressPath.
 * studyBase is not filled here.
 */
package com.pririlor.zhidian.units.study.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.units.study.model.StudyBaseBean;

public class StudyViewModel extends ApiStructure {

    public String vod_title;
    public String live_title;
    public String voice_title;
    public String ebook_title;
    public String source;
    public StudyBaseBean studyBase;
    public String curSubmitProgressPath;



    @Override
    public void load() {

        vod_title = Pdu.dp.get("u.study.topbar.vod_title");
        live_title = Pdu.dp.get("u.study.topbar.live_title");
        voice_title = Pdu.dp.get("u.study.topbar.voice_title");
        ebook_title = Pdu.dp.get("u.study.topbar.ebook_title");

        source = Pdu.dp.get("u.study.main.source");

        // Each load call opens the queue again and overwrites the stored path.
        curSubmitProgressPath = Pdu.dp.newSubmitQueue("all");
    }


}
