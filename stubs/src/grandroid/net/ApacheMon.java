// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP to a URL: the parameters go as a UTF-8 form in a POST, or in the query string after
 * asGet(). An HTTP error or a failed connection answers {"msg": ...} instead of a body.
 */
public class ApacheMon extends Mon {
	protected String url;
	protected boolean get;
	protected List<String[]> params = new ArrayList<String[]>();

	public ApacheMon(String url) {
		this.url = url;
	}

	public ApacheMon put(String key, String value) {
		params.add(new String[] { key, value });
		return this;
	}

	public ApacheMon asGet() {
		get = true;
		return this;
	}

	/** The parameters in the order put, form-encoded. */
	@Override
	public String getOrderedParameters() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** The response body as text. */
	public String send() throws Exception {
		String query = getOrderedParameters();
		try {
			String target = get && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
			HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (!get) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				conn.disconnect();
				return error("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			return error(e.toString());
		}
	}

	/** The body as a JSONObject; a body that is not one is wrapped as {"msg": body}. */
	@Override
	public JSONObject sendAndWrap() throws Exception {
		String body = send();
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return new JSONObject().put("msg", body);
		}
	}

	private static String error(String msg) throws JSONException {
		return new JSONObject().put("msg", msg).toString();
	}
}
