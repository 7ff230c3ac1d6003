/*
 * Gathers app-wide constants (debug and offline flags, database names, string keys for user and
 * nutrient data, display colors) together with the pregnancy date arithmetic. getPregnantStartDay
 * steps back 280 days from a due date. getPregnantDays counts whole local calendar days from a
 * start timestamp to today, and getPregnantWeek and getPregnantDayOfWeek split such a count into a
 * 1-based week and a 0–6 day index. All members are static, and the methods keep no state between
 * calls.
 */
package cn.com.raltelix.mamacare;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Config {
	
	/**
	 * Reads false, because DEBUG is a compile-time constant and its value is inlined here even
	 * though it is declared further down. LOG itself is not final and can be switched at runtime.
	 */
	public static boolean LOG = Config.DEBUG;//log输出接口
	
	public static final String TITLE = "惠有好孕";
	public static final String TAG = "Weyth";
	public static final boolean DEBUG = false;//是否debug模式
	public static final boolean OFFLINE = false;//离线模式，不请求网络
	public static final String DB_NAME = "Weyth";
	public static final String DB_NAME_IMAGE = "WeythImage";
	public static final String DB_NAME_CITY = "province";
	public static final String DB_NAME_FOOD = "food";
	
	public static final int DRAWABLE_DESIGN_WIDTH = 640;//设计图标宽度
	
	public static String FILE_PATH_IMAGE = "";
	public static String FILE_PATH_MUSIC = "";

	public static final String PERGNANT_TIME = "PERGNANT_TIME";//怀孕时间 long
	
	public static int RESEND_COUNTER = 0;
	
	/**
	 * Resolves to 120 while DEBUG is false. As a compile-time constant it is inlined into callers,
	 * so changing DEBUG means recompiling them.
	 */
	public static final int COUNTER_SECONDS = DEBUG ? 10 : 120;//登录倒计时时间
	
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_PHONE = "USER_PHONE";
	
	public static final String USER_START_TIME = "USER_START_TIME";//记录第一次登录的时间  long
	public static final String USER_LAST_DAY = "USER_LAST_DAY";//判断是否第二天了
	public static final String USER_LAST_WEEK = "USER_LAST_WEEK";//判断是否第二周了
	public static final String USER_RECORD_DAY = "USER_ROCORD_DAY";//统计使用app的天数
	
	public static final String USER_LOCATION_PROVINCE = "USER_LOCATION_PROVINCE";//省份
	public static final String USER_LOCATION_CITY = "USER_LOCATION_CITY";//城市
	
	public static final String USER_WEIGHT_TYPE = "USER_WEIGHT_TYPE";//kg/s
	public static final String USER_WEIGHT = "USER_WEIGHT";//体重
	public static final String USER_WEIGHT_START = "USER_WEIGHT_START";//起始体重
	public static final String USER_HEIGH = "USER_HEIGH";//身高
	public static final String USER_BMI = "USER_BMI";//体质指数
	
	public static final String USER_PRO = "USER_PRO";//蛋白质
	public static final String USER_PRO_PERCENT = "USER_PRO_PERCENT";
	public static final String USER_BC = "USER_BC";//泛酸--也就是"维生素B5"
	public static final String USER_BC_PERCENT = "USER_BC_PERCENT";
	public static final String USER_DHA = "USER_DHA";//DHA
	public static final String USER_DHA_PERCENT = "USER_DHA_PERCENT";
	public static final String USER_FE = "USER_FE";//铁元素
	public static final String USER_FE_PERCENT = "USER_FE_PERCENT";
	public static final String USER_CA = "USER_CA";//钙元素
	public static final String USER_CA_PERCENT = "USER_CA_PERCENT";
	public static final String USER_CAL = "USER_CAL";
	public static final String USER_CAL_PERCENT = "USER_CAL_PERCENT";
	
	public static final String PERIODIC_PRO = "PERIODIC_PRO";//蛋白质
	public static final String PERIODIC_PRO_PERCENT = "PERIODIC_PRO_PERCENT";
	public static final String PERIODIC_BC = "PERIODIC_BC";//泛酸--也就是"维生素B5"
	public static final String PERIODIC_BC_PERCENT = "PERIODIC_BC_PERCENT";
	public static final String PERIODIC_DHA = "PERIODIC_DHA";//DHA
	public static final String PERIODIC_DHA_PERCENT = "PERIODIC_DHA_PERCENT";
	public static final String PERIODIC_FE = "PERIODIC_FE";//铁元素
	public static final String PERIODIC_FE_PERCENT = "PERIODIC_FE_PERCENT";
	public static final String PERIODIC_CA = "PERIODIC_CA";//钙元素
	public static final String PERIODIC_CA_PERCENT = "PERIODIC_CA_PERCENT";
	public static final String PERIODIC_CAL = "PERIODIC_CAL";
	public static final String PERIODIC_CAL_PERCENT = "PERIODIC_CAL_PERCENT";
	
	public static final String USER_BORN_TIME = "USER_BORN_TIME";//设置时间
	public static final String USER_BORN_TIME_STRING = "USER_BORN_TIME_STRING";//设置日期
	
	public static final String USER_ALARM_WEEK = "USER_ALARM_WEEK";//7位 若有打开为true
	public static final String USER_ALARM_DAILY = "USER_ALARM_DAILY";//日报提醒 boolean
	public static final String USER_ALARM_NUTRITIOUS = "USER_ALARM_NUTRITIOUS";//营养信息推送 boolean
	public static final String USER_ALARM_WEIGHT = "USER_ALARM_WEIGHT";//体重提醒 boolean
	public static final String USER_ALARM_WALK = "USER_ALARM_WALK";//每天走步 boolean
	
	public static final int COLOR_PINK = Color.rgb(255, 95, 118);
	public static final int COLOR_BROWN = Color.rgb(88, 89, 92);
	public static final int COLOR_DARK_GREY = Color.rgb(102, 102, 102);
	public static final int COLOR_TEXT = Color.rgb(128, 128, 128);
	public static final int COLOR_GREY = Color.rgb(153, 153, 153);
	public static final int COLOR_LIGHT_GREY = Color.rgb(195, 195, 195);
	
	public static final int COLOR_LINE_MAX = Color.rgb(237, 23, 86);//白色线-最大值用此值
	public static final int COLOR_LINE_MIN = Color.rgb(204, 204, 164);//白色线-非最大值用此值
	public static final int COLOR_LINE = Color.rgb(255, 231, 234);
	
	public static final int COLOR_ORANGE = Color.rgb(255, 151, 0);
	public static final int COLOR_GREEN = Color.rgb(57, 181, 74);
	
	public static final int COLOR_PERIODIC_BC = Color.rgb(156, 239, 175);//泛酸的颜色
	public static final int COLOR_PERIODIC_DHA = Color.rgb(91, 189, 244);//DHA
	public static final int COLOR_PERIODIC_CA = Color.rgb(224, 197, 157);//钙
	public static final int COLOR_PERIODIC_PRO = Color.rgb(196, 156, 239);//蛋白质
	public static final int COLOR_PERIODIC_FE = Color.rgb(252, 238, 33);//铁
	public static final int COLOR_PERIODIC_CAL = Color.rgb(238, 64, 53);//热量
	
	public static final int COLOR_DARK_RED = Color.rgb(169, 39, 45);//今日推荐标签
	
	public static final int ADD_DISH = 1234;//增加吃的东西

	public static Calendar getPregnantStartDay(long birthday) {//获得开始怀孕的那天日期
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(birthday);
		// A negative day count makes Calendar roll back across month and year boundaries while
		// keeping the time of day, in the default time zone.
		c.add(Calendar.DAY_OF_MONTH, -280);
		return c;
	}
	
	public static int getPregnantWeek(long startTime) {//通过开始怀孕的那天日期获得他怀孕的周数
		// Days 1–7 give week 1 and days 8–14 give week 2; for example, 15 days gives (15 - 1) / 7
		// + 1 = 3. A count of 0 also gives week 1, because Java integer division truncates -1 / 7
		// to 0.
		return (getPregnantDays(startTime) - 1) / 7 + 1;
	}
	
	public static int getPregnantDayOfWeek(int pregnantDays) {//获得这一周的哪一天，用 0 ~ 6
		// Day 1 maps to 0, day 7 to 6, and day 8 back to 0. A count of 0 yields -1, because Java's
		// remainder keeps the sign of the dividend.
		return (pregnantDays - 1) % 7;
	}
	
	/**
	 * Returns 0 when startTime falls on today's local date and 1 on the next day. Both ends are
	 * compared by date only, in the default time zone.
	 */
	public static int getPregnantDays(long startTime) {//通过开始怀孕的那天日期获得他怀孕的总天数
		Calendar day0 = Calendar.getInstance();
		day0.setTimeInMillis(startTime);
		// A new formatter is made on each call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// Formatting and then parsing with Date(String) drops the time of day, leaving two local
		// midnights. Half a day is added before the division cuts the result to whole days, so a
		// span that gained or lost a daylight-saving hour still counts its days.
		long diffDay = (new Date(sdf.format(new Date())).getTime() + 1000 * 60 * 60 * 12 - new Date(sdf.format(day0.getTime())).getTime())/(1000 * 60 * 60 * 24);
		// For a start date in the future, the half-day offset and truncation toward zero shift the
		// count. One day ahead gives (-24 + 12) / 24 hours = 0, and two days ahead gives -36 / 24
		// = -1.
		return (int) diffDay;
	}
	
}
