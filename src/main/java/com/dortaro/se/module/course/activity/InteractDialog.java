/*
 * Fetches the interactions of one calendar entry, lists them in an AlertDialog and acts on the
 * picked one by type. Type 1 asks for a code and submits it, and type 2 submits at once. Any other
 * type opens VoteActivity with the calendar, instance and class ids. Submissions share one handler
 * that toasts either a fixed success text or the message parsed from the error.
 */
package com.dortaro.se.module.course.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dortaro.se.base.ErrorDealBean;
import com.dortaro.se.module.course.bean.CourseInfoBean;
import com.dortaro.se.module.course.bean.InteractBean;
import com.dortaro.se.module.vote.VoteActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;

import java.util.List;

import okhttp3.Call;

/**
 * 日历项的课堂互动：签到输入签到码，抢答直接提交，投票打开投票页
 */
public class InteractDialog {

    /**
     * Indexed directly by interactType: index 0 gives no prefix, and a type below 0 or above 3
     * throws.
     */
    private static final String[] TYPES = {"", "签到：", "抢答：", "投票："};
    private final Activity activity;
    private final String classId;

    public InteractDialog(Activity activity, String classId) {
        this.activity = activity;
        this.classId = classId;
    }

    public void show(final CourseInfoBean.DataDTO item) {
        NeuNetworkRequest.getThis().getMobileInteractList(item.getArrangeId(), item.getCalendarId(), new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                InteractBean bean = CacheManager.parserObjectByJson(response, InteractBean.class);
                // An empty or unparsable list shows nothing, and no dialog is built once the
                // activity is finishing.
                if (bean == null || UIHelper.isNullForList(bean.getData()) || activity.isFinishing()) {
                    return;
                }
                final List<InteractBean.DataDTO> list = bean.getData();
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    // Example: type 2, title "A" and joined 1 give "抢答：A（已参与）"; a joined value
                    // other than 1 adds no suffix.
                    names[i] = TYPES[list.get(i).getInteractType()] + list.get(i).getTitle()
                            + (list.get(i).getJoined() == 1 ? "（已参与）" : "");
                }
                new AlertDialog.Builder(activity).setTitle("课堂互动").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which matches an index into list, because names was built in the same
                        // order.
                        open(item.getCalendarId(), list.get(which));
                    }
                }).setNegativeButton("关闭", null).show();
            }
        });
    }

    private void open(final String calendarId, final InteractBean.DataDTO interact) {
        if (interact.getInteractType() == 1) {
            final EditText et_code = new EditText(activity);
            new AlertDialog.Builder(activity).setTitle("请输入签到码").setView(et_code)
                    .setPositiveButton("签到", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The code is trimmed before it is sent; an empty code is sent as
                            // well.
                            NeuNetworkRequest.getThis().getStudentBizSave(et_code.getText().toString().trim(),
                                    interact.getInstanceId(), calendarId, interact.getAttendanceType(), handler("签到成功"));
                        }
                    }).setNegativeButton("取消", null).show();
        } else if (interact.getInteractType() == 2) {
            NeuNetworkRequest.getThis().getstudentAnswerBiz(interact.getInstanceId(), classId, calendarId, handler("抢答成功"));
        } else {
            // Every type other than 1 or 2 lands here, 0 and 3 included.
            Intent intent = new Intent(activity, VoteActivity.class);
            intent.putExtra("calendarId", calendarId);
            intent.putExtra("voteInstanceId", interact.getInstanceId());
            intent.putExtra("classId", classId);
            activity.startActivity(intent);
        }
    }

    private MyHttpResponseHandler handler(final String success) {
        return new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast(success);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as JSON; when that yields null, no toast is
                // shown here.
                ErrorDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), ErrorDealBean.class);
                if (bean != null) {
                    UIHelper.showToast(bean.getMessage());
                }
            }
        };
    }
}
