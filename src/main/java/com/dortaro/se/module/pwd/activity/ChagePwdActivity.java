package com.dortaro.se.module.pwd.activity;

import com.dortaro.se.base.BaseActivity;

public class ChagePwdActivity extends BaseActivity {
}
