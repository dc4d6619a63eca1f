/*
 * Home screen that switches among three fragments from a row of tab labels, and goes back to login
 * when told to log out. onCreate binds each tab's click to showTab and opens the first tab.
 * showTab builds one transaction that adds the chosen fragment on first use, shows it, hides the
 * others already added and recolors every tab. An EventBus subscription, registered in onCreate
 * and removed in onDestroy, receives OnBackEvent on the main thread.
 */
package com.dortaro.se;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.home.CourseFragment;
import com.dortaro.se.module.home.MineFragment;
import com.dortaro.se.module.home.NoticeFragment;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.utils.AccountHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：课程、消息、我的三个页签
 */
public class MainActivity extends BaseActivity {

    /**
     * Created once per activity and reused, so each fragment keeps its state between tab switches.
     * fragments[i] pairs with tabs[i], so both arrays must keep the same order and length.
     */
    private final Fragment[] fragments = {new CourseFragment(), new NoticeFragment(), new MineFragment()};
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initEmptyHead();
        EventBus.getDefault().register(this);
        tabs = new TextView[]{findViewById(R.id.tv_tab_course), findViewById(R.id.tv_tab_notice), findViewById(R.id.tv_tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    public void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example: showTab(1) with only fragment 0 added hides fragment 0, adds and then shows
        // fragment 1, skips fragment 2 and gives only tab 1 the selected color.
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.fl_content, fragments[i]);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(Color.parseColor(i == index ? "#406bf1" : "#333333"));
        }
        // commitNow applies the changes before returning, so isAdded() is already true on the next
        // call.
        transaction.commitNow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBackEvent event) {
        // 1：退出登录
        if (event.mMethod == 1) {
            // The stored user is cleared before login opens, and finish() removes this screen so
            // back does not return to it.
            AccountHelper.clearUser();
            openActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
