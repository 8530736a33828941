/*
 * Extends java.util.Date with parsing from pattern strings, output in several fixed patterns,
 * calendar field getters and in-place day, month and year arithmetic. Parsing and formatting build
 * a new SimpleDateFormat on each call, and calendar reads go through getCalendar, a default-zone
 * Calendar set to this instant. The add methods change this object and return it, so chained calls
 * add up. The year and month boundary getters build a yyyy-MM-dd string and parse it back into a
 * new DateTime at local midnight.
 */
package com.zenvovex.base;

import com.zenvovex.util.RegexUtils;
import com.zenvovex.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date扩展类（日期时间扩展类）
 */
public class DateTime extends Date {
	/**
	 * Used by stringToDate and toDate when they are given an empty pattern.
	 */
	public static final String	DEFAULT_DATETIME_PATTERN	= "yyyy-MM-dd HH:mm:ss";
	public static final String	DEFAULT_DATE_PATTERN		= "yyyy-MM-dd";
	   
	private static final long	serialVersionUID	= 34653584864589L;

	public DateTime() {
		super();
	}
	
	/**
	 * Copies only the millisecond value, so the add methods on this object leave the passed Date
	 * unchanged.
	 */
	public DateTime(Date date) {
		super (date.getTime());
	}
	
	/**
	 * Parsing goes through stringToDate, which makes slashes and dots in the input and in the
	 * pattern into dashes before it parses.
	 */
	public DateTime(String dateTime,String fmt) {
		super (stringToDate(dateTime,fmt).getTime());
	}
	
	/**
	 * 字符串转日期
	 * @param dateTimeStamp
	 * @param fmt
	 * @return
	 */
	private static Date stringToDate(String dateTimeStamp,String fmt){
		Date date = null;  
		
		// An empty input stops here with null, before the pattern is looked at.
		if(StringUtils.isEmpty(dateTimeStamp)){
			return null;
		}
		
		dateTimeStamp = StringUtils.trimToEmpty(dateTimeStamp);
		dateTimeStamp = dateTimeStamp.replace("/", "-");
		dateTimeStamp = dateTimeStamp.replace(".", "-");
		
		if(fmt.equals("")){
			fmt = DEFAULT_DATETIME_PATTERN;
		}
		// The pattern gets the same replacements as the input, so "yyyy/MM/dd" and "yyyy.MM.dd"
		// both become "yyyy-MM-dd" and still line up with the rewritten text.
		fmt = fmt.replace("/", "-").replace(".", "-");
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt);
		try {   
			// On a ParseException the stack trace is printed and date stays null.
			date = simpleDateFormat.parse(dateTimeStamp);   
		} catch (ParseException e) {   
			e.printStackTrace();   
		}  
		
