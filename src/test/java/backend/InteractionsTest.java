/*
 * Drives the backend's discussion, like, quick-answer, barrage and file-upload endpoints through
 * the app's own request object, then checks both the JSON answers and the rows the backend keeps.
 * Each test first logs in through AppTestSupport. Every call then goes through send, which runs
 * the main looper until the handler fires and returns the body, or the error message with a
 * leading "!". The helpers data and ids read the "data" member of an answer, so that whole lists
 * or objects compare as one string. The tests depend on the records the backend holds when each
 * test starts, such as question Q2 and reply R3.
 */
package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.module.barrage.bean.BarrageReuqest;
import com.dortaro.se.module.examine.bean.UploadPicBean;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.utils.CacheManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;


public class InteractionsTest extends AppTestSupport {

    /**
     * Every request in this class goes through the one object that NeuNetworkRequest.getThis
     * returns.
     */
    private final NeuNetworkRequest n = NeuNetworkRequest.getThis();

    @Test
    public void repliesLikesAndDeletions() {
        loginStudent();
        // An empty reply text is refused with code 400. The leading "!" shows that send got it
        // through onError.
        assertEquals("!{\"code\":400,\"message\":\"请输入回复内容\"}", send(h -> n.addReplyAnswer("Q2", "", "", 1, h)));
        // The new reply's id comes back as data.replyId. It is kept to check the listing, the
        // stored addressee name and the deletions below.
        String reply = data(send(h -> n.addReply("Q2", "明白了", "", "1002", 4, 2, h))).getAsJsonObject().get("replyId").getAsString();
        // The listing gives the existing R3 first and the new reply after it.
        assertEquals("[\"R3\",\"" + reply + "\"]", ids(send(h -> n.getReply("Q2", h)), "replyId"));
        // The reply was addressed to user 1002, and the backend stores that user's name with the
        // reply row.
        assertEquals("李四", server.find("replies", "replyId", reply).get("replyToUserName").getAsString());

        assertEquals("{\"likeCount\":1,\"isLike\":1}", data(send(h -> n.addLikesRelation("R3", 1, "2", h))).toString());
        // A second like of R3 by the same student leaves likeCount at 1, so repeating the call
        // adds nothing.
        assertEquals("{\"likeCount\":1,\"isLike\":1}", data(send(h -> n.addLikesRelation("R3", 1, "2", h))).toString());
        assertEquals("{\"likeCount\":1,\"isLike\":0}", data(send(h -> n.addLikesRelation("Q1", 0, "1", h))).toString());

        assertEquals("!{\"code\":403,\"message\":\"只能删除自己发布的内容\"}", send(h -> n.delReply("R1", h)));
        send(h -> n.delReply(reply, h));
        // The second delete answers 404, which proves the first one removed the row.
        assertEquals("!{\"code\":404,\"message\":\"回复不存在\"}", send(h -> n.delReply(reply, h)));
        assertEquals("!{\"code\":403,\"message\":\"只能删除自己发布的内容\"}", send(h -> n.delQuestion("Q2", h)));
        // Q1 is the student's own question. Deleting it also removes its replies, and asking for
        // its replies afterwards gives 404.
        send(h -> n.delQuestion("Q1", h));
        assertNull(server.find("replies", "questionId", "Q1"));
        assertEquals("!{\"code\":404,\"message\":\"讨论不存在\"}", send(h -> n.getReply("Q1", h)));
    }

