package com.dortaro.se.module.discuss;

import com.dortaro.se.base.BaseActivity;

public class DiscussContentActivity extends BaseActivity {
}
