/*
 * A single lazily created instance holds fixed application settings (package name, server
 * addresses, ports and paths) and helper methods. The helpers read the device's wired or wireless
 * MAC address from its network interfaces, build service URLs from a numeric type code, fetch text
 * with an HTTP GET, read version details for the fixed package, and report whether a network is
 * connected. GetURL's AUTH case calls getMacAddress, which calls getLineMacAddress and keeps the
 * results in instance fields. The URL parts are instance fields, so callers reach them through
 * getInstance.
 */
package com.syroto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @ClassName: SyrotoUtils
 * @Description: 应用工厂类 例子
 *               SyrotoUtils.getInstance().getMacAddress(this, SyrotoUtils.getInstance().
 *               MAC_TYPE_STRING);//获取macId
 *               SyrotoUtils.getInstance().GetURL(1,this);//获取应用URL
 */
public class SyrotoUtils {
	/**
	 * The first call creates the instance and later calls return that same object, so any change
	 * to URL_APP_IP lasts for every later caller.
	 */
	public static SyrotoUtils getInstance() {
		if (null == utilsInstance) {
			utilsInstance = new SyrotoUtils();
		}
		return utilsInstance;
	}

	// @formatter:off
	private static SyrotoUtils utilsInstance = null;
	// ******************************非重要属性不允许随意改变 start***************************************//

	public final static String PACKAGENAME = "com.syroto.wuqinxi";// 当前APP包名（适用于发布或升级时的控制）

	public final static String APPNAME = "Syroto_Brolife_WuQinXi.apk";// 应用名称;

	public final static int APP_SERVER_ID = 94;// 申请的服务器ID

	public final static String STB_TAG_FLAG = "xiaomi";// 机顶盒标识(电信默认填telecom,小米填xiaomi)

	// ******************************非重要属性不允许随意改 end********************************************//


	// ******************************重要属性 start********************************************//
	public final static Boolean IS_NEED_CHECKUSER = true;// 当前产品是否需要鉴权

	public final static Boolean IS_DEMO_MODEL = false;// 是客户端版本否走整个调试流程(页面地址为客户端，主做相关演示)

	public final static Boolean IS_WIFI_MAC = false;// 是否是获取无线mac地址
	// ******************************重要属性 end********************************************//

	final String URL_PREFIX = "http://";// URL地址前缀

	/**
	 * This is the only address that is public and not final, and it feeds the APP, APP_BACK_URL,
	 * PROXY_IP_PORT and PT_IP_PORT results.
	 */
	public String URL_APP_IP = "203.0.113.10";// 应用服务器地址

	final String URL_PROXY_PORT = "9080";// 代理端口

	final String URL_PTIP_PORT = "20080";// PT端口

	final String URL_APP_SUFFIX = "/app/xm/syroto/brolife/wuqinxi/index.htm";// 应用相对路径

	final String URL_PAGEBACK_SUFFIX = "/app/xm/syroto/brolife/index.htm";// 异常页面相对路径

	final String URL_AUTH_IP = "203.0.113.10";// 鉴权服务器地址

	final String URL_AUTH_PORT = "12080";// 鉴权端口

	final String URL_AUTH_SUFFIX = "/ott-auth/user/authoriry?stbid=";// 鉴权相对路径

	final String URL_UPDATE_IP = "203.0.113.10";// 升级服务器地址

	/**
	 * The suffix is built from APPNAME without ".apk", which gives
	 * "/update/Syroto_Brolife_WuQinXi/".
	 */
	final String URL_UPDATE_SUFFIX = "/update/" + APPNAME.replace(".apk", "") + "/";// 升级相对路径:/update/(应用名称)/

	final String APPVERSION = "version.json";// 版本文件名称

	// //////////////////////////////////////////////

	public final int MAC_TYPE_STRING = 0;

	public final int MAC_TYPE_INTEGER = 1;

	/**
	 * These codes are the case labels in GetURL. They are separate from the MAC_TYPE values, even
	 * though MAC_TYPE_INTEGER and APP are both 1.
	 */
	public final int APP = 1;

