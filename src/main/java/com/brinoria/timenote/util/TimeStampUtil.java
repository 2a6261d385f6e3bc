/*
 * Formats the current time as a fourteen-digit year-to-second string in the default time zone,
 * building a new SimpleDateFormat on each call.
 */
package com.brinoria.timenote.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStampUtil {

    /**
     * 格式化当前时间
     * 传入参数为空
     */
    public static String formatCurrentTime() {
        //1.新建Date对象
        Date date = new Date();
        //2.确定时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        //3.应用时间格式转换时间
        return sdf.format(date);
    }
}
