/*
 * Formats a millisecond timestamp as hour-minute-second text in the device's default time zone.
 */
package com.fendelor.qthao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/*将long 变量转换为字符串*/
	public static String getDateToString(long time){
		Date d=new Date(time);
		SimpleDateFormat sf=new SimpleDateFormat("HH-mm-ss");
		return sf.format(d);
	}
}
