package com.dortaro.se;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.dortaro.se.module.login.bean.UserBean;
import com.dortaro.se.module.video.VideoPlayerActivity;
import com.dortaro.se.module.video.widget.MyJzvdStd;
import com.dortaro.se.module.videoexamine.VideoExamineActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.Call;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in on loopback for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static int port;
    protected Backend server;

    @BeforeClass
    public static void pointAppAtServer() throws IOException {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        System.setProperty("se.server", "http://127.0.0.1:" + port);
    }

    @Before
    public void startServer() throws Exception {
        server = Backend.start(port);
        // The clock starts again with each test: the last tap of the test before must not block the first.
        Field lastClick = UIHelper.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, -1000L);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Screens are not destroyed between tests: the player's statics are let go as its screen would.
        Jzvd.releaseAllVideos();
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A handler that fails: the backend answers 500. */
    protected static final Backend.Handler SERVER_ERROR = r -> {
        throw new IllegalStateException("down");
    };

    /** Has the backend answer an API path with this handler (a body of JSON null reads as unparsable); gives the one it had. */
    @SuppressWarnings("unchecked")
    protected Backend.Handler answer(String path, Backend.Handler handler) throws ReflectiveOperationException {
        Field api = Backend.class.getDeclaredField("api");
        api.setAccessible(true);
        return ((java.util.Map<String, Backend.Handler>) api.get(server)).put(path, handler);
    }

    /** Taps the button that opens the picture picker and answers it with a small picture file. */
    protected static void pickPicture(Activity host, View button) throws IOException {
        File picture = File.createTempFile("pic", ".png");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        button.performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** Logs in through the backend and stores the user as the log-in screen does (consent given). */
    protected static void loginAs(String account, String password) {
        UserBean user = CacheManager.parserObjectByJson(
                send(h -> NeuNetworkRequest.getThis().getLogin(account, password, "1", h)), UserBean.class);
        user.setUserAuth(2);
        AccountHelper.updateUserCache(user);
        AccountHelper.saveLocalUser(account, password);
    }

    /** Sends a request as the app does and gives its answer, an error answer marked with a leading "!". */
    protected static String send(Consumer<MyHttpResponseHandler> request) {
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                answer.set(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                answer.set("!" + e.getMessage());
            }
        });
        waitUntil("answer", () -> answer.get() != null);
        return answer.get();
    }

    protected static void loginStudent() {
        loginAs("20230001", "Abc@1234");
    }

    /** Runs the main looper until the condition holds, letting answers from other threads arrive. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the progress dialog is closed and the list's spinner is finished. */
    protected static void spinnerEnded(RefreshLayout layout) {
        waitUntil("dialog and spinner ended", () -> {
            idleFor(100);
            return !ShadowDialog.getLatestDialog().isShowing() && layout.getState() == RefreshState.None;
        });
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static CourseInfoActivity openCourse(String name) {
        loginStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView courses = main.findViewById(R.id.lv_course);
        waitUntil("courses", () -> layout(main) && row(courses, R.id.tv_course_name, name) != null);
        row(courses, R.id.tv_course_name, name).findViewById(R.id.ll_parent).performClick();
        CourseInfoActivity page = Robolectric.buildActivity(CourseInfoActivity.class, started(main)).setup().get();
        ListView calendar = page.findViewById(R.id.lv_course_info);
        waitUntil("calendar", () -> layout(page) && calendar.getChildCount() > 0);
        return page;
    }

    /** Taps a calendar entry of the course page and gives its list of resources once that resource shows in it. */
    protected static ListView expand(CourseInfoActivity page, String entry, String resource) {
        ListView calendar = page.findViewById(R.id.lv_course_info);
        waitUntil("calendar", () -> row(calendar, R.id.tv_nameinfo, entry) != null);
        row(calendar, R.id.tv_nameinfo, entry).findViewById(R.id.ll_top).performClick();
        waitUntil("resources", () -> row(resources(page, entry), R.id.tv_knowledge, resource) != null);
        return resources(page, entry);
    }

    protected static ListView resources(CourseInfoActivity page, String entry) {
        return row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, entry).findViewById(R.id.lv_course_pre);
    }

    /** Taps a resource a second after any earlier tap (a faster tap is ignored). */
    protected static void tap(ListView resources, String name) {
        idleFor(1000);
        row(resources, R.id.tv_knowledge, name).findViewById(R.id.ll_parent).performClick();
    }

    /** Opens the first week's video lesson (120 s in every quality), the student having watched up to savedSecond. */
    protected VideoPlayerActivity openVideo(CourseInfoActivity page, int savedSecond) {
        for (String quality : new String[]{"240", "480", "720"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetWorkToolsClient.BaseImgURL + "media/lesson1-" + quality + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(120_000, 0));
        }
        if (!server.db().has("records")) {
            server.db().add("records", new JsonArray());
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", "1001");
        record.addProperty("resId", "RT1");
        record.addProperty("calendarId", "K1");
        record.addProperty("watchProgress", "" + savedSecond);
        record.addProperty("learningState", 0);
        server.db().getAsJsonArray("records").add(record);
        tap(expand(page, "第1周 函数与极限", "函数的概念（视频）"), "函数的概念（视频）");
        return Robolectric.buildActivity(VideoPlayerActivity.class, started(page)).setup().get();
    }

    /** Starts the player's media: gives it the surface Robolectric never makes, then its first video frame. */
    protected static MyJzvdStd play(MyJzvdStd player) {
        waitUntil("player", () -> player.mediaInterface != null && player.state == 1);
        player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        waitUntil("prepared", () -> player.state == 4);
        shadowOf(((JZMediaSystem) player.mediaInterface).mediaPlayer).invokeInfoListener(3, 0);
        waitUntil("playing", () -> player.state == 5);
        return player;
    }

    /** Taps an option of the question on a page of the in-video quiz. */
    protected static void choose(VideoExamineActivity quiz, int page, int option) {
        idleFor(1000);
        layout(quiz);
        ListView options = quiz.getSupportFragmentManager().findFragmentByTag("f" + page).getView().findViewById(R.id.lv_option);
        options.getChildAt(option).findViewById(R.id.ll_parent).performClick();
    }

    protected static boolean layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        return true;
    }

    protected static Intent started(Activity activity) {
        waitUntil("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the screen out, then the list row whose text view with that id shows the text, or null. */
    protected static View row(ViewGroup list, int id, String text) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null && text.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
