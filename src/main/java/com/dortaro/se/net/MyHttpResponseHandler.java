package com.dortaro.se.net;

/**
 * 大多数调用方使用的名字
 */
public class MyHttpResponseHandler extends MyHttpResponseHandler2 {
}
