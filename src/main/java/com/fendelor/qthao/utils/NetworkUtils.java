/*
 * Classifies the device's current connectivity as none, Wi-Fi or mobile and answers connectivity
 * questions from that one result; it also sends xUtils HTTP requests. Each boolean helper calls
 * getNetworkState afresh, so two helpers called in a row may see different states.
 */
package com.fendelor.qthao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class NetworkUtils {
	private static final int NONE = 0;
	private static final int WIFI = 1;
	private static final int MOBILE = 2;

	public static int getNetworkState(Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Wifi
			State state = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			// Wi-Fi is checked first, so a device with both Wi-Fi and mobile up reports WIFI;
			// CONNECTING counts too, so a link still being set up already reports as available.
			if (state == State.CONNECTED || state == State.CONNECTING) {
				return WIFI;
			}

			// 移动网络
			state = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (state == State.CONNECTED || state == State.CONNECTING) {
				return MOBILE;
			}

		} catch (Exception e) {
			// Any exception, such as a null NetworkInfo for a radio the device lacks, ends the
			// checks here, and the method reports NONE.
			e.printStackTrace();
		}
		return NONE;
	}

	/**
	 * 判断当前是否有网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		int networkType = getNetworkState(context);

		return (WIFI == networkType || MOBILE == networkType);
	}

	/**
	 * 判断当前网络连接是否为Wifi
	 */
	public static boolean isWiFiConnected(Context context) {
		int networkType = getNetworkState(context);

		return (WIFI == networkType);
	}

	/**
	 * 判断当前网络连接是否为Mobile
	 */
	public static boolean isMOBILEConnected(Context context) {
		int networkType = getNetworkState(context);

		return (MOBILE == networkType);
	}

	/**
	 * 使用 xUtils 发送网络请求，超时 5 秒
	 */
	public static void loadData(HttpMethod method, String url,
			RequestParams params, RequestCallBack<String> callBack) {
		// A new HttpUtils is built for each call, and its timeout is set to 5000 ms before send,
		// so the timeout applies to this request only; the outcome goes to callBack.
		HttpUtils http = new HttpUtils();
		http.configTimeout(5000);
		http.send(method, url, params, callBack);
	}

}
