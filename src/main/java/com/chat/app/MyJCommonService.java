package com.chat.app;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送通用服务，沿用 JCommonService 的默认实现。
 */
public class MyJCommonService extends JCommonService {
}
