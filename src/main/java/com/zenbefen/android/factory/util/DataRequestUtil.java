/*
 * Sends GET and multipart POST requests through one shared OkHttp client and hands every outcome
 * to the main looper. Both public methods build a Request first, turning a malformed URL into an
 * error callback instead of a thrown exception. They then pass it to enqueue, which reads the body
 * on OkHttp's worker thread and picks the success or error path by HTTP status. postWithProgress
 * also wraps its body so that the bytes actually written drive a percentage posted to the progress
 * listener.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zenbefen.android.util.HGLNet;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The factory's HTTP requests (OkHttp): each answers on the main thread, the body text to the
 * success listener, or the reason to the error listener (which may be null).
 */
public class DataRequestUtil {
    private static final String TAG = "DataRequestUtil";
    /**
     * Static, so every instance and every request share one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static DataRequestUtil instance;

    static {
        // The static block runs once, when the class is loaded, so every request gets these
        // timeouts. A connect or read timeout ends up in onFailure.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Synchronized, so two threads asking at first use still get the same single instance.
     */
    public static synchronized DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    /** GET url. */
    public void request(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        Request request;
        try {
            // A null or unparseable url makes the builder throw a runtime exception. It is
            // reported as "bad url: …" through fail, still on the main thread.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(error, "bad url: " + url);
            return;
        }
        enqueue(request, success, error);
    }

    /** POST params as multipart (String values as fields, File values as files), with upload progress 0..100. */
    public void postWithProgress(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
                                 final HGLNet.ProgressResponseListener progress, Map<String, Object> params) {
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // File values become file parts sent as application/octet-stream under the file's
                // own name. Every other value, including null, becomes a text field.
                if (value instanceof File) {
                    File file = (File) value;
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    multipart.addFormDataPart(entry.getKey(), value == null ? "" : String.valueOf(value));
                }
            }
        } else {
            // OkHttp's MultipartBuilder refuses to build a body with no parts, so a null map still
            // sends one empty placeholder field.
            multipart.addFormDataPart("_", "");
        }
        final RequestBody body = multipart.build();
        // The wrapper delegates content type and length to the real body, so the request headers
        // stay the same. Only the writing is intercepted.
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The total is read once for each writeTo call, and each call builds a new
                // counting sink, so a rewrite starts counting from zero again.
                final long total = contentLength();
                Sink counting = new ForwardingSink(sink) {
                    long written;
                    // Starting at -1 makes the first write always report, even when it reports 0.
                    int last = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // With an unknown length (total -1 or 0) the percentage stays 0. Example:
                        // total 2000 bytes after writes of 500 and 500 gives 1000*100/2000 = 50.
                        final int percent = total > 0 ? (int) (written * 100 / total) : 0;
                        // Posting only when the integer percent changes caps the posts at about
                        // 101, however many chunks are written.
                        if (progress != null && percent != last) {
                            last = percent;
                            // write runs on OkHttp's worker thread, so the listener is called
                            // through the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.progressResponse(percent);
                                }
                            });
                        }
                    }
                };
                BufferedSink buffered = Okio.buffer(counting);
                body.writeTo(buffered);
                // Without this flush, the last buffered bytes would reach the counting sink after
                // writeTo returns, and the final percentage would not be reported.
                buffered.flush();
            }
        };
        Request request;
        try {
            request = new Request.Builder().url(url).post(counted).build();
        } catch (RuntimeException e) {
            fail(error, "bad url: " + url);
            return;
        }
        enqueue(request, success, error);
    }

    private void enqueue(Request request, final HGLNet.SuccessResponseListener success, final HGLNet.ErrorResponseListener error) {
        Call call = client.newCall(request);
        // Both callbacks run on an OkHttp worker thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.w(TAG, request.urlString() + " failed: " + e);
                // An exception message may be null, in which case the listener receives the text
                // "null".
                fail(error, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body;
                try {
                    // The body is read before the status check, so a non-2xx reply passes its body
                    // text to the error listener as the message.
                    body = response.body().string();
                } catch (IOException e) {
                    fail(error, String.valueOf(e.getMessage()));
                    return;
                }
                // isSuccessful is true for status codes 200 to 299 only.
                if (!response.isSuccessful()) {
                    fail(error, body);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success != null) {
                            success.successResponse(body);
                        }
                    }
                });
            }
        });
    }

    /**
     * The task is posted even when error is null, and the null check happens on the main thread.
     */
    private void fail(final HGLNet.ErrorResponseListener error, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    error.errorResponse(message);
                }
            }
        });
    }
}
