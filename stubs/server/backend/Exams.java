// Stands in for the e-learning backend: exams, questionnaires and homework (attempts, answers,
// scoring) and the in-video tests with their saved answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static backend.Backend.empty;
import static backend.Backend.fail;
import static backend.Backend.num;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.str;

final class Exams {

    static void register(Backend b) {
        String t = "biz/test/student/test/";
        b.api("data/test/student/test/info", true, r -> {
            JsonObject exam = exam(b, r.s("testId"));
            List<JsonObject> done = attempts(b, r.uid(), r.s("testId"), true);
            boolean over = Backend.past(str(exam, "testDeadline"));
            boolean pending = false;
            double best = 0;
            for (JsonObject a : done) {
                pending |= a.get("pending").getAsBoolean();
                best = num(exam, "scoreStrategy") == 2 ? a.get("score").getAsDouble() : Math.max(best, a.get("score").getAsDouble());
            }
            return ok(obj("testDeadline", str(exam, "testDeadline"), "testOverFlag", over ? 1 : 0,
                    "finishedTimes", done.size(), "totalTimes", num(exam, "totalTimes"),
                    "scoreStrategyValue", num(exam, "scoreStrategy") == 2 ? "最后一次" : "最高分",
                    "pureObjectiveFlag", num(exam, "pureObjectiveFlag"), "studentScore", fmt(best), "testScore", fmt(total(exam)),
                    "scorePublishFlag", num(exam, "scorePublishFlag"),
                    "answerStatus", done.isEmpty() || pending ? 0 : 1,
                    "answerStatusValue", done.isEmpty() ? "未作答" : pending ? "未批改" : "已批改",
                    "missFlag", over && done.isEmpty() ? 1 : 0, "allowMobileFlag", num(exam, "allowMobileFlag")));
        });
        b.api(t + "start", true, r -> {
            JsonObject exam = exam(b, r.s("testId"));
            if (Backend.past(str(exam, "testDeadline"))) {
                throw fail(400, "已超过截止时间");
            }
            if (num(exam, "allowMobileFlag") == 0) {
                throw fail(400, "APP只支持单选、多选、判断、问答，请到PC端作答");
            }
            for (JsonObject a : attempts(b, r.uid(), r.s("testId"), false)) {
                if (!a.get("submitted").getAsBoolean()) {
                    return ok(str(a, "candidateId"));
                }
            }
            int finished = attempts(b, r.uid(), r.s("testId"), true).size();
            if (finished >= num(exam, "totalTimes")) {
                throw fail(400, "作答次数已用完");
            }
            JsonObject a = b.add("attempts", obj("candidateId", b.newId(), "testId", r.s("testId"), "userId", r.uid(),
                    "arrangementId", r.s("arrangementId"), "sequence", finished + 1, "answers", new JsonObject(),
                    "submitted", false, "pending", false, "score", 0, "startTime", Backend.now()));
            return ok(str(a, "candidateId"));
        });
        b.api(t + "paper/info", true, r -> paper(b, attempt(b, r), false));
        b.api(t + "paper/detail", true, r -> {
            List<JsonObject> done = attempts(b, r.uid(), r.s("testId"), true);
            if (done.isEmpty()) {
                throw fail(404, "暂无作答记录");
            }
            int seq = r.i("sequence", done.size());
            for (JsonObject a : done) {
                if (num(a, "sequence") == seq) {
                    return paper(b, a, true);
                }
            }
            throw fail(404, "暂无作答记录");
        });
        b.api(t + "answer/paper/save", true, r -> {
            JsonObject a = open(b, r);
            JsonObject answers = a.getAsJsonObject("answers");
            JsonArray list = r.obj().has("answerList") ? r.obj().getAsJsonArray("answerList") : new JsonArray();
            for (JsonElement e : list) {
                JsonObject ans = e.getAsJsonObject();
                answers.add(str(ans, "questionId"), obj("studentAnswer", str(ans, "studentAnswer"),
                        "answerResourcePath", str(ans, "answerResourcePath")));
            }
            return ok(list.size());
        });
        b.api(t + "question/notAnswer/count", true, r -> {
            JsonObject a = attempt(b, r);
            int count = 0;
            for (JsonElement q : exam(b, str(a, "testId")).getAsJsonArray("questions")) {
                JsonObject ans = a.getAsJsonObject("answers").getAsJsonObject(str(q.getAsJsonObject(), "questionId"));
                count += ans == null || empty(str(ans, "studentAnswer")) && empty(str(ans, "answerResourcePath")) ? 1 : 0;
            }
            return ok(count);
        });
        b.api(t + "submit", true, r -> {
            JsonObject a = open(b, r);
            JsonObject exam = exam(b, str(a, "testId"));
            double score = 0;
            boolean pending = false;
            for (JsonElement e : exam.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                int result = result(q, a.getAsJsonObject("answers").getAsJsonObject(str(q, "questionId")));
                pending |= result == 0;
                score += points(q, result);
            }
            a.addProperty("submitted", true);
            a.addProperty("pending", pending);
            a.addProperty("score", score);
            a.addProperty("submitTime", Backend.now());
            return ok(obj("score", fmt(score), "testScore", fmt(total(exam)), "answerStatus", pending ? 0 : 1,
                    "finishedTimes", attempts(b, r.uid(), str(a, "testId"), true).size()));
        });
        b.api("biz/learning/learning_video_test_biz/getBizLearningVideoTestStu", true, r -> {
            List<JsonObject> tests = new ArrayList<>();
            for (JsonObject v : b.rows("videoTests")) {
                if (str(v, "resId").equals(r.s("resId"))) {
                    tests.add(Backend.pub(v));
                }
            }
            tests.sort((x, y) -> num(x, "videoTestOrder") - num(y, "videoTestOrder"));
            return Backend.obj("code", 200, "msg", "SUCCESS", "data", tests);
        });
        b.api("data/learning/learning-video-question-study/saveStuQuestionStudy", true, r -> {
            List<JsonObject> results = new ArrayList<>();
            for (JsonElement e : r.body.getAsJsonArray()) {
                JsonObject ans = e.getAsJsonObject();
                JsonObject q = videoQuestion(b, str(ans, "videoTestId"), str(ans, "questionId"));
                String content = str(ans, "answerContent");
                int result = !empty(content) && same(q, content) ? 1 : 2;
                b.add("videoAnswers", obj("userId", r.uid(), "videoTestId", str(ans, "videoTestId"),
                        "questionId", str(ans, "questionId"), "answerContent", content,
                        "answerResourcePath", str(ans, "answerResourcePath"), "answerResult", result,
                        "time", Backend.now()));
                results.add(obj("questionId", str(ans, "questionId"), "answerResult", result));
            }
            return ok(results);
        });
    }

