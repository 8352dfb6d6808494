/*
 * Converts between millisecond timestamps, "yyyy-MM-dd HH:mm:ss" strings and ages, and formats
 * second counts as clock text. getCurrentTime, stampToUtc and getInterval share one pattern, so
 * their strings can feed getInterval. secToTime relies on unitFormat for two-digit fields. Every
 * SimpleDateFormat here uses the device's default time zone and locale.
 */
package com.symera.balance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理时间格式等等
 */

public class DateUtil {
    /**
     * 把毫秒转换成格式时间字符串
     *
     * @param millis 毫秒
     * @return 年月日 时分秒
     */
    public static String stampToUtc(long millis) {
        // The formatter is created per call, so concurrent callers share no mutable state.
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(millis));
    }

    /**
     * 把字符串转换为毫秒
     *
     * @param date 指定字符串
     * @return 毫秒
     */
    public static long utcToStamp(String date) {
        // The pattern has no seconds, and parse reads only a leading match, so a "yyyy-MM-dd
        // HH:mm:ss" string from stampToUtc parses with its seconds ignored.
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, d is still null here, so this line throws NullPointerException.
        return d.getTime();
    }

    /**
     * 获取年龄
     *
     * @param bornDateStamp 出生时间毫秒数
     * @return 年龄
     */
    public static int getAge(long bornDateStamp) {
        Calendar cal = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        //注意，这个规则使用的是安卓手机时区设置。最好保证跟手机时区一致
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting and then parsing again drops the milliseconds from the birth time.
        String bornDate = df.format(new Date(bornDateStamp));
        int age = 0;
        try {
            Date d = df.parse(bornDate);
            if (d != null) {
                born.setTime(d);
                cal.setTime(new Date());
                // A birth moment later than now throws instead of returning a negative age.
                if (born.after(cal)) {
                    throw new IllegalArgumentException("年龄不能超过当前日期");
                }
                age = cal.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                // MONTH is 0-based, so month 2, day 10 gives 210, and against a birth value of 215
                // a year difference of 24 becomes 23.
                int nowMonthDay = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
                int bornMonthDay = born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH);
                System.out.println("nowMonthDay:" + nowMonthDay + " bornMonthDay:" + bornMonthDay);
                // The age is reduced by one while this year's month and day have not yet reached
                // the birth month and day.
                if (nowMonthDay < bornMonthDay) {
                    //当年的生日还没过，真实年纪-1
                    age -= 1;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * 获取当前时间: yyyy-MM-dd HH:mm:ss
     *
     * @return 当前时间
     */
    public static String getCurrentTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    /**
     * 获取两个时间之间相差的秒数
     */
    public static int getInterval(String beginTime,String endTime){
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 获得两个时间的毫秒时间差异
        try {
            // The result is negative when endTime is earlier than beginTime.
            long diff = simpleDateFormat.parse(endTime).getTime() - simpleDateFormat.parse(beginTime).getTime();
            return (int) (diff/1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Either string failing to parse yields 0, the same as equal times.
        return 0;
    }
    /**
     * 将秒转换成时钟格式的字符串
     *
     * @param second 秒
     * @return if less : 01:23 else: 09:01:59
     */
    public static String secToTime(int second) {
        String ret;
        if (second <= 0)
            return "00:00";
        else {
            // Under an hour gives mm:ss, e.g. 83 seconds gives minute 1, sec 23 and "01:23".
            int minute = second / 60;
            if (minute < 60) {
                int sec = second % 60;
                ret = unitFormat(minute) + ":" + unitFormat(sec);
            } else {    // min>=60
                // For 32519 seconds, minute 541 gives hour 9, minute 1 and second 32519 − 32400 −
                // 60 = 59, so "09:01:59".
                int hour = minute / 60;
                // Anything from 360000 seconds on is capped to keep the hour at two digits.
                if(hour > 99)   // it's impossible
                    return "99:59:59";
                minute = minute % 60;
                second = second - hour * 3600 - minute * 60;
                ret = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return ret;
    }

    public static String unitFormat(int i) {
        String retStr;
        // Only 0–9 gets a leading zero, and negatives and larger numbers print unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
