/*
 * Robolectric tests for the discussion screen of a course. openDiscuss reaches the screen from the
 * course page, and each test then works the list, the title popup, the editor or deletion. Results
 * are checked against both the rows shown and the records held by the inherited server. The fields
 * discuss, list and editor are filled by openDiscuss and openEditor and read by later steps, so
 * openDiscuss has to run first in every test.
 */
package com.dortaro.se.module.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


public class DiscussActivityTest extends AppTestSupport {

    private DiscussActivity discuss;
    private ListView list;
    private Intent editor;

    /**
     * Clicking the course page's right-hand button starts the discussion screen, and started(page)
     * hands that intent to Robolectric. The wait for the first seeded question ensures every
     * caller begins with a loaded list.
     */
    private void openDiscuss() {
        Activity page = openCourse("高等数学");
        page.findViewById(R.id.tv_right).performClick();
        discuss = Robolectric.buildActivity(DiscussActivity.class, started(page)).setup().get();
        list = discuss.findViewById(R.id.lv_discuss);
        shows("导数和微分有什么区别？");
    }

    /**
     * Waits until a layout pass has run and a row whose tv_content equals the text exists. The
     * content itself serves as the wait label, so a timeout names the missing row.
     */
    private void shows(String content) {
        waitUntil(content, () -> layout(discuss) && row(list, R.id.tv_content, content) != null);
    }

    /**
     * Opens the title popup and clicks the given item in the latest popup window. This only works
     * while that popup is the most recent one the application has shown.
     */
    private void pick(int item) {
        discuss.findViewById(R.id.tv_title).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void theThreeListsAndSearch() throws Exception {
        openDiscuss();
        // The first page holds 10 rows. childCount counts laid-out rows, so the layout wait in
        // shows is what makes this number reliable.
        assertEquals(10, list.getChildCount());

        // The first popup item renames the title and narrows the list to the single question this
        // user started.
        pick(R.id.tv_notice_course);
        shows("极限的定义怎么理解？");
        assertEquals("我发起的", ((TextView) discuss.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, list.getChildCount());

        pick(R.id.tv_notice_other);
        shows("导数和微分有什么区别？");
        assertEquals(1, list.getChildCount());

        // The third item returns to the full list of 10 rows. Searching "第1" then leaves 3 rows,
        // among them the 11th discussion.
        pick(R.id.tv_notice_system);
        waitUntil("all", () -> layout(discuss) && list.getChildCount() == 10);
        ((EditText) discuss.findViewById(R.id.et_search)).setText("第1");
        discuss.findViewById(R.id.iv_search).performClick();
        waitUntil("search", () -> layout(discuss) && list.getChildCount() == 3);
        assertNotNull(row(list, R.id.tv_content, "第11个讨论：函数的性质"));

        // Every list endpoint now fails. A refresh must still end its spinner and keep the 3
        // search rows rather than clear the list.
        for (String pages : new String[]{"getAllQuestionVOByPage", "searchVOByPage", "getQuestionVOByPage"}) {
            answer("data/interaction/question_data/" + pages, SERVER_ERROR);
        }
        RefreshLayout layout = discuss.findViewById(R.id.refreshLayout);
        layout.autoRefresh();
        spinnerEnded(layout);
        assertEquals(3, list.getChildCount());
    }

    private DiscussContentActivity openEditor() {
        discuss.findViewById(R.id.tv_right).performClick();
        editor = shadowOf(discuss).getNextStartedActivityForResult().intent;
        assertTrue(editor.getBooleanExtra("formDicuss", false));
        return Robolectric.buildActivity(DiscussContentActivity.class, editor).setup().get();
    }

    @Test
    public void aNewDiscussionWithAPictureAppearsInTheList() throws Exception {
        openDiscuss();
        DiscussContentActivity content = openEditor();
        ((EditText) content.findViewById(R.id.et_content)).setText("洛必达法则什么时候能用？");
        pickPicture(content, content.findViewById(R.id.iv_pic));
        // An upload dialog shows while the picture is sent, and the wait ends when the latest
        // dialog is no longer showing.
        waitUntil("uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());

        content.findViewById(R.id.tv_right).performClick();
        waitUntil("published", content::isFinishing);
        // Result code 1 means the post was published. receiveResult passes it to the discussion
        // screen, which reloads and shows the new row with its picture.
        assertEquals(1, shadowOf(content).getResultCode());
        shadowOf(discuss).receiveResult(editor, 1, null);
        shows("洛必达法则什么时候能用？");
        View row = row(list, R.id.tv_content, "洛必达法则什么时候能用？");
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pic).getVisibility());
        // The question's resource path must equal the file record that user 1001's upload created,
        // which ties the picture to the post.
        String path = server.find("questions", "questionContent", "洛必达法则什么时候能用？").get("questionResourcePath").getAsString();
        assertEquals(server.find("fileResources", "createUser", "1001").get("resourcePath").getAsString(), path);
    }

    @Test
    public void onlyOnesOwnDiscussionIsDeleted() {
        openDiscuss();
        // The delete control is hidden on another user's question, while the question from the
        // "我发起的" list can be deleted.
        assertEquals(View.GONE, row(list, R.id.tv_content, "导数和微分有什么区别？").findViewById(R.id.tv_del).getVisibility());
        row(list, R.id.tv_content, "极限的定义怎么理解？").findViewById(R.id.tv_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> "删除成功".equals(toast()));
        waitUntil("reloaded", () -> layout(discuss) && row(list, R.id.tv_content, "极限的定义怎么理解？") == null);
        // Deleting Q1 removes the question and also its reply R1 from the store.
        assertNull(server.find("questions", "questionId", "Q1"));
        assertNull(server.find("replies", "replyId", "R1"));
    }

    @Test
    public void anEmptyContentIsNotSent() {
        openDiscuss();
        DiscussContentActivity content = openEditor();
        ((EditText) content.findViewById(R.id.et_content)).setText("   ");
        content.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入讨论内容", toast());
        assertFalse(content.isFinishing());
        assertEquals(12, server.db().getAsJsonArray("questions").size());
    }
}
