/*
 * Keeps a list of exam ids in the Pdu.dp store under l.exam.block, where each entry is an object
 * holding se_id. One lazily created instance rereads the l object on every call. Each public
 * method runs check first, so exam.block exists before it is read. add and delete rebuild the list
 * and write it back as l.exam, while isCheck only reads it.
 */
package com.pririlor.zhidian.units.special_exam.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExamAlarmHelper {
    private static ExamAlarmHelper instance;
    public static String TAG = "ExamAlarmHelper";
    /**
     * Holds the last l object read from the store; every method reloads it, so nothing relies on
     * it between calls.
     */
    private JSONObject lJsonObj;
    private String EDU = "l.exam";

    private ExamAlarmHelper(){
        // Seeds the store so that the first add already finds an exam.block array.
        check();
    }

    public static ExamAlarmHelper getInstance() {
        if (instance == null) {
            synchronized (ExamAlarmHelper.class) {
                if (instance == null) {
                    instance = new ExamAlarmHelper();
                }
            }
        }
        return instance;
    }



    private JSONObject getLocalObj(){
        lJsonObj = Pdu.dp.getJsonObject("l");
        return lJsonObj;
    }


    /**
     * Appends without a duplicate check, so adding 7 twice leaves two entries; the write replaces
     * l.exam with an object that holds only block.
     */
    public void add(String id) {
        check();
        lJsonObj = getLocalObj();
        JSONObject object = lJsonObj.getJSONObject("exam");
        JSONArray array = object.getJSONArray("block");
        JSONObject sex = new JSONObject();
        sex.put("se_id",id);
        array.add(sex);
        Map<String, Object> data = new HashMap<>();
        data.put("block",array);
        JSONObject jsonObject = new JSONObject(data);
        Pdu.dp.set(EDU,jsonObject);

    }

    public void delete(String id) {
        check();
        lJsonObj = getLocalObj();
        String blockStr = JsonUtil.getJsonData(lJsonObj,"exam.block");
        JSONArray array = JsonUtil.toJSONArray(blockStr);
        // Stepping i back after a removal rechecks the same index, so every matching entry goes:
        // for [7, 7], index 0 is removed, i comes back to 0, and the second 7 is removed too.
        for(int i=0;i<array.size();i++){
            JSONObject sex = array.getJSONObject(i);
            String se_id = sex.getString("se_id");
            if(se_id.equals(id)){
                array.remove(i--);
            }
        }
        Pdu.dp.set(EDU, new JSONObject(Collections.singletonMap("block", array)));

    }

    public boolean isCheck(String id) {
        check();
        lJsonObj = getLocalObj();
        String sexStr = JsonUtil.getJsonData(lJsonObj,"exam.block");
        JSONArray array = JsonUtil.toJSONArray(sexStr);
        boolean res = false;
        for(int i=0;i<array.size();i++){
            JSONObject sex = array.getJSONObject(i);
            String sexId = sex.getString("se_id");
            if(sexId.equals(id)){
                res = true;
            }
        }
        return res;
    }

    public void check() {
        lJsonObj = getLocalObj();
        String exam = JsonUtil.getJsonData(lJsonObj, "exam");
        // Whenever the exam entry or its block is missing, l.exam is reset to an empty block
        // array.
        if(exam.equals("")){
            Map<String, Object> data = new HashMap<>();
            data.put("block",new JSONArray());
            JSONObject jsonObject = new JSONObject(data);
            Pdu.dp.set(EDU,jsonObject);
        }else{
            String sexStr = JsonUtil.getJsonData(lJsonObj,"exam.block");
            if(sexStr.equals("")){
                Map<String, Object> data = new HashMap<>();
                data.put("block",new JSONArray());
                JSONObject jsonObject = new JSONObject(data);
                Pdu.dp.set(EDU,jsonObject);
            }
        }

    }
}