    private static JsonObject exam(Backend b, String testId) {
        return b.need("exams", "testId", testId, "试卷不存在");
    }

    private static List<JsonObject> attempts(Backend b, String userId, String testId, boolean submittedOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : b.rows("attempts")) {
            if (userId.equals(str(a, "userId")) && str(a, "testId").equals(testId)
                    && (!submittedOnly || a.get("submitted").getAsBoolean())) {
                list.add(a);
            }
        }
        return list;
    }

    private static JsonObject attempt(Backend b, Backend.Req r) {
        JsonObject a = b.need("attempts", "candidateId", r.s("candidateId"), "考试记录不存在");
        if (!r.uid().equals(str(a, "userId"))) {
            throw fail(403, "无权查看");
        }
        return a;
    }

    private static JsonObject open(Backend b, Backend.Req r) {
        JsonObject a = attempt(b, r);
        if (a.get("submitted").getAsBoolean()) {
            throw fail(400, "已交卷");
        }
        if (Backend.past(str(exam(b, str(a, "testId")), "testDeadline"))) {
            throw fail(400, "已超过截止时间");
        }
        return a;
    }

    /** The paper of an attempt: {"data":[question...]} with the attempt's fields beside it; with detail, the reference answers and the scores too. */
    private static JsonObject paper(Backend b, JsonObject a, boolean detail) {
        JsonObject exam = exam(b, str(a, "testId"));
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject ans = a.getAsJsonObject("answers").getAsJsonObject(str(q, "questionId"));
            JsonObject out = obj("questionId", str(q, "questionId"), "typeId", num(q, "typeId"), "stem", str(q, "stem"),
                    "score", fmt(q.get("score").getAsDouble()), "optionList", q.get("optionList").deepCopy(),
                    "studentAnswer", str(ans, "studentAnswer"), "answerResourcePath", str(ans, "answerResourcePath"));
            if (detail) {
                int result = result(q, ans);
                out.addProperty("referenceAnswer", str(q, "referenceAnswer"));
                out.addProperty("analysis", str(q, "analysis"));
                out.addProperty("answerResult", result);
                out.addProperty("studentScore", fmt(points(q, result)));
            }
            questions.add(out);
        }
        JsonObject p = ok(questions);
        p.addProperty("candidateId", str(a, "candidateId"));
        p.addProperty("testName", str(exam, "testName"));
        p.addProperty("testScore", fmt(total(exam)));
        p.addProperty("sequence", num(a, "sequence"));
        if (detail) {
            p.addProperty("score", fmt(a.get("score").getAsDouble()));
            p.addProperty("answerStatus", a.get("pending").getAsBoolean() ? 0 : 1);
            p.addProperty("submitTime", str(a, "submitTime"));
        }
        return p;
    }

    /** 1 right, 2 wrong or not answered, 3 partly right (some of a multiple choice's options and no wrong one), 0 waits for the teacher (an answer question). */
    private static int result(JsonObject q, JsonObject ans) {
        String given = str(ans, "studentAnswer");
        if (num(q, "typeId") == 5) {
            return empty(given) && empty(str(ans, "answerResourcePath")) ? 2 : 0;
        }
        if (empty(given)) {
            return 2;
        }
        if (same(q, given)) {
            return 1;
        }
        return num(q, "typeId") == 2 && Arrays.asList(str(q, "referenceAnswer").split(",")).containsAll(Arrays.asList(given.split(","))) ? 3 : 2;
    }

    /** The points of an answer: the question's score when right, half of it when partly right. */
    private static double points(JsonObject q, int result) {
        return result == 1 ? q.get("score").getAsDouble() : result == 3 ? q.get("score").getAsDouble() / 2 : 0;
    }

    /** Whether an answer equals the reference answer (a multiple choice in any order). */
    private static boolean same(JsonObject q, String given) {
        String ref = String.valueOf(str(q, "referenceAnswer"));
        if (num(q, "typeId") == 2) {
            return new TreeSet<>(Arrays.asList(ref.split(","))).equals(new TreeSet<>(Arrays.asList(given.split(","))));
        }
        return ref.trim().equals(given.trim());
    }

    private static JsonObject videoQuestion(Backend b, String videoTestId, String questionId) {
        JsonObject test = b.need("videoTests", "videoTestId", videoTestId, "测试不存在");
        for (JsonElement e : test.getAsJsonArray("questionList")) {
            if (str(e.getAsJsonObject(), "questionId").equals(questionId)) {
                return e.getAsJsonObject().getAsJsonObject("question");
            }
        }
        throw fail(404, "题目不存在");
    }

    private static double total(JsonObject exam) {
        double sum = 0;
        for (JsonElement q : exam.getAsJsonArray("questions")) {
            sum += q.getAsJsonObject().get("score").getAsDouble();
        }
        return sum;
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
