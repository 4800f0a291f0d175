// Part of the backend replacement (see Server): the start of the app and data-pool refreshes.
package backend;

public class Startup {
    static void register(Server server) {
        server.api("startup/init", call -> call.fullDp().d("cmd", nextCommand(call)));
        server.api("startup_first/init", call -> call.fullDp()
                .d("pages", call.state.seed("u").getJSONObject("startup_first").getJSONArray("pages"))
                .d("cmd", nextCommand(call)));
        server.api("dp_update/init", Call::fullDp);
    }

    /** Where the app goes after starting or logging in: log in, the main page (first choosing an exam category). */
    static String nextCommand(Call call) {
        User user = call.user();
        if (user == null) return "openUnit://portal";
        String group = user.profile().getString("subjectgroup");
        return group == null || group.isEmpty() ? "openUnit://home?cmd=openUnit://subjectgroup" : "openUnit://home";
    }
}
