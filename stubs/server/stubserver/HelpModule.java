// Stand-in for the app's backend, which can't be had: api/help.do (feedback).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.*;

class HelpModule extends StubServer.Module {
    HelpModule(StubServer s) {
        super(s, "help");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        if (!op.equals("addFeedback")) return null;
        if (r.p("content").trim().isEmpty()) return fail(1, "empty content");
        s.add("feedback", o("userId", s.me(r).get("userId"), "content", r.p("content"), "createTime", now()));
        return ok(null);
    }
}
