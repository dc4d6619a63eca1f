// Stands in for the e-learning backend: notices (course, system, warning) with their read
// state, the pop-up notices of a validity period, and the app version.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.done;
import static backend.Backend.empty;
import static backend.Backend.fail;
import static backend.Backend.num;
import static backend.Backend.obj;
import static backend.Backend.str;

final class Notices {

    static void register(Backend b) {
        String n = "data/interaction/interaction_data/";
        b.api(n + "getNotices", true, r -> {
            JsonObject content = r.obj().has("content") ? r.obj().getAsJsonObject("content") : new JsonObject();
            int type = num(content, "noticeType");
            int read = num(content, "readStatus");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : visible(b, r.user)) {
                boolean isRead = has(x, "_readBy", r.uid());
                if (num(x, "noticeType") == type && (type == 1 || isRead == (read == 1))) {
                    JsonObject row = Backend.pub(x);
                    row.addProperty("readStatus", isRead ? 1 : 0);
                    row.addProperty("noticeReceiveUserId", r.uid());
                    list.add(row);
                }
            }
            list.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
            return Backend.page(list, r.i("pageNo", 1), r.i("pageSize", 10));
        });
        b.api(n + "updReadStatus", true, r -> {
            JsonObject x = b.need("notices", "noticeId", r.s("noticeId"), "消息不存在");
            if (!visible(b, r.user).contains(x)) {
                throw fail(404, "消息不存在");
            }
            mark(x, "_readBy", r.uid());
            return done("success");
        });
        b.api(n + "updAllReadStatus", true, r -> {
            for (JsonObject x : visible(b, r.user)) {
                mark(x, "_readBy", r.uid());
            }
            return done("success");
        });
        b.api(n + "getValidityNotice", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : b.rows("popNotices")) {
                if (str(p, "collegeId").equals(str(r.user, "collegeId")) && Backend.past(str(p, "startTime"))
                        && !Backend.past(str(p, "endTime")) && !has(p, "_shownBy", r.uid())) {
                    list.add(Backend.pub(p));
                }
            }
            return list;
        });
        b.api(n + "addNoticePop", true, r -> {
            if (r.obj().has("noticeIds")) {
                for (JsonElement id : r.obj().getAsJsonArray("noticeIds")) {
                    JsonObject p = b.need("popNotices", "noticeId", id.getAsString(), "通知不存在");
                    mark(p, "_shownBy", r.uid());
                }
            }
            return done("success");
        });
        b.api("data/basic/app_version/getAppVersionInfo", false, r -> {
            JsonObject v = b.db.getAsJsonObject("version");
            boolean differs = !str(v, "versionCode").equals(r.s("versionCode"));
            return obj("versionCode", str(v, "versionCode"), "needUpgrade", differs,
                    "needForceUpgrade", differs && v.get("forceUpgrade").getAsBoolean(), "updateDesc", str(v, "updateDesc"));
        });
    }

    /** The notices a user receives: the college's, narrowed to a course's students or to receivers. */
    static List<JsonObject> visible(Backend b, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        String userId = str(user, "userId");
        for (JsonObject x : b.rows("notices")) {
            if (!str(x, "collegeId").equals(str(user, "collegeId"))) {
                continue;
            }
            if (x.has("_receivers") ? has(x, "_receivers", userId)
                    : empty(str(x, "courseId")) || has(b.find("courses", "courseId", str(x, "courseId")), "_students", userId)) {
                list.add(x);
            }
        }
        return list;
    }

    static int unreadCourseNotices(Backend b, JsonObject user, String courseId) {
        int count = 0;
        for (JsonObject x : visible(b, user)) {
            if (num(x, "noticeType") == 3 && courseId.equals(str(x, "courseId")) && !has(x, "_readBy", str(user, "userId"))) {
                count++;
            }
        }
        return count;
    }

    private static boolean has(JsonObject o, String list, String value) {
        return o != null && o.has(list) && o.getAsJsonArray(list).contains(new JsonPrimitive(value));
    }

    private static void mark(JsonObject o, String list, String value) {
        if (!o.has(list)) {
            o.add(list, new JsonArray());
        }
        if (!has(o, list, value)) {
            o.getAsJsonArray(list).add(value);
        }
    }
}
