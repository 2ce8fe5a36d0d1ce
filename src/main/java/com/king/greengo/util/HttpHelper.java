/*
 * Runs HTTP requests that block the calling thread: a form POST, a plain GET, image downloads and
 * a multipart upload, plus a ping probe and a connectivity check. The Apache-client methods share
 * two statics. invokePost and both getURLBitmap overloads give cookieStore to a fresh
 * DefaultHttpClient and save that client's cookies afterwards, so a session set by one call is
 * sent by the next. Every Apache-client method also writes its timeouts into the shared httpParams
 * before creating its client. In the request methods, I/O errors are caught, logged or printed,
 * and turned into null, "" or a null bitmap.
 */
package com.king.greengo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class HttpHelper {

	private static final String TAG = "HttpHelper";
	/**
	 * 连接超时
	 */
	private static final int REQUEST_TIMEOUT = 20 * 1000;// 设置请求超时20秒钟

	/**
	 * soket超时
	 */
	private static final int SO_TIMEOUT = 20 * 1000;

	/**
	 * Null until one of the cookie-using methods completes a request; after that it is replaced by
	 * that client's store on each call.
	 */
	private static CookieStore cookieStore;

	/**
	 * Reused by every Apache-client call. Each method writes timeouts into it before building a
	 * client, so a client gets whatever values were last written.
	 */
	private static BasicHttpParams httpParams = new BasicHttpParams();

	/**
	 * 向服务器提交参数 String params 请求参数
	 */
	public static String invokePost(String url, NameValuePair... keyValues) {
		String result = null;
		// With no pairs the list stays empty and the POST is sent without a body.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (NameValuePair keyValue : keyValues) {
			params.add(keyValue);
		}
		try {

			Log.d(TAG, "URL:" + url);
			Log.d(TAG, "向服务器发送数据：" + params.toString());
			HttpConnectionParams.setConnectionTimeout(httpParams,
					REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

			HttpPost httpPost = new HttpPost(url);

			if (params != null && params.size() > 0) {

				HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

				httpPost.setEntity(entity);

			}

			// A new client is built on every call; only the static cookieStore carries the session
			// from one call to the next.
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			if (cookieStore != null)
				httpClient.setCookieStore(cookieStore);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int code = httpResponse.getStatusLine().getStatusCode();

			// Only a 200 response is read. Any other status leaves result null, and an exception
			// is logged and also yields null.
			if (HttpStatus.SC_OK == code) {

				StringBuilder builder = new StringBuilder();
				// Decoded with the platform default charset. Lines are appended without
				// separators, so a multi-line body comes back as one line.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				result = builder.toString();
			}
			Log.d(TAG, "服务器返回数据:" + result);
			// Saved for non-200 responses too, but skipped when the request threw.
			cookieStore = httpClient.getCookieStore();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		Log.d(TAG, "http request over");
		return result;
	}

	/**
	 * 向服务器发送GET请求
	 * 
	 * @param url
	 * @return
	 */
	public static String invokeGet(String url) {
		Log.d(TAG, "url is " + url);
		// HttpURLConnection with no timeouts and no cookies. On failure the error is printed and
		// the method returns "" or whatever was read before the error.
		String result = "";
		HttpURLConnection urlConn = null;
		try {
			URL objUrl = new URL(url);
			urlConn = (HttpURLConnection) objUrl
					.openConnection();
			InputStreamReader in = new InputStreamReader(
					urlConn.getInputStream());

			BufferedReader bufferedReader = new BufferedReader(in);

			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine == null) {
					break;
				} else {
					result += readLine;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
		}
		return result;
	}

	public static Bitmap getURLBitmap(String url) {
		Log.d(TAG, "url is:" + url);
		Bitmap bitmap = null;
		// Sets the shared timeouts back to 20 s, replacing any 50 s left by the resizing overload.
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		// 获取存储的cookie
		if (cookieStore != null)
			((DefaultHttpClient) httpclient).setCookieStore(cookieStore);

		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// A non-200 status and a body that BitmapFactory cannot decode both return null;
			// caught exceptions return null as well.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
			// 获取返回的cookie并存储下来
			cookieStore = ((AbstractHttpClient) httpclient).getCookieStore();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap getURLBitmap(String url, int newWidth, int newHeight) {
		Log.d(TAG, "url is:" + url);
		Bitmap bitmap = null;
		// Raises the shared timeouts to 50 s. They stay at 50 s until invokePost,
		// getURLBitmap(String) or invokeUpload writes 20 s again.
		HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
		HttpConnectionParams.setSoTimeout(httpParams, 50000);

		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		// 获取存储的cookie
		if (cookieStore != null)
			((DefaultHttpClient) httpclient).setCookieStore(cookieStore);

		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				Bitmap bitmaps = BitmapFactory.decodeStream(is);
				// Scales to exactly newWidth x newHeight, ignoring aspect ratio. The unscaled copy
				// is recycled afterwards unless it already had that size and was returned as is.
				// A body that is not an image decodes to null and returns null.
				if (bitmaps != null) {
					bitmap = Bitmap.createScaledBitmap(bitmaps, newWidth, newHeight,
							false);
					if (bitmap != bitmaps)
						bitmaps.recycle();
				}
				is.close();
			}
			// 获取返回的cookie并存储下来
			cookieStore = ((AbstractHttpClient) httpclient).getCookieStore();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static List<Bitmap> getBitmapes(List<String> urls) {
		List<Bitmap> bitmapes = new ArrayList<Bitmap>();
		// Downloads one image after another on the calling thread. The list follows the order of
		// urls and holds null for each failed image.
		for (String url : urls) {
			bitmapes.add(getURLBitmap(url));
		}
		return bitmapes;
	}

	public static boolean pingUtil(String strPing) {
		boolean isConnected = false;
		if (strPing == null || strPing.trim().isEmpty()) {
			return false;
		}
		StringBuffer tmpStr = new StringBuffer();
		Process p = null;
		try {
			// Sends a single echo request. A reply line from ping contains "from", so that word in
			// the output counts as reachable. No reply, or an exec failure, gives false.
			p = Runtime.getRuntime().exec("ping -c 1 " + strPing);
			BufferedReader buf = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String str = "";
			while ((str = buf.readLine()) != null) {
				tmpStr.append(str);
			}
			if (tmpStr.toString().contains("from")) {
				isConnected = true;
			}
		} catch (IOException e) {
			return false;
		} finally {
			if (p != null)
				p.destroy();
		}

		return isConnected;
	}

	/**
	 * 检测网络
	 * 
	 * @return
	 */
	public static boolean checkNet(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network or it is not available; the call needs the
		// ACCESS_NETWORK_STATE permission.
		return info != null && info.isAvailable();
	}

	public static String invokeUpload(String url, NameValuePair... keyValues) {
		String result = "";
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		// 创建HttpClient对象
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		// 创建HttpPost对象
		HttpPost httpPost = new HttpPost(url);
		try {
			// 要传递的参数
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// Values named photo, pic or file are file paths sent as file parts, and each one is
			// skipped silently when the file does not exist. Every other pair becomes a UTF-8 text
			// part.
			for (NameValuePair keyValue : keyValues) {
				if ("photo".equals(keyValue.getName())
						|| "pic".equals(keyValue.getName())
						|| "file".equals(keyValue.getName())) {// 如果是直接上传文件，设定文件的属性
					File file = new File(keyValue.getValue());
					if (file.exists()) {
						// 创建一个FileBody对象
						FileBody fileBody = new FileBody(file);
						reqEntity.addPart(keyValue.getName(), fileBody);
					}
				} else {
					reqEntity.addPart(keyValue.getName(), new StringBody(
							keyValue.getValue(), Charset.forName("UTF-8")));
				}
			}
			httpPost.setEntity(reqEntity);
			// 发送Post,并返回一个HttpResponse对象
			HttpResponse httpResponse = httpclient.execute(httpPost);
			// This client neither receives the stored cookies nor saves new ones. A non-200 status
			// leaves result as "".
			int code = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == code) {
				// 使用EntityUtils的toString方法传递参数，防止乱码
				result = EntityUtils.toString(httpResponse.getEntity());
				// Encodes the decoded body to UTF-8 bytes and decodes those again with the
				// platform default charset.
				result = new String(result.getBytes(HTTP.UTF_8));

			}
			Log.d(TAG, "服务器返回数据:" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
