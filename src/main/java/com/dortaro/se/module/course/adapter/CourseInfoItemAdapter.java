/*
 * Drives the rows of one course section's resource list: each row shows a resource's name, a type
 * icon, a progress badge and optional section heading, score, closed and package markers, and a
 * click opens the resource or an exam flow. Clicking a plain resource fetches its details with
 * sendGetResourceRequest, which picks a screen from the fetched type, and logs the visit with
 * sendAddLogRequest, which then calls sendsaveLearningRequest. Rows of types 7, 8 and 9 fetch
 * requirements in SendTestRequest, show them in showDialog, and start an attempt with
 * SendStartRequest or open a review in ExamineActivity. The row list belongs to the caller and is
 * changed in place by clicks, response handlers and the EventBus handlers for exam and video
 * progress, each followed by notifyDataSetChanged. EventBus registration follows the adapter's
 * observer registration with a list view.
 */
package com.dortaro.se.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.event.NeuPicEvent;
import com.dortaro.se.event.OnBarrageChangeEvent;
import com.dortaro.se.event.OnExamineProcessState;
import com.dortaro.se.event.VideoEvent;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.course.bean.CourseInfoBean;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.bean.CourseResourceBean;
import com.dortaro.se.module.examine.ExamineActivity;
import com.dortaro.se.module.examine.bean.ExamineRequireBean;
import com.dortaro.se.module.examine.bean.ExamineStartBean;
import com.dortaro.se.module.home.utils.NetLogUtils;
import com.dortaro.se.module.video.VideoPlayerActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.orhanobut.dialogplus.DialogPlus;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseInfoItemAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The rows to draw, kept as the caller's list object itself; getView reads items by position,
     * and clicks and event handlers change ChildrenDTO items in place.
     */
    private List<CourseInfoItemBean.DataDTO.ChildrenDTO> mBean;
    /**
     * One field reused for whichever row getView is binding; each call overwrites it, so it holds
     * meaning only during that call, and the click listener does not read it.
     */
    private ViewHolder holder;

    /**
     * Icon for rows that are not documents, keyed by resType; a closed row (resState 3) uses
     * unPicMap instead. Keys 1, 2 and 4 to 10 are filled, and 3 is absent because document rows
     * look up wordMap by docType. Keys 5 and 6 get icons _6 and _5.
     */
    private Map<Integer, Integer> picMap = new HashMap<>();
    /**
     * Icon for document rows (resType 3), keyed by docType 1 to 5; unWordMap holds the gray twin
     * used when resState is 3.
     */
    private Map<Integer, Integer> wordMap = new HashMap<>();

    /**
     * Gray icons with the same keys as picMap; for example, type 6 maps to icon_resource_gray_5,
     * matching the icon_resource_5 that picMap gives.
     */
    private Map<Integer, Integer> unPicMap = new HashMap<>();
    private Map<Integer, Integer> unWordMap = new HashMap<>();

    private String courseID = "";
    private String mtermId = "";
    private CourseInfoBean.DataDTO parentBean;

    private CourseInfoAdapter parentAdapter;
    private String teacherId;//老师ID

    /**
     * Holds the state from the latest NeuPicEvent with mMethod 1; onEvent(NeuPicEvent) writes it
     * and redraws.
     */
    private int currentState = 0;
    private String collegeId;
    private String mTeachClassId;
    private String teachingArrangementId;


    /**
     * 构造器
     *
     * @param context
     * @param arrayList
     * @param courseID
     * @param termId
     */
    public CourseInfoItemAdapter(Context context, CourseInfoBean.DataDTO parentBean, List<CourseInfoItemBean.DataDTO
            .ChildrenDTO> arrayList, String courseID, String termId,
                                 CourseInfoAdapter adapter, String teacherId, String collegeId, String teachClassId,
                                 String teachingArrangementId) {
        // Registering here lets the three onEvent handlers below update rows on the main thread;
        // the list they change is the same list object the caller passed in. The registration
        // lasts while a list shows this adapter (see unregisterDataSetObserver).
        EventBus.getDefault().register(this);
        this.mBean = arrayList;
        this.mContext = context;
        this.courseID = courseID;
        this.mtermId = termId;
        this.parentBean = parentBean;
        this.parentAdapter = adapter;
        this.teacherId = teacherId;
        this.collegeId = collegeId;
        mTeachClassId = teachClassId;
        this.teachingArrangementId = teachingArrangementId;

        picMap.put(1, R.drawable.icon_resource_1);//视频
        picMap.put(2, R.drawable.icon_resource_2);//音频
        picMap.put(4, R.drawable.icon_resource_4);//外链
        picMap.put(6, R.drawable.icon_resource_5);//文档
        picMap.put(5, R.drawable.icon_resource_6);//压缩
        picMap.put(7, R.drawable.icon_resource_7);//试卷
        picMap.put(8, R.drawable.icon_resource_8);//问卷 原I.card 投票问卷，与考试不同
        picMap.put(9, R.drawable.icon_resource_7);//作业
        picMap.put(10, R.drawable.icon_resource_13);//直播


        wordMap.put(1, R.drawable.icon_resource_01);//图片
        wordMap.put(2, R.drawable.icon_resource_02);//文本
        wordMap.put(3, R.drawable.icon_resource_03);//pdf
        wordMap.put(4, R.drawable.icon_resource_04);//ppt
        wordMap.put(5, R.drawable.icon_resource_05);//doc


        unPicMap.put(1, R.drawable.icon_resource_gray_1);
        unPicMap.put(2, R.drawable.icon_resource_gray_2);
        unPicMap.put(4, R.drawable.icon_resource_gray_4);
        unPicMap.put(6, R.drawable.icon_resource_gray_5);
        unPicMap.put(5, R.drawable.icon_resource_gray_6);
        unPicMap.put(7, R.drawable.icon_resource_gray_7);
        unPicMap.put(8, R.drawable.icon_resource_gray_8);
        unPicMap.put(9, R.drawable.icon_resource_gray_7);
        unPicMap.put(10, R.drawable.icon_resource_gray_13);


        unWordMap.put(1, R.drawable.icon_resource_gray_01);//图片
        unWordMap.put(2, R.drawable.icon_resource_gray_02);//文本
        unWordMap.put(3, R.drawable.icon_resource_gray_03);//pdf
        unWordMap.put(4, R.drawable.icon_resource_gray_04);//ppt
        unWordMap.put(5, R.drawable.icon_resource_gray_05);//doc

    }


    @Override
    public int getCount() {
        // size() is reached only when UIHelper.isNullForList is false; when that check is true,
        // the list draws no rows.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is built only for a freshly inflated view; a recycled view brings its holder
        // in its tag. Every visible property below must therefore be set on each call, or a
        // recycled row keeps the look of the row it last showed.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_courseinfo_item, null);
            holder = new ViewHolder();
            holder.tv_knowledge = convertView.findViewById(R.id.tv_knowledge);
            holder.iv_resource_icon = convertView.findViewById(R.id.iv_resource_icon);
            holder.iv_neu = convertView.findViewById(R.id.iv_neu);
            holder.iv_resource_state = convertView.findViewById(R.id.iv_resource_state);
            holder.iv_score = convertView.findViewById(R.id.iv_score);
            holder.iv_finish = convertView.findViewById(R.id.iv_finish);
            holder.iv_download = convertView.findViewById(R.id.iv_download);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_title_line = convertView.findViewById(R.id.tv_title_line);
            convertView.setTag(holder);
            // AutoUtils sizing runs once per inflated view; recycled views are not scaled again.
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A section heading sits above the row when isShowTitle is set. String concatenation turns
        // a null titleMsg into the text "null" instead of throwing.
        if (mBean.get(position).isShowTitle()) {
            holder.tv_title.setText("" + mBean.get(position).getTitleMsg());
            holder.tv_title_line.setVisibility(View.VISIBLE);
            holder.tv_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title_line.setVisibility(View.GONE);
            holder.tv_title.setVisibility(View.GONE);
        }
        // Placeholder rows keep only the heading. The body is hidden and the method returns before
        // the icons and the click listener are set, so those parts of a recycled view stay as they
        // were, under a hidden body.
        if (mBean.get(position).isNoData()) {
            holder.ll_parent.setVisibility(View.GONE);
            return convertView;
        } else
            holder.ll_parent.setVisibility(View.VISIBLE);


        if (1 == mBean.get(position).getIsAssess()) {
            holder.iv_score.setVisibility(View.VISIBLE);
        } else {
            holder.iv_score.setVisibility(View.GONE);
        }


        // resState 3 marks a closed row: grey text, the finish mark, the gray icon set below and,
        // for rows other than types 7, 8 and 9, a "学习已截止" toast on click.
        if (3 == mBean.get(position).getResState()) {
            holder.tv_knowledge.setTextColor(Color.parseColor("#8b8b8b"));
            holder.iv_finish.setVisibility(View.VISIBLE);
        } else {
            holder.tv_knowledge.setTextColor(Color.parseColor("#333333"));
            holder.iv_finish.setVisibility(View.GONE);
        }


        // A packageId other than "0" shows the package marker. INVISIBLE keeps its space, so names
        // line up across rows. The global AppConfig.NeuIconState picks the grey marker at 2, the
        // same value that makes a click report the resource expired.
        if (!"0".equals(mBean.get(position).getPackageId())) {
            holder.iv_neu.setVisibility(View.VISIBLE);
        } else {
            holder.iv_neu.setVisibility(View.INVISIBLE);
        }

        if (AppConfig.NeuIconState == 2) {
            holder.iv_neu.setImageResource(R.drawable.icon_sn_tips_grey_01);
        } else {
            holder.iv_neu.setImageResource(R.drawable.icon_sn_tips_01);
        }


        holder.tv_knowledge.setText("" + mBean.get(position).getResName());

        // The download icon is hidden on every row.
        holder.iv_download.setVisibility(View.GONE);

        // Document rows take their icon from docType; all others take it from resType. Example:
        // resType 6 with resState 1 gives picMap.get(6), icon_resource_5, and with resState 3 it
        // gives icon_resource_gray_5. A value with no key makes the map return null.
        if (mBean.get(position).getResType() == 3) {  //word
            if (3 == mBean.get(position).getResState()) {
                PicManager.LoadLocalResourceImage(mContext, unWordMap.get(mBean.get(position).getDocType()), holder
                        .iv_resource_icon);
            } else {
                PicManager.LoadLocalResourceImage(mContext, wordMap.get(mBean.get(position).getDocType()), holder
                        .iv_resource_icon);
            }

        } else {
            if (3 == mBean.get(position).getResState()) {
                PicManager.LoadLocalResourceImage(mContext, unPicMap.get(mBean.get(position).getResType()), holder
                        .iv_resource_icon);
            } else {
                PicManager.LoadLocalResourceImage(mContext, picMap.get(mBean.get(position).getResType()), holder
                        .iv_resource_icon);
            }
        }


        // Rows of types 7, 8 and 9 get their badge from learningTime and learningState together.
        // Time "-1" with state 0 is not started (jd_03), any other time with state 0 is in
        // progress (jd_02), state 1 is done (jd_01), and any other state falls back to jd_03.
        if (mBean.get(position).getResType() == 7 || mBean.get(position).getResType() == 8 || mBean.get(position)
                .getResType() == 9) {//试卷

            if ("-1".equals(mBean.get(position).getLearningTime()) && mBean.get(position).getLearningState() == 0) {
                //未开始
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_jd_03, holder.iv_resource_state);
            } else if (!"-1".equals(mBean.get(position).getLearningTime()) && mBean.get(position).getLearningState()
                    == 0) {
                //正在进行中
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_jd_02, holder.iv_resource_state);
            } else if (mBean.get(position).getLearningState() == 1) {
                //已经完成
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_jd_01, holder.iv_resource_state);
            } else {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_jd_03, holder.iv_resource_state);
            }

        } else {

            // Other rows show done (jd_01) for any nonzero state. At state 0, only types 1 and 2
            // can show in progress (jd_02), and only when learningTime is not "-1". Example: a
            // type 1 row at state 0 and time "-1" shows jd_03; after a VideoEvent with mMethod 2
            // sets the time to "1", it shows jd_02.
            if (mBean.get(position).getLearningState() == 0) {//还未开始
                if ("-1".equals(mBean.get(position).getLearningTime())) {
                    PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_jd_03, holder.iv_resource_state);
                } else {
                    if (mBean.get(position).getResType() == 1 || mBean.get(position).getResType() == 2) {
                        PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_jd_02, holder.iv_resource_state);
                    } else {
                        PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_jd_03, holder.iv_resource_state);
                    }
                }
            } else {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_jd_01, holder.iv_resource_state);
            }
        }


        // Type 10 rows hide the badge but keep its space; the click below turns these rows away
        // with a toast.
        if (mBean.get(position).getResType() == 10) {
            //直播隐藏学习状态
            holder.iv_resource_state.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_resource_state.setVisibility(View.VISIBLE);
        }

        // The listener is rebuilt on each bind and looks up the row by the captured position when
        // clicked, so it acts on whatever item sits at that index at that moment.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean.get(position).getResType() == 10) {
                    UIHelper.showToast("APP暂不支持查看，请到pc端查看！");
                    return;
                }

                // Types 5, 7, 8 and 9 skip this course log; 7, 8 and 9 send it from showDialog
                // instead, once mobile answering is known to be allowed. The log goes out before the
                // expiry and fast-click checks, so a click blocked by them is still logged.
                if (mBean.get(position).getResType() != 5 && mBean.get(position).getResType() != 7 && mBean.get
                        (position).getResType() != 8 && mBean.get(position).getResType() != 9) {
                    NetLogUtils.sendCourseLog(teachingArrangementId, collegeId, courseID, mTeachClassId);
                }

                // Packaged resources are turned away while NeuIconState is 2, before any resource
                // or exam request is made.
                if (!"0".equals(mBean.get(position).getPackageId())) {
                    if (AppConfig.NeuIconState == 2) {
                        UIHelper.showToast("资源已过期");
                        return;
                    }
                }

                // The click goes on only when UIHelper.isFastClick() returns true; a false result
                // drops it without a message.
                if (!UIHelper.isFastClick()) {
                    return;
                }
                // Type 4 rows are marked learned and redrawn at once, before the resource reply
                // arrives, because the type 4 branch of sendGetResourceRequest leaves progress
                // alone. A null learningState is treated like 0 here.
                if (mBean.get(position).getResType() == 4) { //外链
                    if (3 == mBean.get(position).getResState()) {
                        UIHelper.showToast("学习已截止");
                        return;
                    }


                    sendGetResourceRequest(mBean.get(position).getResId(), mBean.get(position), false);
                    if (mBean.get(position).getLearningState() == null ||
                            mBean.get(position).getLearningState() == 0) {
                        mBean.get(position).setLearningState(1);
                        CourseInfoItemAdapter.this.notifyDataSetChanged();
                    }
                    sendAddLogRequest(mBean.get(position));


                } else if (mBean.get(position).getResType() == 7) {//试卷
                    // Types 7, 8 and 9 share the exam requirement flow, and none of them checks
                    // resState 3 here; the requirement reply decides what the dialog offers.
                    SendTestRequest(mBean.get(position).getTestId(), mBean.get(position).getArrangeId(), AccountHelper
                            .getUser().getUserId(), mBean.get(position));
                } else if (mBean.get(position).getResType() == 8) {//原i.card 投票问卷，跟考试不一样，但也走考试接口
                    SendTestRequest(mBean.get(position).getTestId(), mBean.get(position).getArrangeId(), AccountHelper
                            .getUser().getUserId(), mBean.get(position));
                } else if (mBean.get(position).getResType() == 9) {//作业 也走考试接口
                    SendTestRequest(mBean.get(position).getTestId(), mBean.get(position).getArrangeId(), AccountHelper
                            .getUser().getUserId(), mBean.get(position));
                } else {

                    // The remaining types, including 1, 2, 3, 5 and 6, are turned away once
                    // closed, then opened and logged. Type 5 skipped the course log above but is
                    // still logged through sendAddLogRequest.
                    if (3 == mBean.get(position).getResState()) {
                        UIHelper.showToast("学习已截止");
                        return;
                    }


                    sendGetResourceRequest(mBean.get(position).getResId(), mBean.get(position), false);
                    sendAddLogRequest(mBean.get(position));

                }
            }
        });

        return convertView;
    }


    /**
     * Child views of one row, cached in the row view's tag by getView so that reuse skips
     * findViewById.
     */
    class ViewHolder {
        TextView tv_knowledge;
        ImageView iv_resource_icon;
        ImageView iv_neu;
        ImageView iv_resource_state;
        ImageView iv_download;
        ImageView iv_score;
        ImageView iv_finish;
        LinearLayout ll_parent;
        TextView tv_title;
        TextView tv_title_line;

    }


    /**
     * Fetches a resource's details and opens a screen chosen by the resourceType in the reply, not
     * by the row's resType. isDownLoad matters only for type 3: true sends the real file path to
     * an outside browser, while false shows a preview page and marks the row learned. Each call in
     * this code passes false. Reply types outside 1 to 6 match no case, so nothing opens.
     */
    public void sendGetResourceRequest(String resourceId, final CourseInfoItemBean.DataDTO.ChildrenDTO bean, final
    boolean isDownLoad) {
        NeuNetworkRequest.getThis().getResourceById(resourceId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                // An empty body only shows a toast; nothing is opened or marked.
                if (UIHelper.isNullForString(response)) {
                    UIHelper.showToast("数据出错");
                    return;
                }
                CourseResourceBean resourceBean = CacheManager.parserObjectByJson(response, CourseResourceBean.class);
                switch (resourceBean.getResourceType()) {
                    case 1:
                        // Types 1 and 2 both open VideoPlayerActivity with the same extras: the
                        // fetched resource, the row itself, the term, the course, the row id and
                        // calLoc as a string.
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("resourceBean", resourceBean);
                        intent.putExtra("courseBean", bean);
                        intent.putExtra("termId", mtermId);
                        intent.putExtra("courseID", courseID);
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("calLoc", "" + bean.getCalLoc());
                        mContext.startActivity(intent);
                        CourseInfoItemAdapter.this.notifyDataSetChanged();
                        break;
                    case 2:
                        Intent intent_audio = new Intent(mContext, VideoPlayerActivity.class);
                        intent_audio.putExtra("resourceBean", resourceBean);
                        intent_audio.putExtra("courseBean", bean);
                        intent_audio.putExtra("termId", mtermId);
                        intent_audio.putExtra("id", bean.getId());
                        intent_audio.putExtra("courseID", courseID);
                        intent_audio.putExtra("calLoc", "" + bean.getCalLoc());
                        mContext.startActivity(intent_audio);
                        CourseInfoItemAdapter.this.notifyDataSetChanged();
                        break;
                    case 3:
                        if (isDownLoad) {
                            String url = NetWorkToolsClient.getRealPathUrl(resourceBean.getResourcePath());
                            openBrowser(mContext, url);
                        } else {
                            Intent intent_word = new Intent(mContext, CommonWebViewActivity.class);
                            intent_word.putExtra("url", NetWorkToolsClient.getPreViewURl(resourceBean.getResourcePath()));
                            intent_word.putExtra("title", bean.getResName());
                            mContext.startActivity(intent_word);
                            // Only the preview path marks a document learned; the download path
                            // leaves progress as it was.
                            bean.setLearningState(1);
                            CourseInfoItemAdapter.this.notifyDataSetChanged();
                        }
                        break;


                    case 4:
                        // Links open the preview URL without touching progress, because the click
                        // has already set it.
                        Intent intent_link = new Intent(mContext, CommonWebViewActivity.class);
                        intent_link.putExtra("url", NetWorkToolsClient.getPreViewURl(resourceBean.getResourcePath()));
                        intent_link.putExtra("title", bean.getResName());
                        mContext.startActivity(intent_link);
                        break;

                    case 5:
                        UIHelper.showToast("APP暂不支持压缩包下载，请到PC端下载!");
                        break;
                    case 6://直播
                        // The live case marks the row learned before opening it and loads
                        // resourceOriginalPath as it is, without the preview URL conversion used
                        // for types 3 and 4.
                        bean.setLearningState(1);
                        CourseInfoItemAdapter.this.notifyDataSetChanged();
                        Intent intent_live = new Intent(mContext, CommonWebViewActivity.class);
                        intent_live.putExtra("url", resourceBean.getResourceOriginalPath());
                        intent_live.putExtra("title", bean.getResName());
                        mContext.startActivity(intent_live);
                        break;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures get only the base handler's treatment; the row is left as it was, apart
                // from a type 4 row the click already marked learned.
                super.onError(call, e, id);

            }
        });
    }


    /**
     * Records one learning visit for the row, with the current user's id, real name and system
     * code. It then calls sendsaveLearningRequest right away, without waiting for this request's
     * response.
     */
    public void sendAddLogRequest(final CourseInfoItemBean.DataDTO.ChildrenDTO bean) {
        NeuNetworkRequest.getThis().addLearningResRecordLog(bean.getArrangeId(), bean.getCalendarId(), bean
                .getTeachClassId(), "" + bean.getCourseId(), bean.getResId(), bean.getResType(), AccountHelper
                .getUser().getUserId(), AccountHelper.getUser().getRealName(), AccountHelper.getUser().getSysCode(),
                new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Logger.i("lr", response);
                        // Type 5 rows stop before the OnBarrageChangeEvent post. For every other
                        // type the event is posted even when the body is empty, because the empty
                        // check comes after the post.
                        if (bean.getResType() == 5) {
                            return;
                        }
                        EventBus.getDefault().post(new OnBarrageChangeEvent(2, ""));
                        if (UIHelper.isNullForString(response)) {
                            UIHelper.showToast("数据出错");
                            return;
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });

        sendsaveLearningRequest(bean);

    }

    public void sendsaveLearningRequest(final CourseInfoItemBean.DataDTO.ChildrenDTO bean) {
        // Sends the whole row to addLearningsaveLearningTimes. The response is only logged, and an
        // empty body shows the general error toast.
        NeuNetworkRequest.getThis().addLearningsaveLearningTimes(bean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                if (UIHelper.isNullForString(response)) {
                    UIHelper.showToast("数据出错");
                    return;
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }


    /**
     * 显示试卷要求
     *
     * @param testId
     * @param arrangementId
     * @param userId
     */
    public void showDialog(final ExamineRequireBean bean, final String testId, final String arrangementId, final
    String userId, final CourseInfoItemBean.DataDTO.ChildrenDTO infobean) {


        // Builds the requirement dialog for a test-like row: deadline, attempts used and allowed,
        // scoring strategy, score and answer status, then sets up the single action button. The
        // view is inflated and filled before the mobile check, so when allowMobileFlag is 0 the
        // toast is shown and no dialog, course log or button handler follows.
        View popView = View.inflate(mContext, R.layout.dialog_exmation, null);
        LinearLayout ll_parent = popView.findViewById(R.id.ll_parent);
        AutoUtils.auto(popView);
        TextView tv_finish_time = popView.findViewById(R.id.tv_finish_time);
        TextView tv_answer_times = popView.findViewById(R.id.tv_answer_times);
        TextView tv_sum_score = popView.findViewById(R.id.tv_sum_score);
        TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
        final TextView tv_submit = popView.findViewById(R.id.tv_submit);
        TextView tv_answer_type = popView.findViewById(R.id.tv_answer_type);

        TextView tv_answer_statue = popView.findViewById(R.id.tv_answer_statue);
        LinearLayout ll_answer_state = popView.findViewById(R.id.ll_answer_state);


        // The deadline turns red once testOverFlag is 1.
        tv_finish_time.setText("" + bean.getData().getTestDeadline());
        if (bean.getData().getTestOverFlag() == 1) {//已过结束时间
            tv_finish_time.setTextColor(Color.parseColor("#ff0000"));
        } else {
            tv_finish_time.setTextColor(Color.parseColor("#333333"));
        }


        // Shown as finished over total; for example, one of three attempts used reads "1/3", with
        // the 1 in blue.
        tv_answer_times.setText(Html.fromHtml("允许作答次数: <font color=\"#3875FB\">" +
                bean.getData().getFinishedTimes() + "</font>/" + bean.getData().getTotalTimes()));

        tv_sum_score.setTextColor(Color.parseColor("#333333"));

        // The scoring strategy line is hidden when totalTimes is exactly 1 and shown for any other
        // count.
        if (bean.getData().getTotalTimes() != 1) {
            tv_answer_type.setText("        计分方式: " + bean.getData().getScoreStrategyValue());
            tv_answer_type.setVisibility(View.VISIBLE);
        } else
            tv_answer_type.setVisibility(View.GONE);

        // Rows whose pureObjectiveFlag is 1 always show studentScore/testScore. Others show "未公布"
        // in red while scorePublishFlag is 0.
        if (bean.getData().getPureObjectiveFlag() == 1) {//客观题
            tv_sum_score.setText(Html.fromHtml("<font color=\"#3875FB\">" + bean.getData().getStudentScore() +
                    "</font>/" + bean.getData().getTestScore()));
        } else {
            if (bean.getData().getScorePublishFlag() == 0) {
                tv_sum_score.setText("未公布");
                tv_sum_score.setTextColor(Color.parseColor("#ff0000"));
            } else {
                tv_sum_score.setText(Html.fromHtml("<font color=\"#3875FB\">" + bean.getData().getStudentScore() +
                        "</font>/" + bean.getData().getTestScore()));
            }
        }

        // The action button starts hidden. Two later checks may reveal it, and when both apply the
        // second one sets the final label.
        tv_submit.setVisibility(View.GONE);

        tv_answer_statue.setText("" + bean.getData().getAnswerStatusValue());
        // After the deadline the answer status line appears, red while answerStatus is 0. Before
        // the deadline the status line is hidden, and "作答" is offered only while finishedTimes is
        // below totalTimes and missFlag is 0.
        if (bean.getData().getTestOverFlag() == 1) {//已过结束时间
            ll_answer_state.setVisibility(View.VISIBLE);

            if (bean.getData().getAnswerStatus() == 0) {//未批改
                tv_answer_statue.setTextColor(Color.parseColor("#ff0000"));
            } else {
                tv_answer_statue.setTextColor(Color.parseColor("#333333"));
            }

        } else {
            ll_answer_state.setVisibility(View.GONE);
            //在结束时间之前
            if (bean.getData().getFinishedTimes() < bean.getData().getTotalTimes()) {

                if (bean.getData().getMissFlag() == 0) {
                    tv_submit.setVisibility(View.VISIBLE);
                    tv_submit.setText("作答");
                }


            }
        }


        // answerStatus 1 with at least one finished attempt switches the button to "查看" on either
        // side of the deadline. Example: totalTimes 3, finishedTimes 1, answerStatus 1, missFlag
        // 0, deadline not passed: the first check sets "作答", this one replaces it with "查看", so
        // the dialog offers no new attempt.
        if (bean.getData().getAnswerStatus() == 1 && bean.getData().getFinishedTimes() >= 1) {
            if (bean.getData().getMissFlag() == 0) {
                tv_submit.setText("查看");
                tv_submit.setVisibility(View.VISIBLE);
            }

        }


        if (bean.getData().getAllowMobileFlag() == 0) {//不支持移动端考试
            UIHelper.showToast("APP只支持" +
                    "单选、多选、判断、问答，请到PC端作答");
            return;
        }

        NetLogUtils.sendCourseLog(teachingArrangementId, collegeId, courseID, mTeachClassId);//试卷

        // The content width is AutoUtils' scaled size for 620 layout units, and the content is the
        // view filled above.
        final DialogPlus dialog = DialogPlus.newDialog(mContext).setContentWidth(AutoUtils.getPercentWidthSize
                (620)).setContentHolder(new com.orhanobut.dialogplus.ViewHolder(popView)).setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.drawable.shape_pop_whtie_bg).create();
        dialog.show();


        tv_cancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The action depends on the button's label. "作答" starts an attempt through
        // SendStartRequest, passing the attempts used so far, and logs the visit only when
        // finishedTimes is below 1. Any other label opens ExamineActivity for review (isShow true)
        // with no candidate id. Either way the dialog closes at once, before the start request
        // answers.
        tv_submit.setOnClickListener(new View.OnClickListener() {//作答
            @Override
            public void onClick(View v) {

                if (!UIHelper.isFastClick())
                    return;
                if (tv_submit.getText().toString().equals("作答")) {
                    SendStartRequest(testId, arrangementId, userId, infobean, bean.getData().getFinishedTimes());

                    if (bean.getData().getFinishedTimes() < 1)
                        sendAddLogRequest(infobean);
                } else {
                    Intent intent = new Intent(mContext, ExamineActivity.class);
                    intent.putExtra("teacherID", teacherId);
                    intent.putExtra("arrangementId", arrangementId);
                    intent.putExtra("bean", infobean);
                    intent.putExtra("isShow", true);
                    intent.putExtra("finishTimes", bean.getData().getFinishedTimes());
                    intent.putExtra("courseID", courseID);
                    mContext.startActivity(intent);
                }
                dialog.dismiss();


            }
        });

        tv_sum_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 获取试卷需作答
     *
     * @param testId
     * @param arrangementId
     * @param userID
     */
    public void SendTestRequest(final String testId, final String arrangementId, final String userID, final
    CourseInfoItemBean.DataDTO.ChildrenDTO bean) {
        // Asks for the test's requirements for this user and arrangement. On a parsed reply it
        // passes them to showDialog together with the ids and the row, so the dialog's button can
        // start or review the attempt.
        NeuNetworkRequest.getThis().getExaminationRequire(testId, arrangementId, userID, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                // An unreadable requirement response opens no dialog.
                ExamineRequireBean requireBean = CacheManager.parserObjectByJson(response, ExamineRequireBean.class);
                if (requireBean != null) {
                    showDialog(requireBean, testId, arrangementId, userID, bean);
                }
            }

            @Override
            public void fail(String msg) {
                super.fail(msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as JSON for a server message. If it parses, that
                // message is shown as a toast; otherwise nothing is shown beyond what
                // super.onError does.
                CommonDealBean dealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (dealBean != null)
                    UIHelper.showToast("" + dealBean.message);
            }
        });
    }

    /**
     * 开始考试
     *
     * @param testId
     * @param arrangementId
     * @param userID
     * @param finishTimes
     */
    public void SendStartRequest(final String testId, final String arrangementId, final String userID, final
    CourseInfoItemBean.DataDTO.ChildrenDTO infobean, final int finishTimes) {
        // Starts an attempt and opens ExamineActivity in answer mode (isShow false) with the
        // candidate id from the reply, the testId and the number of attempts already used. A reply
        // that does not parse opens nothing, and fail shows the server message as a toast.
        NeuNetworkRequest.getThis().getExaminationStart(testId, arrangementId, userID, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                ExamineStartBean bean = CacheManager.parserObjectByJson(response, ExamineStartBean.class);
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ExamineActivity.class);
                intent.putExtra("teacherID", teacherId);
                intent.putExtra("candidateId", bean.getData());
                intent.putExtra("arrangementId", arrangementId);
                intent.putExtra("bean", infobean);
                intent.putExtra("finishTimes", finishTimes);
                intent.putExtra("isShow", false);
                intent.putExtra("courseID", courseID);
                intent.putExtra("testId", testId);
                mContext.startActivity(intent);
            }

            @Override
            public void fail(String msg) {
                super.fail(msg);
                UIHelper.showToast("" + msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean dealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (dealBean != null)
                    UIHelper.showToast("" + dealBean.message);
            }
        });
    }

    // A list drops its adapter when it gets the next one or leaves the window, and takes it up
    // again when it comes back.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // The constructor has already registered the adapter, so the first attach finds it
        // registered. The check matters because greenrobot EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // Each observer removal drops the subscription, so while the list is detached the handlers
        // below miss events, and rows show no such changes until they happen again after the list
        // reattaches.
        EventBus.getDefault().unregister(this);
    }

    /**
     * mMethod picks the key and the change. 1 matches rows by id and applies state 1 (learningTime
     * "1", so a state-0 row reads as in progress) or state 2 (learned). 2 matches by testId and
     * closes the row (resState 3). 3 matches by testId and marks it learned. At most one row
     * changes, and the list redraws even when nothing matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnExamineProcessState event) {//状态
        if (event.mMethod == 1) {
            for (CourseInfoItemBean.DataDTO.ChildrenDTO bean : mBean) {
                // A matching row whose event state is neither 1 nor 2 is left alone, and the scan
                // goes on.
                if (!bean.getId().equals(event.id))
                    continue;
                if (event.state == 1) {
                    bean.setLearningTime("1");
                    break;
                }
                if (event.state == 2) {//已完成
                    bean.setLearningState(1);
                    break;
                }

            }
            notifyDataSetChanged();
        }
        if (event.mMethod == 2) {
            for (CourseInfoItemBean.DataDTO.ChildrenDTO bean : mBean) {
                if (bean.getTestId().equals(event.id)) {
                    bean.setResState(3);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        if (event.mMethod == 3) {
            for (CourseInfoItemBean.DataDTO.ChildrenDTO bean : mBean) {
                if (bean.getTestId().equals(event.id)) {
                    bean.setLearningState(1);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NeuPicEvent event) {
        // Only mMethod 1 is handled: it stores the event's state and redraws.
        if (event.mMethod == 1) {
            currentState = event.state;
            notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoEvent event) {
        // mMethod 1 marks the matching row learned (jd_01 badge). mMethod 2 sets its learningTime
        // to "1", which changes a state-0 type 1 or 2 row from jd_03 to jd_02. A redraw follows
        // the match and another follows the loop, so an unknown id still causes a redraw.
        if (event.mMethod == 1) {//阅读完成
            for (CourseInfoItemBean.DataDTO.ChildrenDTO bean : mBean) {
                if (bean.getId().equals(event.id)) {
                    bean.setLearningState(1);
                    notifyDataSetChanged();
                    break;
                }
            }
            notifyDataSetChanged();
        } else if (event.mMethod == 2) {//视频播放完成
            for (CourseInfoItemBean.DataDTO.ChildrenDTO bean : mBean) {
                if (bean.getId().equals(event.id)) {
                    bean.setLearningTime("1");
                    notifyDataSetChanged();
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Hands the URL to an outside app through a chooser. resolveActivity checks that some app
     * handles ACTION_VIEW for it; if none does, a toast built on the application context asks the
     * user to install a browser.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);   //调起外部系统功能
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
