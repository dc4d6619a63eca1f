package com.dortaro.se.module.login.activity;

import com.dortaro.se.base.BaseActivity;

public class LoginActivity extends BaseActivity {
}
