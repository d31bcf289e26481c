// Stand-in for the app's backend, which can't be had: api/app.do (the latest Android version;
// its url is a file this server serves, so the update download can run).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.*;

class AppModule extends StubServer.Module {
    AppModule(StubServer s) {
        super(s, "app");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        if (!op.equals("latestAndroid")) return null;
        JSONObject a = s.db.getJSONObject("app");
        return ok(o("versionId", a.optString("versionId"), "url", a.optString("url"), "forceUpdate", a.optInt("forceUpdate"),
                "desc", a.optString("desc")));
    }
}
