package com.example.basekotlin;

/**
 * <p>Describe:全局变量类</p>
 */

public class Flag {
    //sp中缓存的登录信息
    public static final String CACHE_LOGIN_DATA = "CACHE_LOGIN_DATA";

    /**
     * Posted wrapped in BaseEventData over EventBus; the response converter posts REFRESH_LOGIN on
     * code 401 and JUMP_LOGIN on code 408.
     */
    public enum Event {//事件类型
        JUMP_LOGIN,                //跳转登录页事件
        REFRESH_LOGIN,             //刷新token登录事件
        WALK_LEVEL_DETAIL,         //大循环关卡详情
        WALK_LEVEL_PROBLEM,        //大循环关卡题目
        JUMP_CHAT,                //跳转聊天页事件
    }
}
