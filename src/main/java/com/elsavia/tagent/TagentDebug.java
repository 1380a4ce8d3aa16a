package com.elsavia.tagent;

/**
 * 调试开关：打开后输出日志并记录监控计数。
 */
public class TagentDebug {

    public static boolean enabled = false;
}
