/*
 * Keeps device and user fields as shared static state and provides static logging entry points.
 * The four- and five-argument log overloads forward to the six-argument one with the action type
 * "TrackBtn"; the four-argument one passes a null status. checkStaticVariable fills the static
 * fields from the device and from stored preferences.
 */
package cn.com.raltelix.mamacare.log;

import android.content.Context;
import android.os.Build;

import cn.com.raltelix.mamacare.FacePergnant;

import grandroid.data.DataAgent;
import grandroid.phone.PhoneUtil;

import java.text.SimpleDateFormat;

/**
 * 日志打点器
 */
public class RaltelixLogger {
	public static String DEVICE_ID="";			//设备id
	public static String PHONE_FIRM="";			//手机品牌
	public static String PHONE_OS="";			//操作系统
	public static String BUNDLE="";				//婴儿出生日期 yyyy-MM-dd
	public static String MEMBER_ID="";			//会员id 手机号
	public static SimpleDateFormat FORMATER=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
//-------------------------------- static define --------------------------------

	@Deprecated
	public static void checkStaticVariable(Context cc){
		// Each group is filled only while it is still empty, so the device is read on the first
		// call and later calls skip that step.
		if(DEVICE_ID.equals("")){
			FacePergnant.logd("at checkStaticVariable");
			DEVICE_ID=PhoneUtil.getDeviceID(cc);
			PHONE_FIRM=Build.BRAND;
			PHONE_OS="Android "+Build.VERSION.RELEASE;
		}
		if(BUNDLE.equals("")){
			DataAgent da=new DataAgent(cc);
			// USER_BORN_TIME is parsed as epoch milliseconds and formatted as yyyy-MM-dd. A
			// non-numeric value makes Long.valueOf throw NumberFormatException. While the
			// preference is missing, BUNDLE stays empty and this lookup is repeated on every call.
			if(!da.getPreference("USER_BORN_TIME","").equals("")){
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				BUNDLE=sdf.format(Long.valueOf(da.getPreference("USER_BORN_TIME")));
			}
		}
		if(MEMBER_ID.equals("")){
			DataAgent da=new DataAgent(cc);
			// While USER_PHONE is unset, MEMBER_ID stays empty and the preference is read again on
			// the next call.
			if(!da.getPreference("USER_PHONE","").equals("")){
				MEMBER_ID=da.getPreference("USER_PHONE");
			}
		}
	}
	
	public static void log(Context cc,String formName, String btnName, String driverItem){
		log(cc, formName, btnName, "TrackBtn",driverItem,null);
	}
	
	public static void log(Context cc,String formName, String btnName, String driverItem,Long status){
		log(cc, formName, btnName, "TrackBtn",driverItem,status);
	}
	
	public static void logBMIResult(Context cc,String week,int result){

	}
	
	public static void log(Context cc,String formName, String btnName,
			String actionType, String driverItem,Long status){

	}
	
	/**
	 * 周数营养素摄入记录(过程统计)
	 */
	public static void logWeekReport(Context cc,String week,float yesuan,float dha,
			float gai,float danbaizhi,float tie,float kaluli){

	}

}
