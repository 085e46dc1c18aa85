package cn.bririrel.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具
 */
public class HttpTools {

	/** 连接和读取超时（毫秒） */
	private static final int TIMEOUT = 10000;
	/**
	 * Runs of what a URL can't hold: white space, control and non-ASCII characters, "<>\^`{|} and a
	 * % that starts no %XX escape.
	 */
	private static final Pattern UNSAFE = Pattern.compile("([^\\x21-\\x7e]|[\"<>\\\\^`{|}]|%(?![0-9A-Fa-f]{2}))+");

	/**
	 * POSTs to the whole url (its query included, no body) and returns the reply body as UTF-8
	 * text. What a URL can't hold (a search key's space, say) is sent UTF-8 percent-encoded; %XX
	 * escapes stay as they are. Throws on a bad url, a network error or a status other than 200.
	 */
	public static String post(String url) throws Exception {
		Matcher unsafe = UNSAFE.matcher(url);
		StringBuffer encoded = new StringBuffer();
		while (unsafe.find()) {
			unsafe.appendReplacement(encoded, URLEncoder.encode(unsafe.group(), "UTF-8").replace("+", "%20"));
		}
		url = unsafe.appendTail(encoded).toString();
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpResponse httpResponse = httpClient.execute(new HttpPost(url));
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				throw new Exception("HTTP " + status + " " + url);
			}
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Resolves the URI line that follows a variant's #EXT-X-STREAM-INF tag against the master
	 * playlist's address: "v/800.m3u8" against "http://h/a/master.m3u8" gives
	 * "http://h/a/v/800.m3u8"; root-relative and absolute lines resolve as in a browser. A null or
	 * blank line (end of the playlist) gives null.
	 */
	public static String getVarientPlaylist(String masterUrl, String uriLine)
			throws MalformedURLException {
		if (uriLine == null || uriLine.trim().length() == 0) {
			return null;
		}
		return new URL(new URL(masterUrl), uriLine.trim()).toString();
	}
}