		return date;
	}
	
	/**
	 * 日期字符串转日期
	 * @param datetimeStamp 日期时间字符串
	 * @param fmt 格式字符串
	 * @return
	 */
	public Date toDate(String datetimeStamp,String fmt) {
		// Unlike stringToDate, this leaves separators in the input and pattern as given, and it
		// reads no state of this object.
		Date date=null;
		if(StringUtils.isEmpty(datetimeStamp)){
			return null;
		}
		
		if(fmt.equals("")){
			fmt = DEFAULT_DATETIME_PATTERN;
		}
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt);   
		try {   
			date = simpleDateFormat.parse(datetimeStamp);   
		} catch (ParseException e) {   
			e.printStackTrace();   
		} 
		
		return date; 
	}
	
	/**
	 * 判断是否是日期字符串
	 * @param datetimeStr
	 * @return
	 */
	public boolean isDate(String datetimeStr){
		if(datetimeStr==null){
			return false;
		}
		if(RegexUtils.isDoubleByteChar(datetimeStr)){
			return false;
		}
		// Only these five lengths pass; 10 fits yyyy-MM-dd and 19 fits yyyy-MM-dd HH:mm:ss.
		if(datetimeStr.length()!=10 && datetimeStr.length()!=19 && datetimeStr.length()!=21 && datetimeStr.length()!=22 && datetimeStr.length()!=23){
			return false;
		}

		// Matches a year of 1 to 4 digits that is not all zeros, a month of 1 to 12 and a day,
		// with "/", "|" or "-" as separators. Days 1 to 28 always match. Lookbehinds allow 29 to
		// 31 by month, and allow February 29 only when the year passes the leap-year test. Nothing
		// after the day is checked here.
		String regexp = "^(?:[0-9]{1,4}(?<!^0?0?0?0))[/|-](?:0?[1-9]|1[0-2])[/|-](?:0?[1-9]|1[0-9]|2[0-8]|(?:(?<=[/|-](?:0?[13578]|1[02])[/|-])(?:29|3[01]))|(?:(?<=[/|-](?:0?[469]|11)[/|-])(?:29|30))|(?:(?<=(?:(?:[0-9]{0,2}(?!0?0)(?:[02468]?(?<![13579])[048]|[13579][26]))|(?:(?:[02468]?[048]|[13579][26])00))[/|-]0?2[/|-])(?:29)))";

		return RegexUtils.isString(datetimeStr,regexp );
	}
	
	/**
     * 日期转换为标准的日期格式(YYYY-MM-DD)
     */
    public String toShortDateString(){
    	return format("yyyy-MM-dd");
    }

    /**
     * 日期转换为标准的日期格式(YYYY-MM-DD)
     */
    public String getShortDateString(){
        return format("yyyy-MM-dd");
    }
    
    /**
     * 日期转换为标准的日期格式(YYYY-MM-DD hh:mm:ss)
     */
    public String toLongDateString(){
    	return format("yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * 日期转换为标准的日期格式(YYYY-MM-DD hh:mm:ss)
     */
    public String getLongDateString(){
    	return format("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 日期转换为标准的日期+时间格式(YYYYMMDDHHmmssSSS)
     */
    public String toDatetimeString(){
    	// Seventeen digits, ending in milliseconds.
    	return format("yyyyMMddHHmmssSSS");
    }
    
    /**
     * 日期转换为标准的日期+时间格式(YYYYMMDDHHmmssSSS)
     */
    public String getDatetimeString(){
    	return format("yyyyMMddHHmmssSSS");
    }
    
    /**
     * 日期转换为标准的日期格式(YYYYMMDD)
     */
    public String getDateString(){
        return format("yyyyMMdd");
    }
    
    /**
     * 日期转换为标准的时间格式(HHmmssSSS)
     */
    public String getTimeString(){
        return format("HHmmssSSS");
    }
    
    /**
     * 日历
     */
    public Calendar getCalendar(){
    	// Uses the default time zone and locale, like Date's own getters.
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(this);
    	return cal;
    }
	
	/**
	 * 计算几天后的日期
	 * @param days 天数
	 * @return
	 */
	public DateTime addDays(int days){
		Calendar time = getCalendar();
		time.clear();
		time.setTime(this);
		// getDate() gives the day of the month, and the lenient Calendar rolls overflow forward,
		// so day 30 plus 5 in a 30-day month lands on day 5 of the next month; negative values
		// roll back.
		time.set(Calendar.DATE,getDate()+days);
		// Changes this instance in place.
		this.setTime(time.getTime().getTime());
		return this;
	}
	
	/**
	 * 计算几个月后的日期
	 * @param months 月数
	 * @return
	 */
	public DateTime addMonths(int months){
		Calendar time = getCalendar();
		time.clear();
		time.setTime(this);
		// getMonth() is 0-based: index 10 plus 3 is 13, which rolls into index 1 of the next year.
		// A day past the new month's end also rolls forward, so the 31st moved into a 30-day month
		// becomes the 1st of the month after.
		time.set(Calendar.MONTH,getMonth()+months);
		this.setTime(time.getTime().getTime());
		return this;
	}

	/**
	 * 计算几年后的日期
	 * @param years 年数
	 * @return
	 */
	public DateTime addYears(int years){
		Calendar time = getCalendar();
		// February 29 moved into a non-leap year rolls to March 1.
		time.set(Calendar.YEAR, time.get(Calendar.YEAR)+years);
		this.setTime(time.getTime().getTime());
		return this;
	}

    /**
     * 转化为指定格式的日期字符串
     *
     * @param schema
     * @return 输出的指定日期格式（默认：yyyy-MM-dd）
     */
    public String format(String schema) {
    	// A null pattern falls back to the date-only pattern.
    	schema = (schema == null ? "yyyy-MM-dd" : schema);
		SimpleDateFormat sdf = new SimpleDateFormat(schema);

		return sdf.format(this);
    }
    
    /**
     * 获得GMT+8格式时间字符串
     * @return String -> EEE, dd MMM yyyy HH:mm:ss z
     */
    public String toChinaGMTString(){
        String schema = "EEE, dd MMM yyyy HH:mm:ss z";
        TimeZone cn = TimeZone.getTimeZone("GMT+8");
        Calendar cal = Calendar.getInstance(cn, Locale.ENGLISH);

        Calendar day = Calendar.getInstance(cn, Locale.ENGLISH);
        day.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        day.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        day.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));

        day.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, cal.get(Calendar.SECOND));

        // Names of days and months come out in English, and the zone comes from the GMT+8
        // calendar, so z prints GMT+08:00.
        SimpleDateFormat format = new SimpleDateFormat(schema, Locale.ENGLISH);
        format.setCalendar(day);
        return format.format(this);
    }
    
    /**
     * 大于指定日期判断
     * @param compareDate
     * @return
     */
    public boolean greaterThan(Date compareDate){
        // For equal instants, both this and lessThan return false.
        return this.compareTo(compareDate) > 0 ? true : false;
    }
    
    /**
     * 小于指定日期判断
     * @param compareDate
     * @return
     */
    public boolean lessThan(Date compareDate){
        return this.compareTo(compareDate) < 0 ? true : false;
    }

    /**
     * 获取年
     *
     * @return
     */
    public int getCalYear() {
		return getCalendar().get(Calendar.YEAR);
    }

    /**
     * 获取月份(一般)
     *
     * @return
     */
    public int getCalMonth() {
		// Calendar months are 0-based, so adding 1 gives 1 to 12.
		return getCalendar().get(Calendar.MONTH)+1;
    }

    /**
     * 获取月中的某一天
     *
     * @return
     */
    public int getCalMonthDay() {
		return getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前年份的第一天
     * @return
     */
    public DateTime getYearFirstDay(){
    	// Parsing the built string gives local midnight of the first day.
    	return new DateTime(this.getCalYear()+"-01-01","yyyy-MM-dd");
    }
    
    /**
     * 获取当前年份的最后一天
     * @return
     */
    public DateTime getYearLastDay(){
    	// getMonthDays(12) always gives 31.
    	return new DateTime(this.getCalYear()+"-12-"+this.getMonthDays(12),"yyyy-MM-dd");
    }
    
    /**
     * 获取当前年月的第一天
     * @return
     */
    public DateTime getMonthFirstDay(){
    	// The month is not zero-padded, for example "-3-01", which the lenient parse still
    	// accepts.
    	return new DateTime(this.getCalYear()+"-"+this.getCalMonth()+"-01","yyyy-MM-dd");
    }
    
    /**
     * 获取当前年月的最后一天
     * @return
     */
    public DateTime getMonthLastDay(){
    	return new DateTime(this.getCalYear()+"-"+this.getCalMonth()+"-"+this.getMonthDays(),"yyyy-MM-dd");
    }

    /**
     * 获取星期中的一天
     *
     * @return 星期日:0，星期一：1，。。。。。
     */
    public int getCalWeekDay() {
		// Sunday (1) maps to 0 and Saturday (7) maps to 6.
		return getCalendar().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 获取年份的第几天
     *
     * @return
     */
    public int getCalYearDay() {
		return getCalendar().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 获取当前月份共有多少天
     * @return
     */
    public int getMonthDays(){
    	return this.getMonthDays(this.getCalMonth());
    }
    
    /**
     * 获取指定月份的天数
     * @param month 月份数
     * @return
     */
    public int getMonthDays(int month){
    	int[] monthDays={31,28,31,30,31,30,31,31,30,31,30,31};
		// Gregorian rule: a year divisible by 4 is a leap year, except one divisible by 100 and
		// not by 400.
		if (this.getCalYear()%4==0 && (this.getCalYear()%100!=0 || this.getCalYear()%400==0)){
			monthDays[1]=29;
		}
		// Month must be 1 to 12, or the lookup throws ArrayIndexOutOfBoundsException; month 2
		// reads index 1.
		return monthDays[month-1];
    }
}
