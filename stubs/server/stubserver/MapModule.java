// Stand-in for the app's backend, which can't be had: api/map.do (the teacher's students, type 2, and
// the shops, type 4, nearest first, with the distance in metres from lat/lng).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class MapModule extends StubServer.Module {
    MapModule(StubServer s) {
        super(s, "map");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        if (!op.equals("findNearby")) return null;
        String me = s.myId(r);
        double lat = parse(r.p("lat")), lng = parse(r.p("lng"));
        List<JSONObject> l = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JSONObject c : ClazzModule.clazzesOf(s, me, null)) {
            for (JSONObject e : s.where("enrolments", "clazzId", c.get("clazzId"))) {
                JSONObject st = s.user(e.get("studentId"));
                if (seen.contains(e.optString("studentId")) || !st.has("lat")) continue;
                seen.add(e.optString("studentId"));
                l.add(o("dataId", st.get("userId"), "type", "2", "lat", st.optString("lat"), "lng", st.optString("lng"),
                        "distance", distance(lat, lng, st)));
            }
        }
        for (JSONObject sh : s.all("shops")) {
            l.add(o("dataId", sh.get("shopId"), "type", "4", "lat", sh.optString("lat"), "lng", sh.optString("lng"),
                    "shopName", sh.optString("name"), "shopPhone", sh.optString("phone"), "shopTotalCount", sh.optString("totalCount"),
                    "shopTotalScore", sh.optString("totalScore"), "shopUrl", sh.optString("imageUrl"), "distance", distance(lat, lng, sh)));
        }
        l.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
        return list(l);
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in whole metres, as text. */
    static String distance(double lat, double lng, JSONObject to) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(to.optDouble("lat"));
        double dp = p2 - p1, dl = Math.toRadians(to.optDouble("lng") - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return String.valueOf(Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
    }
}
