package com.bramezo.sdk.net.http;

import com.bramezo.sdk.constants.InfoType;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One HTTP exchange at a time over OkHttp. GET sends the data's entries in the query, POST as a
 * form, or as multipart/form-data when isForm is set (File values become file parts). Header
 * values are sent as text; null ones are left out. disconnect() cancels the call in flight.
 */
public class HttpHelper {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

	static {
		CLIENT.setConnectTimeout(15, TimeUnit.SECONDS);
		CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
		CLIENT.setWriteTimeout(60, TimeUnit.SECONDS);
	}

	private volatile Call mCall;

	public HttpHelper() {
	}

	/**
	 * The body of a 2xx reply; null for any other status.
	 */
	public byte[] executeHttpRequest(String url, String type, Map<String, Object> headers, Object data, boolean isForm)
			throws Exception {
		Response response = getResponse(url, type, headers, data, isForm);
		try {
			if (!response.isSuccessful())
				return null;
			return response.body().bytes();
		} finally {
			response.body().close();
		}
	}

	/**
	 * The reply as it comes, for the caller to stream and close.
	 */
	public Response getResponse(String url, String type, Map<String, Object> headers, Object data, boolean isForm)
			throws Exception {
		Request.Builder builder = new Request.Builder();
		if (headers != null) {
			for (Map.Entry<String, Object> header : headers.entrySet()) {
				if (header.getKey() != null && header.getValue() != null)
					builder.header(header.getKey(), header.getValue().toString());
			}
		}
		Map<?, ?> params = data instanceof Map ? (Map<?, ?>) data : null;
		if (InfoType.POST_REQUEST.toString().equals(type)) {
			builder.url(url).post(isForm ? multipartBody(params) : formBody(params));
		} else {
			builder.url(withQuery(url, params)).get();
		}
		Call call = CLIENT.newCall(builder.build());
		mCall = call;
		return call.execute();
	}

	public void disconnect() {
		Call call = mCall;
		if (call != null)
			call.cancel();
	}

	private static String withQuery(String url, Map<?, ?> params) throws UnsupportedEncodingException {
		if (params == null || params.isEmpty())
			return url;
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
		for (Map.Entry<?, ?> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (sep != 0)
				sb.append(sep);
			sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			sep = '&';
		}
		return sb.toString();
	}

	private static RequestBody formBody(Map<?, ?> params) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		boolean empty = true;
		if (params != null) {
			for (Map.Entry<?, ?> e : params.entrySet()) {
				if (e.getValue() != null) {
					form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
					empty = false;
				}
			}
		}
		// OkHttp refuses an empty form; a POST without parameters sends an empty body.
		return empty ? RequestBody.create(null, new byte[0]) : form.build();
	}

	private static RequestBody multipartBody(Map<?, ?> params) {
		MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
		boolean empty = true;
		if (params != null) {
			for (Map.Entry<?, ?> e : params.entrySet()) {
				Object value = e.getValue();
				if (value instanceof File) {
					File file = (File) value;
					multipart.addFormDataPart(String.valueOf(e.getKey()), file.getName(),
							RequestBody.create(OCTET_STREAM, file));
					empty = false;
				} else if (value != null) {
					multipart.addFormDataPart(String.valueOf(e.getKey()), String.valueOf(value));
					empty = false;
				}
			}
		}
		return empty ? RequestBody.create(null, new byte[0]) : multipart.build();
	}
}
