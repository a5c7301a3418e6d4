/*
 * Turns a "year-month-day hour:minute" string into a short relative label by comparing its parts
 * with the device clock. Within the current hour it shows minutes ago, and for other hours today
 * it shows a time-of-day label. The previous day in the same month gets "昨天" plus that label,
 * earlier dates this year get month and day plus the label, and other years get the input
 * unchanged. timeZone supplies the time-of-day label.
 */
package com.valdadex.hospital.util;

import java.util.Calendar;

public class ImTimeUtils {

    public static String getTime(String timeStr){

        // The input needs a space followed by hour:minute, and a date with at least three '-'
        // parts. Extra fields such as seconds are ignored, and non-numeric parts throw
        // NumberFormatException.
        String[] split1 = timeStr.split(" ");

        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;

        if (split1.length>0){

            String[] split = split1[0].split("-");

            for (int i = 0; i < split.length; i++) {
                year = Integer.valueOf(split[0]);
                month = Integer.valueOf(split[1]);
                day = Integer.valueOf(split[2]);

            }
            String[] split2 = split1[1].split(":");

            for (int i = 0; i < split2.length; i++) {
                hour = Integer.valueOf(split2[0]);
                minute = Integer.valueOf(split2[1]);
            }
        }

        Calendar cal = Calendar.getInstance();
        int realYear = cal.get(Calendar.YEAR);
        int realMonth = cal.get(Calendar.MONTH) + 1;
        int realDay = cal.get(Calendar.DAY_OF_MONTH);
        int realHour = cal.get(Calendar.HOUR_OF_DAY);
        int realMinute = cal.get(Calendar.MINUTE);
        cal.get(Calendar.SECOND);
        cal.get(Calendar.DAY_OF_WEEK);

        if (year==realYear && month==realMonth && day==realDay){

            if (hour ==realHour){

                // A difference of 0 or 1 minute gives "刚刚". For example, 14:30 read at 14:42 gives
                // "12分钟前".
                if(minute!=realMinute){
                    if ((realMinute-minute)==1){
                        return "刚刚";
                    }
                    return (realMinute-minute)+"分钟前";
                }else {
                    return "刚刚";
                }
            }else {
                return timeZone(hour,minute);


            }

        }else if (year==realYear && month==realMonth && realDay-day==1){

            // Only the previous day in the same month counts as yesterday, so the last day of the
            // previous month falls to the month-day form.
            return "昨天"+" "+timeZone(hour,minute);

        }else if (year==realYear ){
            return month+"月"+day+"日"+" "+timeZone(hour,minute);
        }

        // Dates in other years return the input string as given.
        return timeStr;

    }


    /**
     * Buckets the hour: up to 6 is 凌晨, 7-8 早上, 9-11 上午, 12 中午, 13-17 下午, 18-19 傍晚, and above 19
     * 晚上. The hour and minute follow with no zero padding, so (14, 5) gives "下午14:5".
     */
    public static String timeZone(int hour,int minute){
        if (hour<=6){
            return "凌晨"+hour+":"+minute;
        }else if (hour>6 && hour<=8){
            return "早上"+hour+":"+minute;
        }else if (hour>8 && hour<=11){
            return "上午"+hour+":"+minute;
        }else if (hour>11 && hour<=12){
            return "中午"+hour+":"+minute;
        }else if (hour>12 && hour<=17){
            return  "下午"+hour+":"+minute;
        }else if (hour>17 && hour<=19){
            return "傍晚"+hour+":"+minute;
        }

        else if (hour>19){
            return  "晚上"+hour+":"+minute;
        }
        return null;
    }


}
