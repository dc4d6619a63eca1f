/*
 * Checks how notices are paged, how they are counted by type and read state, and that read marks
 * belong to each user. The helper notices builds a request for college 1 with a page size of 10,
 * sends it and parses the answer into NoticeBean. The tests compare totals before and after marks
 * are made as one student, then again as a second student.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.module.home.bean.NoticeBean;
import com.dortaro.se.module.home.bean.NoticeRequestParam;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.google.gson.JsonParser;

import org.junit.Test;



public class NoticesTest extends AppTestSupport {

    private final NeuNetworkRequest n = NeuNetworkRequest.getThis();

    @Test
    public void pagesCountEachTypeAndReadState() {
        loginStudent();
        // There are 13 unread notices of type 3, so page 2 at size 10 holds the last 3, starting
        // with N103.
        NoticeBean second = notices(3, 0, 2);
        assertEquals(13, second.getTotal());
        assertEquals(3, second.getPageData().size());
        assertEquals("N103", second.getPageData().get(0).getNoticeId());
        assertEquals(1, notices(3, 1, 1).getTotal());
        assertEquals(2, notices(1, 0, 1).getTotal());
        assertEquals(1, notices(4, 0, 1).getTotal());
    }

    @Test
    public void readMarksAreEachUsersOwn() {
        loginStudent();
        send(h -> n.updReadStatus("N1", "1001", h));
        // Marking N1 read takes the unread count of type 3 from 13 down to 12. The course list's
        // noticeCount goes down along with it.
        assertEquals(12, notices(3, 0, 1).getTotal());
        assertEquals(11, JsonParser.parseString(send(h -> n.getCourse("高等", 0, h))).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().getAsJsonArray("courseList").get(0).getAsJsonObject().get("noticeCount").getAsInt());
        send(h -> n.updAllReadStatus("1001", h));
        assertEquals(0, notices(3, 0, 1).getTotal());
        // Once everything is marked read, the read count of type 3 becomes 14: the 13 that were
        // unread plus the 1 that was read before.
        assertEquals(14, notices(3, 1, 1).getTotal());
        assertEquals(0, notices(4, 0, 1).getTotal());

        loginAs("20230002", "Abc@5678");
        // The second student still sees 13 unread notices, so the first student's marks did not
        // touch that user.
        assertEquals(13, notices(3, 0, 1).getTotal());
        assertEquals(0, notices(4, 0, 1).getTotal() + notices(4, 1, 1).getTotal());
        // N6 cannot be marked for user 1002, and the backend answers 404.
        assertEquals("!{\"code\":404,\"message\":\"消息不存在\"}", send(h -> n.updReadStatus("N6", "1002", h)));
    }

    private NoticeBean notices(int type, int readStatus, int page) {
        NoticeRequestParam param = new NoticeRequestParam();
        param.setPageNo(page);
        param.setPageSize(10);
        param.setContent(new NoticeRequestParam.ContentDTO());
        param.getContent().setCollegeId("1");
        param.getContent().setNoticeType(type);
        param.getContent().setReadStatus(readStatus);
        return CacheManager.parserObjectByJson(send(h -> n.getNotices(param, h)), NoticeBean.class);
    }
}
