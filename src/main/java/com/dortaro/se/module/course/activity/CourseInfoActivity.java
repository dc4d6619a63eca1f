package com.dortaro.se.module.course.activity;

import com.dortaro.se.base.BaseActivity;

public class CourseInfoActivity extends BaseActivity {
}
