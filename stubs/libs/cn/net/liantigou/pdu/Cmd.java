// Replacement for the framework library cn.net.liantigou.pdu: the command runner (Pdu.cmd).
//   openUnit://<key>?k=v&...  opens unit <unitsPackage>.<key>.<Key> with its query as the JSON param;
//   http(s)://...             opens the webview unit on that address;
//   <name>://<options>        calls cmd_<name>(Activity, String) or <name>(Activity, String) on the activity.
package cn.net.liantigou.pdu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;

public class Cmd {
    private static final String OPEN_UNIT = "openUnit://";

    public void run(Context ctx, String command) {
        if (TextUtils.isEmpty(command)) return;
        command = command.trim();
        Activity activity = activityOf(ctx);
        if (command.startsWith(OPEN_UNIT)) {
            openUnit(activity, command.substring(OPEN_UNIT.length()));
        } else if (command.startsWith("http://") || command.startsWith("https://")) {
            openUnit(activity, "webview?url=" + command);
        } else {
            int sep = command.indexOf("://");
            if (sep <= 0 || activity == null) return;
            String name = command.substring(0, sep);
            String options = command.substring(sep + 3);
            for (String method : new String[]{"cmd_" + name, name}) {
                try {
                    Method m = activity.getClass().getMethod(method, Activity.class, String.class);
                    m.invoke(activity, activity, options);
                    return;
                } catch (NoSuchMethodException ignored) {
                    // try the other name
                } catch (Exception e) {
                    Log.e("Pdu", "command " + command, e);
                    return;
                }
            }
        }
    }

    /** The unit class name for a key: course_list -> &lt;unitsPackage&gt;.course_list.Course_list. */
    public static String unitClassName(String key) {
        return Pdu.unitsPackage + "." + key + "." + Character.toUpperCase(key.charAt(0)) + key.substring(1);
    }

    /** The query of an openUnit command as JSON: JSON values become nodes, "url" takes the rest of the query. */
    public static JSONObject queryToParam(String query) {
        JSONObject param = new JSONObject();
        if (TextUtils.isEmpty(query)) return param;
        String rest = query;
        while (!rest.isEmpty()) {
            int eq = rest.indexOf('=');
            int amp = rest.indexOf('&');
            if (eq < 0 || (amp >= 0 && amp < eq)) {
                rest = amp < 0 ? "" : rest.substring(amp + 1);
                continue;
            }
            String key = Uri.decode(rest.substring(0, eq));
            if (key.equals("url")) {
                param.put(key, rest.substring(eq + 1));
                break;
            }
            int end = nextPair(rest, eq + 1);
            param.put(key, Json.parse(Uri.decode(rest.substring(eq + 1, end))));
            rest = end < rest.length() ? rest.substring(end + 1) : "";
        }
        return param;
    }

    /** The end of a value: the next '&' outside JSON brackets and quotes. */
    private static int nextPair(String s, int from) {
        int depth = 0;
        boolean quoted = false;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' && (i == 0 || s.charAt(i - 1) != '\\')) quoted = !quoted;
            else if (!quoted && (c == '{' || c == '[')) depth++;
            else if (!quoted && (c == '}' || c == ']')) depth--;
            else if (!quoted && depth == 0 && c == '&') return i;
        }
        return s.length();
    }

    private void openUnit(Activity caller, String spec) {
        int q = spec.indexOf('?');
        String key = q < 0 ? spec : spec.substring(0, q);
        String query = q < 0 ? "" : spec.substring(q + 1);
        try {
            Object unit = Class.forName(unitClassName(key)).newInstance();
            unit.getClass().getField("param").set(unit, queryToParam(query).toJSONString());
            unit.getClass().getMethod("open", String.class, Activity.class).invoke(unit, key, caller);
        } catch (Exception e) {
            Log.e("Pdu", "openUnit://" + spec, e);
        }
    }

    static Activity activityOf(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) return (Activity) ctx;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }
}
