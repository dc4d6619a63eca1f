package com.dortaro.se.module.home;

import com.dortaro.se.base.BaseActivity;

public class QRLoginActivity extends BaseActivity {
}
