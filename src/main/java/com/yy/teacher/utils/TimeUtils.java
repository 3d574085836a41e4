/*
 * Formats a second count as zero-padded clock text: 3725 gives 01:02:05, or 62:05 in minutes and
 * seconds, since minutes are not capped at 59.
 */
package com.yy.teacher.utils;

/**
 * 时长格式化
 */
public class TimeUtils {

    /**
     * 秒数转 时:分:秒，如 00:01:05
     */
    public static String setTimeFormat(int second) {
        return String.format("%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }

    /**
     * 秒数转 分:秒，如 01:05
     */
    public static String setVoiceFormat(int second) {
        return String.format("%02d:%02d", second / 60, second % 60);
    }
}
