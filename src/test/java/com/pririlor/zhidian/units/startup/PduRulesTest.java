/*
 * Tests Pdu's rules on their own: how an openUnit key maps to a unit class, how a query string
 * becomes a JSON param, and how the data pool reads, writes and reloads paths. Each test builds a
 * Host only to get the app context, then calls Pdu.init with an app version and the package under
 * which unit class names are built.
 */
package com.pririlor.zhidian.units.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.liantigou.pdu.Cmd;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class PduRulesTest {

    @Test
    public void openUnitKeyNamesTheUnitClassAndTheQueryBecomesItsParam() {
        new Host();
        Pdu.init(Host.app(), "a_3.0.0.0", "com.pririlor.zhidian.units");
        // The key is appended to the package given to init as a segment, followed by a class named
        // by the key with its first letter upper-cased: course_list gives course_list.Course_list.
        assertEquals("com.pririlor.zhidian.units.course_list.Course_list", Cmd.unitClassName("course_list"));
        // Values written as JSON arrays or objects are parsed into JSON instead of staying text.
        JSONObject param = Cmd.queryToParam("action=transaction&products=[{\"no\":\"c1\",\"count\":1}]&extras={\"mixed_key\":\"m1\"}");
        assertEquals("transaction", param.getString("action"));
        assertEquals("c1", param.getJSONArray("products").getJSONObject(0).getString("no"));
        assertEquals("m1", param.getJSONObject("extras").getString("mixed_key"));
        // url= takes the rest of the query, with its own ? and &.
        assertEquals("http://x/y?a=1&uniquecode=u1", Cmd.queryToParam("url=http://x/y?a=1&uniquecode=u1").getString("url"));
    }

    @Test
    public void dataPoolPathsAndPersistence() {
        new Host();
        Pdu.init(Host.app(), "a_3.0.0.0", "com.pririlor.zhidian.units");
        Pdu.dp.set("l.exam", new JSONObject().fluentPut("block", "b1"));
        // A path with nothing at it reads as null, while a path holding an object reads as that
        // object's JSON text.
        assertNull(Pdu.dp.get("l.nothing.here"));
        assertEquals("{\"block\":\"b1\"}", Pdu.dp.get("l.exam"));
        assertEquals("b1", Pdu.dp.getJsonObject("l").getJSONObject("exam").getString("block"));
        Pdu.dp.set("l.count", 3);
        // A number set at a path reads back as its string.
        assertEquals("3", Pdu.dp.get("l.count"));
        // A restart: the pool is read back from its file.
        Pdu.dp = null;
        Pdu.init(Host.app(), "a_3.0.0.0", "com.pririlor.zhidian.units");
        assertEquals("b1", Pdu.dp.get("l.exam.block"));
    }
}
