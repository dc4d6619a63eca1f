/*
 * Integration tests that log in as a student and call NeuNetworkRequest through send, which
 * returns the response body. As the 404 assertions show, a failed request comes back as its error
 * body prefixed with "!". The tests cover course info, publish settings and package validity,
 * resources and their downloadable video variants, learning-record updates read back as progress,
 * and homework state in the calendar. server.find reads what the server stored, so some checks
 * look at persistence directly.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.bean.CourseResourceBean;
import com.dortaro.se.module.course.bean.ResRecordLog;
import com.dortaro.se.module.video.bean.LearnProcessBean;
import com.dortaro.se.module.video.bean.ResRecordIDBean;
import com.dortaro.se.module.video.bean.VideoBean;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.utils.CacheManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.List;


public class CoursesTest extends AppTestSupport {

    private final NeuNetworkRequest n = NeuNetworkRequest.getThis();

    /**
     * Runs before each test, so every test starts logged in as a student.
     */
    @Before
    public void logIn() {
        loginStudent();
    }

    @Test
    public void courseInfoPublishSetAndPackageValidity() {
        JsonObject course = data(send(h -> n.getCourseInfo("A1", h)));
        assertEquals("高等数学", course.get("courseName").getAsString());
        // The unknown arrangement A9 gives a 404 body in the "!" form.
        assertEquals("!{\"code\":404,\"message\":\"课程不存在\"}", send(h -> n.getCourseInfo("A9", h)));
        // Compares the whole JSON text, so the key order teacherId, isDrag, barrage, arrangeId
        // must match exactly.
        assertEquals("{\"teacherId\":\"T01\",\"isDrag\":0,\"barrage\":1,\"arrangeId\":\"A1\"}",
                data(send(h -> n.getPublishCourseSet("A1", "T01", h))).toString());

        // data is a JSON string, so its toString keeps the quotes: "P1" with quotation marks.
        assertEquals("\"P1\"", JsonParser.parseString(send(h -> n.getPackId("C1", "A1", h))).getAsJsonObject().get("data").toString());
        JsonObject valid = data(send(h -> n.getValidDate("C1", "A1", "P1", h)));
        assertFalse(valid.get("expired").getAsBoolean());
        // Even with an empty package id, C2 and A2 resolve to package P2, which is reported as
        // expired.
        JsonObject expired = data(send(h -> n.getValidDate("C2", "A2", "", h)));
        assertEquals("P2", expired.get("packageId").getAsString());
        assertTrue(expired.get("expired").getAsBoolean());
    }

    @Test
    public void resourcesByTreeIdAndTheirVideoVariants() throws Exception {
        // This endpoint returns the bean itself with no data wrapper, so it is parsed directly.
        CourseResourceBean video = CacheManager.parserObjectByJson(send(h -> n.getResourceById("RT1", h)), CourseResourceBean.class);
        assertEquals(1, video.getResourceType());
        assertEquals("!{\"code\":404,\"message\":\"资源不存在\"}", send(h -> n.getResourceById("RT99", h)));
        CourseResourceBean live = CacheManager.parserObjectByJson(send(h -> n.getResourceById("RT16", h)), CourseResourceBean.class);
        // The live resource's original path points to a text document that must contain the live
        // lesson title.
        assertTrue(new String(download(live.getResourceOriginalPath()), "UTF-8").contains("直播：导数直播课"));

        // The string resource id is parsed to a long; three variants are expected, and the first
        // has codeType "2".
        VideoBean[] variants = CacheManager.parserObjectByJson(send(h -> n.getM3u8Video(Long.parseLong(video.getResourceId()), h)), VideoBean[].class);
        assertEquals(3, variants.length);
        assertEquals("2", variants[0].getCodeType());
        for (VideoBean v : variants) {
            // Bytes 4 to 7 of an MP4 file hold the type of its first box, which is "ftyp", so each
            // variant must download as real MP4 data.
            assertEquals("ftyp", new String(download(NetWorkToolsClient.BaseImgURL + v.getVlocalPath()), 4, 4, "US-ASCII"));
        }
        assertEquals("!{\"code\":404,\"message\":\"视频不存在\"}", send(h -> n.getM3u8Video(9003L, h)));
    }

    @Test
    public void learningRecordsComeBackAsProgress() {
        ResRecordLog log = new ResRecordLog();
        log.setArrangeId("A1");
        log.setCalendarId("K1");
        log.setResId("RT1");
        log.setResType("1");
        // Adding the log returns the new id, which is stored on the log so the following update
        // targets the same record.
        ResRecordIDBean id = CacheManager.parserObjectByJson(send(h -> n.addLearningResRecordLogOBJ(log, h)), ResRecordIDBean.class);
        log.setResRecordLogId(id.getData().getResRecordLogId());
        log.setWatchDuration("45");
        assertEquals("{\"code\":200,\"message\":\"success\"}", send(h -> n.updateLearningResRecordLogOBJ(log, h)));
        // The watchDuration of 45 sent by the client is stored by the server as listenDuration.
        assertEquals("45", server.find("resRecordLogs", "resRecordLogId", log.getResRecordLogId()).get("listenDuration").getAsString());

        // Positions 40 then 10 leave the maximum at 40 while current and listen progress drop to
        // 10. Percents of 50 and 30 keep learningState at 0, and 130 then raises it to 1.
        record(log, "40", "50");
        record(log, "10", "30");
        LearnProcessBean.DataDTO progress = progress();
        assertEquals("40", progress.getWatchMaxProgress());
        assertEquals("10", progress.getWatchProgress());
        assertEquals("10", progress.getListenProgress());
        assertEquals(0, progress.getLearningState());
        record(log, "60", "130");
        assertEquals(1, progress().getLearningState());
    }

    @Test
    public void testOrHomeworkStateShowsInTheCalendar() {
        // The first homework item starts with learningTime "-1" before any state is saved.
        CourseInfoItemBean.DataDTO.ChildrenDTO exam = homework().get(0);
        assertEquals("-1", exam.getLearningTime());
        // Saving state 1 for the first item sets its learningTime to "1" and its state to 1, while
        // the second item stays at 0.
        send(h -> n.getSaveTestOrHomeworkResState(exam, "T01", 1, h));
        assertEquals("1", homework().get(0).getLearningTime());
        assertEquals(1, (int) homework().get(0).getLearningState());
        assertEquals(0, (int) homework().get(1).getLearningState());
    }

    /**
     * Takes the children of the third calendar node; the data must hold at least three nodes, or
     * get(2) throws.
     */
    private List<CourseInfoItemBean.DataDTO.ChildrenDTO> homework() {
        return CacheManager.parserObjectByJson(send(h -> n.getStudentCalRes("A1", "K1", "CL1", "1001", "C1", h)),
                CourseInfoItemBean.class).getData().get(2).getChildren();
    }

    /**
     * Sends the same position as both current and max progress, so the assertions check that the
     * server keeps the highest value itself.
     */
    private void record(ResRecordLog log, String position, String percent) {
        log.setWatchProgress(position);
        log.setWatchMaxProgress(position);
        log.setWatchPercent(percent);
        send(h -> n.addLearningResRecordRealOBJ(log, h));
    }

    private LearnProcessBean.DataDTO progress() {
        return CacheManager.parserObjectByJson(send(h -> n.getLearningProgress("A1", "CL1", "K1", "RT1", "T01", h)),
                LearnProcessBean.class).getData();
    }

    /**
     * Unwraps the data object from a response envelope.
     */
    private static JsonObject data(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Reads the whole response into memory, and try-with-resources closes the stream even if the
     * read fails.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
