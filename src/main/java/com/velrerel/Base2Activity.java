package com.velrerel;

import android.app.Activity;

/**
 * 启动页与引导页的基类：不带加载框，由页面自己处理窗口样式
 */
public class Base2Activity extends Activity {
}
