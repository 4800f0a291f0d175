/*
 * Loads the code page's title, label, button text and multi-line description from Pdu.dp, and
 * joins the description lines for display.
 */
package com.pririlor.zhidian.units.code.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

public class CodeViewModel extends ApiStructure {

    /**
     * 顶部标题
     */
    public String title;

    /**
     * 标题
     */
    public String description_label;

    /**
     * 正文（多行）
     */
    public List<String> description_text;

    /**
     * 按钮文案
     */
    public String btn;


    /**
     * The description is stored as a JSON array string and parsed into a list of String.
     */
    @Override
    public void load() {
        //顶部标题
        title = Pdu.dp.get("u.code.topbar.title");
        //code页标题
        description_label = Pdu.dp.get("u.code.description.label");
        //按钮文案
        btn = Pdu.dp.get("u.code.btn");
        //code页正文（多行）
        description_text = JsonUtil.toJSONArray(Pdu.dp.get("u.code.description.text"), String.class);
    }

    /**
     * Appends each line followed by a newline, so ["a", "b"] becomes "a\nb\n". A null or empty
     * list gives a result with no characters.
     */
    public String getDescriptionTextContent() {
        String content = "";
        if (description_text != null && description_text.size() > 0) {

            for (String s : description_text) {
                content += s + "\n";
            }
        }
        return content;

    }
}
