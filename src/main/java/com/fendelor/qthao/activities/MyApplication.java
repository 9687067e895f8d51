/*
 * Application subclass that initialises ShareSDK once per process. It keeps static handles to
 * itself and to its application context. It holds process-wide static values such as the device
 * id. It also resolves a device identifier through a chain of fallbacks and reads the Wi-Fi MAC
 * address.
 */
package com.fendelor.qthao.activities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.sharesdk.framework.ShareSDK;

import com.fendelor.qthao.utils.DeviceUuidFactory;

public class MyApplication extends Application{

	private static MyApplication instance;
	private SharedPreferences sp;
	private static Context mContext;
	
	/**
	 * These static values start empty and are shared by any class in the process; getDeviceId_2 is
	 * the method here that writes DEVICEID.
	 */
	public static String SESSIONID = "";
	public static String USERID = "";
	public static String TOKENID = "";

	public static String DEVICEID = "";


	public static boolean is_can_download_pic = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		// instance and mContext are only set here, so appInstance and getContext return null if
		// they are called before the Application has been created.
		instance=this;
		mContext=getApplicationContext();
	}

	public static synchronized MyApplication appInstance() {
		return instance;
	}

	
	
	
	
	 public static Context getContext() {
		 return mContext;
		 }
	 

	/**获取设备码**/
	public String getDeviceId_2(){
		TelephonyManager  tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			DEVICEID = tm.getDeviceId();
			// Each source is kept only if it is non-null and does not match ^0*$ (empty or all
			// zeros); otherwise the next source is tried in order: telephony device id, SIM
			// serial, ANDROID_ID (also rejected when it equals one fixed value), Build.SERIAL, and
			// finally a UUID from DeviceUuidFactory.
			if(DEVICEID==null||DEVICEID.matches("^0*$")){
			 DEVICEID = tm.getSimSerialNumber();
			 if(DEVICEID==null||DEVICEID.matches("^0*$")){
			  DEVICEID = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			  if(DEVICEID==null||DEVICEID.matches("^0*$")||DEVICEID.equals("9774d56d682e549c")){
				  
				  DEVICEID = Build.SERIAL;
				  if(DEVICEID==null||DEVICEID.matches("^0*$")){
					  DEVICEID = new DeviceUuidFactory(this).getDeviceUuid().toString();
				  }
				  
				 
			   
			   }
			 }
		}
		return DEVICEID;
	}

	/**
	 * 获取设备当前网络MAC地址
	 */
	public String getMac() {
		WifiManager wifimanage = (WifiManager) getSystemService(WIFI_SERVICE);// 获取WifiManager  
		// A missing WifiManager or missing connection info gives an empty string instead of null.
		WifiInfo wifiinfo= (wifimanage ==null)?null:wifimanage.getConnectionInfo();  
	    return (wifiinfo==null)?"":wifiinfo.getMacAddress();  
	}	
	
	
}
