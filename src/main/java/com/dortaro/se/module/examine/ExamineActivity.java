package com.dortaro.se.module.examine;

import com.dortaro.se.base.BaseActivity;

public class ExamineActivity extends BaseActivity {
}
