/*
 * Robolectric tests drive the SyrotoUtils singleton with the test application context, checking
 * URL assembly for each key and the MAC address against a value computed here from the host's own
 * interfaces. They also check JSON fetching from a local HTTP server, version values, and network
 * availability switched through the ConnectivityManager shadow.
 */
package com.syroto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyrotoUtilsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SyrotoUtils utils = SyrotoUtils.getInstance();

	@Test
	public void getURLBuildsEachAddressFromTheFields() {
		String ip = "http://203.0.113.10";
		assertEquals(ip + "/app/xm/syroto/brolife/wuqinxi/index.htm", utils.GetURL(utils.APP, ctx));
		assertTrue(utils.GetURL(utils.AUTH, ctx).startsWith(ip + ":12080/ott-auth/user/authoriry?stbid="));
		assertEquals(ip + "/update/Syroto_Brolife_WuQinXi/version.json", utils.GetURL(utils.UPDATE_VERSION, ctx));
		assertEquals(ip + "/update/Syroto_Brolife_WuQinXi/Syroto_Brolife_WuQinXi.apk", utils.GetURL(utils.UPDATE_APPNAME, ctx));
		assertEquals(ip + "/app/xm/syroto/brolife/index.htm", utils.GetURL(utils.APP_BACK_URL, ctx));
		assertEquals(ip + ":9080", utils.GetURL(utils.PROXY_IP_PORT, ctx));
		assertEquals(ip + ":20080", utils.GetURL(utils.PT_IP_PORT, ctx));
		// A key that matches no constant still returns the scheme prefix rather than null or an
		// exception.
		assertEquals("http://", utils.GetURL(0, ctx));
	}

	@Test
	public void getMacAddressReadsTheWiredInterface() throws Exception {
		String mac = "";
		// The loop stops at the first interface whose name contains "eth" and that has a hardware
		// address; if none exists, mac stays empty.
		for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements() && mac.isEmpty();) {
			NetworkInterface nif = e.nextElement();
			byte[] hw = nif.getHardwareAddress();
			if (nif.getName().toLowerCase().contains("eth") && hw != null) {
				for (byte b : hw) {
					mac += (mac.isEmpty() ? "" : ":") + String.format("%02x", b);
				}
			}
		}
		// Each byte's decimal value is appended as digits, so "0a:1b" gives "10"+"27" = "1027";
		// parsing as Long drops leading zeros, and an empty mac splits to one empty pair, giving
		// "0".
		String decimal = "";
		for (String pair : mac.split(":")) {
			decimal += pair.isEmpty() ? 0 : Integer.parseInt(pair, 16);
		}

		assertEquals(mac, utils.getMacAddress(ctx, utils.MAC_TYPE_STRING));
		assertEquals(String.valueOf(Long.parseLong(decimal)), utils.getMacAddress(ctx, utils.MAC_TYPE_INTEGER));
		assertTrue(utils.GetURL(utils.AUTH, ctx).endsWith("stbid=" + mac));
	}

	@Test
	public void getJSONDataReturnsEveryLineAndNothingOnFailure() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.json", exchange -> {
			byte[] body = "{\"verCode\":2,\n\"verName\":\"1.1\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json";
		try {
			// Every line read gets a trailing newline, including the last.
			assertEquals("{\"verCode\":2,\n\"verName\":\"1.1\"}\n", utils.getJSONData(url));
		} finally {
			server.stop(0);
		}
		// Once the server is stopped the request fails, and the method returns an empty string
		// instead of throwing.
		assertEquals("", utils.getJSONData(url));
	}

	@Test
	public void versionComesFromTheManifest() {
		assertEquals(1, utils.getVerCode(ctx));
		assertEquals("1.0", utils.getVerName(ctx));
	}

	@Test
	public void isNetworkAvailableFollowsTheActiveNetwork() {
		assertTrue(utils.isNetworkAvailable(ctx));
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with an active network, so clearing it is what flips the result to
		// false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(utils.isNetworkAvailable(ctx));
	}
}
