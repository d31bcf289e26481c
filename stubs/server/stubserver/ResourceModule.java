// Stand-in for the app's backend, which can't be had: api/resource.do (photo albums).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class ResourceModule extends StubServer.Module {
    ResourceModule(StubServer s) {
        super(s, "resource");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        JSONObject me = s.me(r);
        List<JSONObject> l = new ArrayList<>();
        switch (op) {
            case "myPhoto":
            case "findPhotoByUser":
                Object owner = op.equals("myPhoto") ? me.get("userId") : r.p("userId");
                for (JSONObject p : sorted(s.where("photos", "userId", owner), "createTime", true))
                    l.add(o("fileId", p.get("fileId"), "url", p.optString("url")));
                return list(page(l, r));
            case "uploadPhoto":
                String url = s.store(r, "userfile");
                if (url.isEmpty()) return fail(1, "no file");
                s.add("photos", o("fileId", s.id(), "userId", me.get("userId"), "url", url, "createTime", now()));
                return ok(o("url", url));
            case "deleteFile":
                JSONObject p = s.one("photos", "fileId", r.p("fileId"));
                if (p == null || !p.optString("userId").equals(me.optString("userId"))) return fail(1, "no such file");
                s.remove("photos", p);
                return ok(null);
        }
        return null;
    }
}
