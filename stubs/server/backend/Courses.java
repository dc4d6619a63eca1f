// Stands in for the e-learning backend: courses, teaching calendars, resources, packages and
// the student's learning records.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.done;
import static backend.Backend.empty;
import static backend.Backend.fail;
import static backend.Backend.num;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.pub;
import static backend.Backend.str;

final class Courses {

    static void register(Backend b) {
        b.api("biz/course/course_biz/stuGetCourseList", true, r -> {
            String name = r.s("courseName");
            int termType = r.i("termType", 0);
            Map<String, List<JsonObject>> terms = new LinkedHashMap<>();
            for (JsonObject c : b.rows("courses")) {
                if (c.getAsJsonArray("_students").contains(new com.google.gson.JsonPrimitive(r.uid()))
                        && num(c, "termType") == termType && (empty(name) || str(c, "courseName").contains(name))) {
                    JsonObject card = pub(c);
                    card.addProperty("noticeCount", Notices.unreadCourseNotices(b, r.user, str(c, "courseId")));
                    terms.computeIfAbsent(str(c, "termName"), k -> new ArrayList<>()).add(card);
                }
            }
            List<JsonObject> data = new ArrayList<>();
            terms.forEach((term, list) -> data.add(obj("termName", term, "courseList", list)));
            return ok(data);
        });
        b.api("data/learning/learning/visit/log/add", true, r -> {
            b.add("visits", obj("userId", r.uid(), "arrangeId", r.s("arrangeId"), "courseId", r.s("courseId"),
                    "teachClassId", r.s("teachClassId"), "collegeId", r.s("collegeId"), "time", Backend.now()));
            return done("success");
        });
        b.api("data/course/course_data/getCourseById", true, r ->
                ok(pub(b.need("courses", "teachingArrangementId", r.s("teachingArrangementId"), "课程不存在"))));
        b.api("biz/learning/learning_stu_biz/getStuCalVO", true, r -> {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject k : b.rows("calendars")) {
                if (str(k, "arrangeId").equals(r.s("arrangeId"))) {
                    int unopened = 0;
                    for (JsonObject item : items(k)) {
                        JsonObject rec = record(b, r.uid(), str(item, "resId"), str(k, "calendarId"), false);
                        unopened += rec == null || num(rec, "learningTimes") == 0 ? 1 : 0;
                    }
                    JsonObject row = pub(k);
                    row.addProperty("count", unopened);
                    data.add(row);
                }
            }
            return ok(data);
        });
        b.api("biz/learning/learning_stu_biz/getStudentCalRes", true, r -> {
            JsonObject k = b.need("calendars", "calendarId", r.s("calendarId"), "日历不存在");
            JsonObject course = b.need("courses", "teachingArrangementId", str(k, "arrangeId"), "课程不存在");
            List<JsonObject> data = new ArrayList<>();
            for (JsonElement s : k.getAsJsonArray("_sections")) {
                List<JsonObject> children = new ArrayList<>();
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("children")) {
                    children.add(child(b, r.uid(), k, course, e.getAsJsonObject()));
                }
                data.add(obj("label", str(s.getAsJsonObject(), "label"), "children", children));
            }
            return ok(data);
        });
        b.api("data/resource/resource/getResourceByTreeId", true, r ->
                pub(b.need("resources", "resId", r.s("resourceTreeId"), "资源不存在")));
        b.api("data/resource/resource/getVideoM3u8CodeVO", true, r -> {
            JsonObject v = b.need("resources", "resourceId", r.s("videoId"), "视频不存在");
            if (!v.has("_variants")) {
                throw fail(404, "视频不存在");
            }
            return v.getAsJsonArray("_variants");
        });
        b.api("data/course/course_arrangement_package_data/findByCondition", true, r -> {
            JsonObject c = b.need("courses", "teachingArrangementId", r.s("arrangeId"), "课程不存在");
            return ok(empty(str(c, "_packageId")) ? "" : str(c, "_packageId"));
        });
        b.api("data/resource/resource/getValidDate", true, r -> {
            String id = r.s("packageId");
            if (empty(id)) {
                id = str(b.need("courses", "teachingArrangementId", r.s("teachingArrangementId"), "课程不存在"), "_packageId");
            }
            JsonObject p = b.find("packages", "packageId", id);
            String valid = p == null ? "" : str(p, "validDate");
            return ok(obj("packageId", id, "validDate", valid, "expired", Backend.past(valid)));
        });
        String log = "data/learning/learning-res-record-log/";
        b.api(log + "addLearningResRecordLog", true, r -> {
            JsonObject row = r.obj().deepCopy();
            row.addProperty("resRecordLogId", b.newId());
            row.addProperty("userId", r.uid());
            b.add("resRecordLogs", row);
            return ok(obj("resRecordLogId", str(row, "resRecordLogId")));
        });
        b.api(log + "updateLearningResRecordLog", true, r -> {
            JsonObject row = b.need("resRecordLogs", "resRecordLogId", r.s("resRecordLogId"), "记录不存在");
            r.obj().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            return done("success");
        });
        String rec = "data/learning/learning-res-record/";
        b.api(rec + "addLearningResRecord", true, r -> {
            JsonObject row = record(b, r.uid(), r.s("resId"), r.s("calendarId"), true);
            for (String k : new String[]{"watchDuration", "watchProgress", "listenDuration", "listenProgress"}) {
                if (r.s(k) != null) {
                    row.addProperty(k, r.s(k));
                }
            }
            for (String k : new String[]{"watchMaxProgress", "watchPercent", "listenPercent"}) {
                row.addProperty(k, String.valueOf(Math.max(num(row, k), r.i(k, 0))));
            }
            row.addProperty("learningTimes", Math.max(1, num(row, "learningTimes")));
            if (num(row, "watchPercent") >= 100) {
                row.addProperty("learningState", 1);
            }
            return ok(obj("learningState", num(row, "learningState")));
        });
        b.api(rec + "getLearningProgress", true, r -> {
            JsonObject row = record(b, r.uid(), r.s("resId"), r.s("calendarId"), false);
            JsonObject data = new JsonObject();
            for (String k : new String[]{"watchMaxProgress", "watchProgress", "listenProgress", "watchDuration", "listenDuration"}) {
                String v = str(row, k);
                data.addProperty(k, v == null ? "0" : v);
            }
            data.addProperty("learningState", num(row, "learningState"));
            return ok(data);
        });
        b.api(rec + "saveLearningTimes", true, r -> {
            JsonObject row = record(b, r.uid(), r.s("resId"), r.s("calendarId"), true);
            row.addProperty("learningTimes", num(row, "learningTimes") + 1);
            int type = r.i("resType", 0);
            if (type == 3 || type == 4 || type == 6) {
                row.addProperty("learningState", 1);
            }
            return ok(obj("learningTimes", num(row, "learningTimes")));
        });
        b.api(rec + "saveTestOrHomeworkResState", true, r -> {
            JsonObject row = record(b, r.uid(), r.s("resId"), r.s("calendarId"), true);
            row.addProperty("learningTimes", Math.max(1, num(row, "learningTimes")));
            row.addProperty("learningState", r.i("learningState", 0));
            return done("success");
        });
        String last = "data/learning/learning-last-click/";
        b.api(last + "getLastClick", true, r -> ok(lastClick(b, r.uid(), r.s("arrangeId"))));
        b.api(last + "addOrUpdate", true, r -> {
            JsonObject row = lastClick(b, r.uid(), r.s("arrangeId"));
            if (row == null) {
                row = b.add("lastClicks", obj("id", b.newId(), "userId", r.uid(), "arrangeId", r.s("arrangeId")));
            }
            row.addProperty("calendarId", r.s("calendarId"));
            row.addProperty("clickId", r.s("clickId"));
            row.addProperty("collegeId", r.s("collegeId"));
            return ok(row);
        });
        b.api("data/learning/learning-course-publish/getPublishCourseSet", true, r -> {
            JsonObject c = b.need("courses", "teachingArrangementId", r.s("arrangeId"), "课程不存在");
            JsonObject set = c.getAsJsonObject("_publishSet").deepCopy();
            set.addProperty("arrangeId", r.s("arrangeId"));
            return ok(set);
        });
    }

    static List<JsonObject> items(JsonObject calendar) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : calendar.getAsJsonArray("_sections")) {
            for (JsonElement e : s.getAsJsonObject().getAsJsonArray("children")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A calendar item as the student sees it (ChildrenDTO). */
    private static JsonObject child(Backend b, String userId, JsonObject k, JsonObject course, JsonObject item) {
        JsonObject c = pub(item);
        c.addProperty("arrangeId", str(k, "arrangeId"));
        c.addProperty("calendarId", str(k, "calendarId"));
        c.addProperty("courseId", str(k, "courseId"));
        c.addProperty("teachClassId", str(course, "classId"));
        c.addProperty("teacherId", str(course, "teacherId"));
        c.addProperty("collegeId", str(course, "collegeId"));
        JsonObject exam = empty(str(item, "testId")) ? null : b.find("exams", "testId", str(item, "testId"));
        boolean closed = Backend.past(str(item, "_deadline")) || exam != null && Backend.past(str(exam, "testDeadline"));
        c.addProperty("resState", closed ? 3 : 0);
        JsonObject rec = record(b, userId, str(item, "resId"), str(k, "calendarId"), false);
        int times = num(rec, "learningTimes");
        c.addProperty("learningTime", times == 0 ? "-1" : String.valueOf(times));
        c.addProperty("learningState", num(rec, "learningState"));
        return c;
    }

    /** The student's learning record of a resource in a calendar entry. */
    static JsonObject record(Backend b, String userId, String resId, String calendarId, boolean create) {
        for (JsonObject row : b.rows("records")) {
            if (userId.equals(str(row, "userId")) && String.valueOf(resId).equals(str(row, "resId"))
                    && String.valueOf(calendarId).equals(str(row, "calendarId"))) {
                return row;
            }
        }
        if (!create) {
            return null;
        }
        if (empty(resId)) {
            throw fail(400, "缺少资源");
        }
        return b.add("records", obj("userId", userId, "resId", resId, "calendarId", calendarId,
                "learningState", 0, "learningTimes", 0));
    }

    private static JsonObject lastClick(Backend b, String userId, String arrangeId) {
        for (JsonObject row : b.rows("lastClicks")) {
            if (userId.equals(str(row, "userId")) && str(row, "arrangeId").equals(arrangeId)) {
                return row;
            }
        }
        return null;
    }
}
