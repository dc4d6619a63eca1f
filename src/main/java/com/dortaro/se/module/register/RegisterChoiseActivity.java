package com.dortaro.se.module.register;

import com.dortaro.se.base.BaseActivity;

public class RegisterChoiseActivity extends BaseActivity {
}
