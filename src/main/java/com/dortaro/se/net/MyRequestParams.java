package com.dortaro.se.net;

import java.util.HashMap;

/**
 * 请求参数，值可以是字符串或数字
 */
public class MyRequestParams extends HashMap<String, Object> {
}
