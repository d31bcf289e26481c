// Stand-in for the app's backend, which can't be had: api/course.do (courses and the lesson calendar).
// Lessons are the days of each class's weekdays between its start and end dates.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static stubserver.StubServer.*;

class CourseModule extends StubServer.Module {
    CourseModule(StubServer s) {
        super(s, "course");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        String me = s.myId(r);
        List<JSONObject> l = new ArrayList<>();
        switch (op) {
            case "findByTeacher":
                for (JSONObject co : s.where("courses", "teacherId", me)) {
                    List<JSONObject> cs = s.where("clazzes", "courseId", co.get("courseId"));
                    if (cs.isEmpty()) continue;
                    JSONObject d = item(s, cs.get(0));
                    JSONArray cl = new JSONArray();
                    int n = 0;
                    for (JSONObject c : cs) {
                        cl.put(ClazzModule.item(s, c));
                        n += ClazzModule.count(s, c.get("clazzId"));
                        if (ClazzModule.start(c).isBefore(ClazzModule.start(cs.get(0)))) d.put("startDate", ms(c.optString("start")));
                        if (ClazzModule.end(c).isAfter(ClazzModule.end(cs.get(0)))) d.put("endDate", ms(c.optString("end")));
                    }
                    l.add(d.put("studentCount", String.valueOf(n)).put("clazzList", cl));
                }
                return list(page(l, r));
            case "detail":
                JSONObject c = s.one("clazzes", "clazzId", r.p("clazzId"));
                if (c == null) return fail(1, "no such class");
                JSONObject d = item(s, c);
                JSONArray others = new JSONArray();
                for (JSONObject x : s.where("clazzes", "courseId", c.get("courseId")))
                    if (x != c) others.put(ClazzModule.item(s, x));
                d.put("courseTime", ClazzModule.courseTime(c)).put("courseFeature", ClazzModule.course(s, c).optString("feature"));
                return ok(d.put("otherClazzList", others));
            case "courseDays":
                TreeSet<String> days = new TreeSet<>();
                for (JSONObject x : ClazzModule.clazzesOf(s, me, r.p("shopId")))
                    for (LocalDate day = ClazzModule.start(x); !day.isAfter(ClazzModule.end(x)); day = day.plusDays(1))
                        if (ClazzModule.meets(x, day)) days.add(day.toString());
                return ok(o("list", new JSONArray(days)));
            case "findByDate":
                LocalDate day = day(r.p("date"));
                for (JSONObject x : ClazzModule.clazzesOf(s, me, r.p("shopId"))) if (ClazzModule.meets(x, day)) l.add(item(s, x));
                l.sort((a, b) -> a.optString("startTime").compareTo(b.optString("startTime")));
                return list(l);
        }
        return null;
    }

    /** A class with its course, as the app's Course parsers read it. */
    static JSONObject item(StubServer s, JSONObject c) throws JSONException {
        JSONObject co = ClazzModule.course(s, c);
        JSONObject t = s.user(co.get("teacherId"));
        return o("courseId", co.get("courseId"), "courseName", co.optString("name"), "courseImageUrl", co.optString("imageUrl"),
                "courseDesc", co.optString("desc"), "clazzId", c.get("clazzId"), "clazzName", c.optString("name"),
                "clazzImage", c.optString("imageUrl"), "startTime", c.optString("startTime"), "endTime", c.optString("endTime"),
                "startDate", ms(c.optString("start")), "endDate", ms(c.optString("end")), "location", c.optString("location"),
                "teacherId", co.get("teacherId"), "teacherName", t.optString("realName"),
                "studentCount", String.valueOf(ClazzModule.count(s, c.get("clazzId"))));
    }
}