	public final int AUTH = 2;

	public final int UPDATE_VERSION = 3;

	public final int UPDATE_APPNAME = 4;

	public final int APP_BACK_URL = 5;

	public final int PROXY_IP_PORT = 6;

	public final int PT_IP_PORT = 7;

	/**
	 * These two fields keep the last MAC read, and getMacAddress returns them. When parsing fails,
	 * the numeric form keeps its earlier value, which starts at 0.
	 */
	private String myMacAddress = "";
	private long myMacAddress_int = 0;
	public String deviceAgent = "";

	Config syrotoConfig = null;

	private SyrotoUtils() {

		// ///////////////////////////////////////////////////
		deviceAgent = Build.MODEL.toLowerCase();// 设备型号
		// ///////////////////////////////////////////////////
	}

	/**
	 * 
	 * @Title: getMacAddress
	 * @Description: 获取MAC地址，按type返回字符串形式或十进制数字拼接形式
	 */
	public String getMacAddress(Context ctx, int type) {
		try {
			String tempResult = "";
			// Demo mode returns the same fixed text for either type and leaves the stored MAC
			// fields unchanged.
			if (SyrotoUtils.IS_DEMO_MODEL) // 判断是否为演示模式
			{
				return "123456";
			}
			else {
				myMacAddress = getLineMacAddress(SyrotoUtils.IS_WIFI_MAC ? "wlan" : "eth");// 有线或无线网卡的MAC地址

				String[] macAddArr;
				// An empty address, where no interface matched, has no colons, so the array is
				// empty and tempResult stays "".
				if (myMacAddress.indexOf(":") > -1)
				{
					macAddArr = myMacAddress.split(":");
				}
				else
				{
					macAddArr = new String[] {};
				}

				for (int i = 0; i < macAddArr.length; i++)
				{
					// Each hex octet becomes decimal text with no padding, so "0a:1b" gives "10" +
					// "27" = "1027". Six octets give at most 18 digits, which fits in a long.
					tempResult += Integer.parseInt(macAddArr[i], 16);
				}

				// Parsing "" throws NumberFormatException. The catch below logs it and the method
				// returns the previously stored number.
				myMacAddress_int = Long.parseLong(tempResult);
			}
		} catch (NumberFormatException e) {
			Log.e("getMacAddress error:", e.getMessage());
		} catch (Exception e) {
			Log.e("getMacAddress error:", e.getMessage());
		}

		// MAC_TYPE_INTEGER returns the decimal digit string, and any other type returns the
		// colon-separated hex form.
		return type == MAC_TYPE_INTEGER ? "" + myMacAddress_int : myMacAddress;
	}

	// 获取mac地址(16进制）
	private String getLineMacAddress(String strLineMacName) {
		String stringMac = "";

		try {
			Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();

			while (enumeration.hasMoreElements()) {
				NetworkInterface nif = enumeration.nextElement();

				String interfaceName = nif.getName().toLowerCase();

				// The match is by substring on the lowercased name. The first interface in
				// enumeration order that has a non-null hardware address wins, and interfaces
				// without one are skipped.
				if (interfaceName.contains(strLineMacName)) {

					byte[] mac = nif.getHardwareAddress();

					if (mac != null) {
						StringBuilder strMac = new StringBuilder();

						for (int i = 0; i < mac.length; i++) {
							if (i > 0) {
								strMac.append(":");
							}

							// Each byte is written as two lowercase hex digits, so a byte of -1 is
							// written as "ff".
							strMac.append(String.format("%1$02x", mac[i]));// 转字符串
						}

						stringMac = strMac.toString();

						break;
					}

				}
			}
		} catch (SocketException e) {
		}

		// The result stays "" when nothing matches or when listing the interfaces throws
		// SocketException.
		return stringMac;
	}

