// Stands in for the e-learning backend: course discussions with replies and likes, votes,
// classroom interactions (sign-in, quick answer) and the barrage settings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Backend.done;
import static backend.Backend.empty;
import static backend.Backend.fail;
import static backend.Backend.num;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.pub;
import static backend.Backend.str;

final class Interactions {

    static void register(Backend b) {
        String q = "data/interaction/question_data/";
        b.api(q + "getAllQuestionVOByPage", true, r -> questions(b, r, 0));
        b.api(q + "searchVOByPage", true, r -> questions(b, r, 1));
        b.api(q + "getQuestionVOByPage", true, r -> questions(b, r, 2));
        b.api(q + "addQuestion", true, r -> {
            if (empty(r.s("questionContent")) && empty(r.s("questionResourcePath"))) {
                throw fail(400, "请输入讨论内容");
            }
            JsonObject x = b.add("questions", obj("questionId", b.newId(), "courseId", r.s("courseId"),
                    "questionContent", r.s("questionContent"), "questionResourcePath", r.s("questionResourcePath"),
                    "questionUserId", r.uid(), "questionUserName", str(r.user, "realName"), "questionUserType", "4",
                    "createTime", Backend.now(), "_likes", new JsonArray()));
            return ok(question(b, x, r.uid()));
        });
        b.api(q + "delQuestion", true, r -> {
            JsonObject x = own(b.need("questions", "questionId", r.s("questionId"), "讨论不存在"), "questionUserId", r.uid());
            b.remove("questions", x);
            for (JsonObject reply : replies(b, str(x, "questionId"))) {
                b.remove("replies", reply);
            }
            return done("删除成功");
        });
        b.api(q + "addLikesRelation", true, r -> {
            JsonObject x = b.find("questions", "questionId", r.s("repositoryId"));
            if (x == null) {
                x = b.need("replies", "replyId", r.s("repositoryId"), "内容不存在");
            }
            JsonArray likes = x.getAsJsonArray("_likes");
            likes.remove(new JsonPrimitive(r.uid()));
            if (r.i("repositoryStatus", 1) == 1) {
                likes.add(r.uid());
            }
            return ok(obj("likeCount", likes.size(), "isLike", likes.contains(new JsonPrimitive(r.uid())) ? 1 : 0));
        });
        String rp = "data/interaction/reply_data/";
        b.api(rp + "getReply", true, r -> {
            b.need("questions", "questionId", r.s("questionId"), "讨论不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject reply : replies(b, r.s("questionId"))) {
                list.add(liked(reply, r.uid()));
            }
            return ok(list);
        });
        b.api(rp + "addReply", true, r -> {
            b.need("questions", "questionId", r.s("questionId"), "讨论不存在");
            if (empty(r.s("replyContent")) && empty(r.s("replyResourcePath"))) {
                throw fail(400, "请输入回复内容");
            }
            JsonObject to = b.find("users", "userId", r.s("replyToUserId"));
            JsonObject x = b.add("replies", obj("replyId", b.newId(), "questionId", r.s("questionId"),
                    "replyContent", r.s("replyContent"), "replyResourcePath", r.s("replyResourcePath"),
                    "replyUserId", r.uid(), "replyUserName", str(r.user, "realName"),
                    "replyToUserId", r.s("replyToUserId"), "replyToUserName", str(to, "realName"),
                    "replyType", r.i("replyType", 1), "createTime", Backend.now(), "_likes", new JsonArray()));
            return ok(liked(x, r.uid()));
        });
        b.api(rp + "delReply", true, r -> {
            b.remove("replies", own(b.need("replies", "replyId", r.s("replyId"), "回复不存在"), "replyUserId", r.uid()));
            return done("删除成功");
        });

        String v = "biz/teaching/studentVoteBiz/";
        b.api(v + "getVoteDetail", true, r -> {
            JsonObject vote = b.need("votes", "voteInstanceId", r.s("voteInstanceId"), "投票不存在");
            JsonObject out = pub(vote);
            for (JsonElement e : out.getAsJsonArray("list")) {
                JsonObject question = e.getAsJsonObject();
                List<String> chosen = chosen(b, r.uid(), str(vote, "voteInstanceId"), str(question, "questionId"));
                for (JsonElement o : question.getAsJsonArray("optionList")) {
                    o.getAsJsonObject().addProperty("isChecked", chosen.contains(str(o.getAsJsonObject(), "optionId")) ? "1" : "0");
                }
            }
            out.addProperty("submitted", submitted(b, r.uid(), str(vote, "voteInstanceId")) ? 1 : 0);
            return ok(out);
        });
        b.api(v + "saveVoteQuestion", true, r -> {
            JsonObject vote = b.need("votes", "voteInstanceId", r.s("voteInstanceId"), "投票不存在");
            if (submitted(b, r.uid(), str(vote, "voteInstanceId"))) {
                throw fail(400, "投票已提交");
            }
            JsonArray list = r.obj().has("questionList") ? r.obj().getAsJsonArray("questionList") : new JsonArray();
            for (JsonElement e : list) {
                JsonObject given = e.getAsJsonObject();
                JsonObject question = voteQuestion(vote, str(given, "questionId"));
                JsonArray ids = given.has("optionIds") ? given.getAsJsonArray("optionIds") : new JsonArray();
                if (ids.size() == 0 || num(question, "questionKind") == 1 && ids.size() > 1) {
                    throw fail(400, "第" + str(question, "questionSort") + "题选择有误");
                }
                for (JsonElement id : ids) {
                    if (!optionIds(question).contains(id.getAsString())) {
                        throw fail(400, "选项不存在");
                    }
                }
                JsonObject row = answer(b, r.uid(), str(vote, "voteInstanceId"), str(question, "questionId"));
                if (row == null) {
                    row = b.add("voteAnswers", obj("userId", r.uid(), "voteInstanceId", str(vote, "voteInstanceId"),
                            "questionId", str(question, "questionId")));
                }
                row.add("optionIds", ids.deepCopy());
            }
            return done("保存成功");
        });
        b.api(v + "submit", true, r -> {
            JsonObject vote = b.need("votes", "voteInstanceId", r.s("voteInstanceId"), "投票不存在");
            if (submitted(b, r.uid(), str(vote, "voteInstanceId"))) {
                throw fail(400, "投票已提交");
            }
            for (JsonElement e : vote.getAsJsonArray("list")) {
                if (answer(b, r.uid(), str(vote, "voteInstanceId"), str(e.getAsJsonObject(), "questionId")) == null) {
                    throw fail(400, "第" + str(e.getAsJsonObject(), "questionSort") + "题未作答");
                }
            }
            b.add("voteSubmits", obj("userId", r.uid(), "voteInstanceId", str(vote, "voteInstanceId"), "time", Backend.now()));
            return done("提交成功");
        });

        b.api("biz/attendance/studentMobileInteract/getMobileInteractList", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : b.rows("interactions")) {
                if (str(x, "arrangeId").equals(r.s("teachingArrangementId")) && str(x, "calendarId").equals(r.s("termId"))) {
                    JsonObject row = pub(x);
                    row.addProperty("joined", joined(b, r.uid(), x) ? 1 : 0);
                    list.add(row);
                }
            }
            return ok(list);
        });
        b.api("biz/attendance/studentAttendanceBiz/save", true, r -> {
            JsonObject x = interaction(b, r.s("instanceId"), 1);
            if (!empty(str(x, "_code")) && !str(x, "_code").equals(r.s("attendanceCode"))) {
                throw fail(400, "签到码错误");
            }
            if (!joined(b, r.uid(), x)) {
                b.add("attendances", obj("userId", r.uid(), "instanceId", str(x, "instanceId"),
                        "attendanceType", r.i("attendanceType", 0), "time", Backend.now()));
            }
            return done("签到成功");
        });
        b.api("biz/teaching/studentAnswerBiz/save", true, r -> {
            JsonObject x = interaction(b, r.s("questionInstanceId"), 2);
            if (joined(b, r.uid(), x)) {
                throw fail(400, "已抢答");
            }
            int order = 1;
            for (JsonObject a : b.rows("quickAnswers")) {
                order += str(a, "instanceId").equals(str(x, "instanceId")) ? 1 : 0;
            }
            b.add("quickAnswers", obj("userId", r.uid(), "instanceId", str(x, "instanceId"), "order", order,
                    "time", Backend.now()));
            return ok(obj("order", order));
        });

        b.api("data/interaction/sysconf_data/getSysConfs", true, r -> ok(b.rows("sysConfs")));
        b.api("data/learning/learning-bullet-record/getStatus", true, r -> {
            JsonObject c = b.need("courses", "teachingArrangementId", r.s("arrangementId"), "课程不存在");
            return ok(obj("status", num(c.getAsJsonObject("_publishSet"), "barrage")));
        });
        b.api("data/interaction/barrage_data/addBarrage", true, r -> {
            JsonObject row = r.obj().deepCopy();
            row.addProperty("userId", r.uid());
            row.addProperty("time", Backend.now());
            b.add("barrages", row);
            return done("发送成功");
        });
    }

    /** kind 0: all of the course; 1: search, narrowed to content.questionUserId when given; 2: those the user replied to. */
    private static JsonObject questions(Backend b, Backend.Req r, int kind) {
        JsonObject content = r.obj().has("content") ? r.obj().getAsJsonObject("content") : new JsonObject();
        String courseId = str(content, "courseId");
        if (empty(courseId)) {
            courseId = str(b.need("courses", "teachingArrangementId", r.params.get("arrangementId"), "课程不存在"), "courseId");
        }
        String text = str(content, "questionContent");
        String author = str(content, "questionUserId");
        List<JsonObject> rows = b.rows("questions");
        Collections.reverse(rows);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : rows) {
            boolean match = courseId.equals(str(x, "courseId")) && (empty(text) || str(x, "questionContent").contains(text));
            if (kind == 1 && !empty(author)) {
                match &= author.equals(str(x, "questionUserId"));
            }
            if (kind == 2) {
                boolean replied = false;
                for (JsonObject reply : replies(b, str(x, "questionId"))) {
                    replied |= r.uid().equals(str(reply, "replyUserId"));
                }
                match &= replied;
            }
            if (match) {
                list.add(question(b, x, r.uid()));
            }
        }
        list.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        return Backend.page(list, r.i("pageNo", 1), r.i("pageSize", 10));
    }

    private static JsonObject question(Backend b, JsonObject x, String userId) {
        JsonObject row = liked(x, userId);
        row.addProperty("questionUserAvatar", str(b.find("users", "userId", str(x, "questionUserId")), "avatar"));
        row.addProperty("replyCount", replies(b, str(x, "questionId")).size());
        return row;
    }

    private static JsonObject liked(JsonObject x, String userId) {
        JsonObject row = pub(x);
        row.addProperty("likeCount", x.getAsJsonArray("_likes").size());
        row.addProperty("isLike", x.getAsJsonArray("_likes").contains(new JsonPrimitive(userId)) ? 1 : 0);
        return row;
    }

    private static List<JsonObject> replies(Backend b, String questionId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject reply : b.rows("replies")) {
            if (str(reply, "questionId").equals(questionId)) {
                list.add(reply);
            }
        }
        return list;
    }

    private static JsonObject own(JsonObject x, String field, String userId) {
        if (!userId.equals(str(x, field))) {
            throw fail(403, "只能删除自己发布的内容");
        }
        return x;
    }

    private static JsonObject voteQuestion(JsonObject vote, String questionId) {
        for (JsonElement e : vote.getAsJsonArray("list")) {
            if (str(e.getAsJsonObject(), "questionId").equals(questionId)) {
                return e.getAsJsonObject();
            }
        }
        throw fail(404, "题目不存在");
    }

    private static List<String> optionIds(JsonObject question) {
        List<String> ids = new ArrayList<>();
        for (JsonElement o : question.getAsJsonArray("optionList")) {
            ids.add(str(o.getAsJsonObject(), "optionId"));
        }
        return ids;
    }

    private static JsonObject answer(Backend b, String userId, String voteId, String questionId) {
        for (JsonObject a : b.rows("voteAnswers")) {
            if (userId.equals(str(a, "userId")) && voteId.equals(str(a, "voteInstanceId"))
                    && questionId.equals(str(a, "questionId"))) {
                return a;
            }
        }
        return null;
    }

    private static List<String> chosen(Backend b, String userId, String voteId, String questionId) {
        List<String> ids = new ArrayList<>();
        JsonObject a = answer(b, userId, voteId, questionId);
        if (a != null) {
            for (JsonElement id : a.getAsJsonArray("optionIds")) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private static boolean submitted(Backend b, String userId, String voteId) {
        for (JsonObject s : b.rows("voteSubmits")) {
            if (userId.equals(str(s, "userId")) && voteId.equals(str(s, "voteInstanceId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject interaction(Backend b, String instanceId, int type) {
        JsonObject x = b.need("interactions", "instanceId", instanceId, "互动不存在");
        if (num(x, "interactType") != type) {
            throw fail(400, "互动类型不符");
        }
        return x;
    }

    private static boolean joined(Backend b, String userId, JsonObject x) {
        String id = str(x, "instanceId");
        String table = num(x, "interactType") == 1 ? "attendances" : num(x, "interactType") == 2 ? "quickAnswers" : "voteSubmits";
        String field = num(x, "interactType") == 3 ? "voteInstanceId" : "instanceId";
        for (JsonObject row : b.rows(table)) {
            if (userId.equals(str(row, "userId")) && id.equals(str(row, field))) {
                return true;
            }
        }
        return false;
    }
}