    @Test
    public void quickAnswersAreOrderedOncePerStudent() {
        loginAs("20230002", "Abc@5678");
        assertEquals("{\"order\":1}", data(send(h -> n.getstudentAnswerBiz("QA1", "CL1", "K2", h))).toString());
        // The same student cannot answer the same quick question twice.
        assertEquals("!{\"code\":400,\"message\":\"已抢答\"}", send(h -> n.getstudentAnswerBiz("QA1", "CL1", "K2", h)));
        loginStudent();
        // The second student to answer gets order 2, so orders count up in the sequence the
        // answers arrive.
        assertEquals("{\"order\":2}", data(send(h -> n.getstudentAnswerBiz("QA1", "CL1", "K2", h))).toString());
        // QA1 is a quick-answer interaction, so saving an answer of another kind against it is
        // refused.
        assertEquals("!{\"code\":400,\"message\":\"互动类型不符\"}", send(h -> n.getStudentBizSave("2468", "QA1", "K2", 1, h)));
        // Only the middle interaction of the list is marked as joined for the current student.
        assertEquals("[0,1,0]", ids(send(h -> n.getMobileInteractList("A1", "K2", h)), "joined"));
    }

    @Test
    public void barrageIsAllowedAndSent() {
        loginStudent();
        assertEquals("[{\"confKey\":\"barrage\",\"confValue\":\"1\"}]", data(send(n::getBarrageState)).toString());
        assertEquals("{\"status\":1}", data(send(h -> n.getBarrageStateConf("A1", "K1", "CL1", h))).toString());
        assertTrue(send(h -> n.addBarrage(new BarrageReuqest(), h)).contains("发送成功"));
        // 1001 is the id of the student logged in by loginStudent, and it is stored on the barrage
        // row.
        assertEquals("1001", server.db().getAsJsonArray("barrages").get(0).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void uploadedFileIsKnownByItsHashAndDownloadsUnchanged() throws Exception {
        loginStudent();
        // Writing i * 7 and wrapping it into a byte gives varied content: i = 37 gives 259, which
        // is stored as 3. A changed or shifted byte would therefore fail the later array
        // comparison.
        byte[] bytes = new byte[600];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        File file = File.createTempFile("pic", ".png");
        Files.write(file.toPath(), bytes);
        // Before the upload, the lookup by hash h1 answers with an empty body.
        assertEquals("", send(h -> n.getResourceInfo("h1", h)));

        // Uploads the file under the name h1.png and the hash h1. The answer is parsed into
        // UploadPicBean to read back its path and size.
        UploadPicBean uploaded = CacheManager.parserObjectByJson(send(h -> n.upLoadFile("h1.png", file.length(), "h1", file, h)), UploadPicBean.class);
        assertEquals("upload/h1.png", uploaded.getResourcePath());
        assertEquals(600, uploaded.getResourceSize());
        assertTrue(send(h -> n.addResource(uploaded, "h1", h)).startsWith("{\"code\":200"));
        // After addResource, the same hash lookup finds the stored path.
        assertEquals("upload/h1.png", CacheManager.parserObjectByJson(send(h -> n.getResourceInfo("h1", h)), UploadPicBean.class).getResourcePath());
        // getRealPathUrl turns the relative path into a URL on the backend. Reading that URL must
        // give back the exact 600 bytes that were written.
        try (InputStream in = new URL(NetWorkToolsClient.getRealPathUrl(uploaded.getResourcePath())).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // This bean points at a path that was never uploaded, so registering it is refused with
        // 404.
        UploadPicBean missing = CacheManager.parserObjectByJson("{\"resourcePath\":\"upload/h2.png\"}", UploadPicBean.class);
        assertEquals("!{\"code\":404,\"message\":\"文件不存在\"}", send(h -> n.addResource(missing, "h2", h)));
    }

    /**
     * Parses the answer as a JSON object and returns its "data" member. An "!" error answer is not
     * JSON, so parsing it fails.
     */
    private static JsonElement data(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject().get("data");
    }

    /**
     * Joins one field of each element of data into a bracketed list. JsonElement.toString keeps
     * the quotes on strings, which gives ["R3","…"], and leaves numbers bare, which gives [0,1,0].
     */
    private static String ids(String answer, String field) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : data(answer).getAsJsonArray()) {
            out.append(out.length() == 0 ? "[" : ",").append(e.getAsJsonObject().get(field));
        }
        return out.append("]").toString();
    }
}