	/**
	 * 
	 * @Title: getJSONData
	 * @Description:从第三方获取数据API
	 * @return 参数
	 */
	public String getJSONData(String ServerPath) {
		StringBuilder newVerJSON = new StringBuilder();
		HttpClient client = new DefaultHttpClient();

		try {
			HttpParams httpParams = client.getParams();
			// Connecting is limited to 3 seconds and each read waits at most 5 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000); // 链接超时/请求超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000); // 读取超时

			HttpGet httpGet = new HttpGet(ServerPath);

			HttpResponse httpResponse = client.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				// The body is decoded as UTF-8 and rebuilt line by line with "\n", so a non-empty
				// result always ends with a newline.
				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8 * 1024);
				String line = null;
				while ((line = reader.readLine()) != null) {
					newVerJSON.append(line + "\n");
				}
				reader.close();
			}
		} catch (Exception e) {
			Log.e("SyrotoUtils.getJSONStr", e.getMessage());
		} finally {
			// Because the return sits in finally, a failure before any read returns "", and the
			// caller cannot tell this apart from an empty body.
			client.getConnectionManager().shutdown();// 关闭连接，同时释放未读完的流
			// 任何异常都返回已读取的内容
			return newVerJSON.toString();
		}
	}

	/**
	 * 获得各种地址
	 * 
	 * @param type
	 *            参数描述 1:APP地址 2:鉴权 3:更新版本URL 4:更新应用路径 5:异常页面地址 6:代理地址 7:PT地址
	 */
	public String GetURL(int type, Context ctx) {
		StringBuffer urlBuffer = new StringBuffer(URL_PREFIX);

		switch (type) {
		case APP: {
			urlBuffer.append(URL_APP_IP);
			urlBuffer.append(URL_APP_SUFFIX);
		}
			break;
		case AUTH: {
			urlBuffer.append(URL_AUTH_IP);
			urlBuffer.append(":");
			urlBuffer.append(URL_AUTH_PORT);
			urlBuffer.append(URL_AUTH_SUFFIX);
			urlBuffer.append(getMacAddress(ctx, MAC_TYPE_STRING));// MAC地址字符串形式
		}
			break;
		case UPDATE_VERSION: {
			urlBuffer.append(URL_UPDATE_IP);
			urlBuffer.append(URL_UPDATE_SUFFIX);
			urlBuffer.append(APPVERSION);
		}
			break;
		case UPDATE_APPNAME: {
			urlBuffer.append(URL_UPDATE_IP);
			urlBuffer.append(URL_UPDATE_SUFFIX);
			urlBuffer.append(APPNAME);
		}
			break;
		case APP_BACK_URL: {
			urlBuffer.append(URL_APP_IP);
			urlBuffer.append(URL_PAGEBACK_SUFFIX);
		}
			break;
		// The proxy and PT cases return only host:port with no path.
		case PROXY_IP_PORT: {
			urlBuffer.append(URL_APP_IP);
			urlBuffer.append(":");
			urlBuffer.append(URL_PROXY_PORT);
		}
			break;
		case PT_IP_PORT: {
			urlBuffer.append(URL_APP_IP);
			urlBuffer.append(":");
			urlBuffer.append(URL_PTIP_PORT);
		}
			break;
		}
		return urlBuffer.toString();
	}

	public int getVerCode(Context context) {
		int verCode = -1;
		try {
			// The lookup uses PACKAGENAME, not the calling context's own package. It returns -1
			// when that package is not found or the lookup throws.
			verCode = context.getPackageManager().getPackageInfo(PACKAGENAME, 0).versionCode;
		} catch (Exception e) {
			Log.e("SyrotoUtils.getVerCode", e.getMessage());
		}

		return verCode;
	}

	public String getVerName(Context context) {
		String verName = "";
		try {
			// This returns "" when the lookup fails.
			verName = context.getPackageManager().getPackageInfo(PACKAGENAME, 0).versionName;
		} catch (Exception e) {
			Log.e("SyrotoUtils.getVerName", e.getMessage());
		}

		return verName;
	}

	public boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					// The result is true only when an active network exists, reports itself
					// connected and is in the CONNECTED state. A missing service, no active
					// network or any exception returns false.
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

		} catch (Exception e) {
			Log.v("SyrotoUtils.isNetworkAvailable", e.getMessage());
		}
		return false;

	}

}
