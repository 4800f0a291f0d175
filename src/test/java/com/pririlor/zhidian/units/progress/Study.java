package com.pririlor.zhidian.units.progress;

import static com.pririlor.zhidian.units.container.MainTabs.call;

import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.Exercises;
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity;

import java.util.Arrays;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;

/** Study records left on the server as the exercise pages leave them (hand-ins, favourites, notes), for the record pages' tests. */
public class Study {
    /** The signed-in session's call: rt ({s, d}). */
    public static JSONObject api(String path, Object data) {
        return call(path, Pdu.dp.get(Api.TOKEN_PATH), JSONObject.toJSONString(data));
    }

    /** Hands a session in: answers "qid:mark,mark". */
    public static void handIn(String type, String no, String itemNo, String... answers) {
        JSONArray list = new JSONArray();
        for (String a : answers) {
            String[] parts = a.split(":");
            list.add(new JSONObject().fluentPut("qid", parts[0]).fluentPut("answer", Arrays.asList(parts[1].split(","))));
        }
        api("do_exercises/submit", new JSONObject().fluentPut("type", type).fluentPut("no", no).fluentPut("item_no", itemNo).fluentPut("status", 1).fluentPut("answer", list));
    }

    /** j1 wrong, j2 right in the free set q2's first chapter (knowledge point jjfj11 of jjfj). */
    public static void practiseLaw() {
        handIn("qv", "q2p1", "q2", "j1:A", "j2:A,B,C");
    }


    /** The title of the exercise page in front, after checking it is one. */
    public static String exercise(Host host) {
        host.front(DoExercisesActivity.class);
        return ((TextView) Exercises.page(host).findViewById(R.id.tv_base_title)).getText().toString();
    }
}
