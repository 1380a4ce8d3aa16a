package com.obteria.sdk.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static long getCurTimeLong() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前系统时间
     * @param pattern        格式：yyyy-MM-dd HH:mm:ss
     * @return 系统时间
     */
    public static String getCurDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }


    /**
     * 时间戳返回传入的格式时间
     * @param timestamp 毫秒时间戳
     * @param pattern   格式：yyyy-MM-dd HH:mm:ss
     * @return 格式化后的时间
     */
    public static String getDateToString(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }


    /**
     * 传入字符串时间返回毫秒
     * @param s         传入字符串格式时间
     * @param patten    字符串格式：yyyy-MM-dd HH:mm:ss
     * @return 毫秒时间戳，解析失败时为当前时间
     */
    public static long getStringToDate(String s, String patten) {
        SimpleDateFormat sf = new SimpleDateFormat(patten);
        Date d = new Date();
        try {
            d = sf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }
}
