/*
 * Uploads the start intent's video, photos and audio to the given URL on a background thread, and
 * reports progress and results through one notification, toasts and the event bus. onStartCommand
 * copies the extras into fields. It then starts a thread that reads those fields in sendData and
 * posts them with DataRequestUtil. The three network listeners never touch the UI themselves: they
 * send numbered messages to the handler, which updates or cancels the notification and posts
 * events on the bbs_sign channel. On success or any failure the handler stops the service.
 * onCreate must already have prepared the notification and manager before progress messages
 * arrive.
 */
package com.zenbefen.android.factory.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.eventvotingstyle1.R;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModEventVotingUploadService extends Service implements Runnable {
    /**
     * Photo paths for the current upload. This is replaced on every start and is never null after
     * onStartCommand, since a missing extra becomes an empty list.
     */
    private List<String> picUrlList = new ArrayList<>();
    private String id_2;//id是关键字
    private String videoUrl, videoFile, audioUrl;
    private String duration;
    private String uploadUrl;
    private int buttonColor;
    /**
     * When true, the handler skips every toast but still posts the event-bus result.
     */
    private boolean isShowNoticePopup; //是否显示获取积分提示

    private RemoteViews view = null;
    /**
     * The single notification shared by all progress updates. onCreate sets its icon, content view
     * and intent, and the handler posts and cancels it under id 0.
     */
    private Notification notification = new Notification();
    private NotificationManager manager = null;
    private Intent intent=null;
    private PendingIntent pIntent=null;
    private int currentCount=0;

    /**
     * Created without a looper argument, so it handles messages on the thread that constructs the
     * service, not on the upload thread. The what codes are: 0 for success with the text in obj, 1
     * for generic failure, 2 for progress with the value in arg1, and 3 for server error text in
     * obj. Codes 0, 1 and 3 end the service.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseApplication appContext = BaseApplication.getInstance();
            switch (msg.what) {
                case 0://发布成功
                    if (!isShowNoticePopup) {
                        CustomToast.showToast(appContext, (String) msg.obj, 102);
                    }
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("EVENTBUS_ACTION_UPLOAD_SUCCESS", (String) msg.obj);
                    stopSelf();
                    break;
                case 1://发布失败
                    if (!isShowNoticePopup) {
                        CustomToast.showToast(appContext, "提交失败", 101);
                    }
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("EVENTBUS_ACTION_UPLOAD_FAIL", "提交失败");
                    stopSelf();
                    break;
                case 2://上传进度
                    currentCount=msg.arg1;
                    // Progress is a percentage against a maximum of 100. For arg1 40 the bar shows
                    // 40 of 100 and the text shows the upload prefix followed by 40%, and the same
                    // number is posted to the event bus.
                    notification.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false);
                    notification.contentView.setTextViewText(R.id.tv, "上传" + msg.arg1 + "%");
                    manager.notify(0, notification);
                    EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_UPLOAD_RATE", msg.arg1);
                    break;
                case 3://显示错误
                    if (!isShowNoticePopup) {
                        CustomToast.showToast(appContext, (String) msg.obj, 0);
                    }
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("EVENTBUS_ACTION_UPLOAD_FAIL", (String) msg.obj);
                    stopSelf();
                    break;
            }
        }
    };

    public ModEventVotingUploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        view = new RemoteViews(getPackageName(), R.layout.voting_upload_progressbar);
        view.setImageViewResource(R.id.image, R.drawable.uplpoading);
        intent = new Intent(this, Notification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.icon = R.drawable.uplpoading;
        notification.contentIntent = pIntent;
        notification.contentView = view;
        // Listeners on bbs_sign hear that the upload started before any start command has been
        // handled.
        sendBroad("EVENTBUS_ACTION_UPLOAD_START", "");
    }

    /**
     * Every start, result and progress event goes through EventUtil on the bbs_sign channel, as an
     * action name with a string payload.
     */
    private void sendBroad(String action, String content) {
        EventUtil.getInstance().post("bbs_sign", action, content);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent. No upload parameters exist then,
        // so this start is stopped and not redelivered.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        picUrlList = intent.getStringArrayListExtra("picUrlList");
        if (picUrlList == null) {
            picUrlList = new ArrayList<>();
        }
        id_2 = intent.getStringExtra("id");
        videoUrl = intent.getStringExtra("videoUrl");
        videoFile = intent.getStringExtra("videoFile");
        audioUrl = intent.getStringExtra("audioUrl");
        duration = intent.getStringExtra("duration");
        uploadUrl=intent.getStringExtra("uploadUrl");
        buttonColor = intent.getIntExtra("buttonColor", 0);
        isShowNoticePopup = intent.getBooleanExtra("isShowNoticePopup", false);
        // Each start command launches a new thread that reads the fields just set. A second start
        // before an earlier thread has built its map overwrites the values that thread reads.
        new Thread(this).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void run() {
        sendData();
    }

    /**
     * Builds the request map from the fields set in onStartCommand and posts it with progress
     * reporting. All three listeners turn their outcome into handler messages.
     */
    private void sendData() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(id_2)) {
            params.put("post_id", id_2);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            params.put("videofiles[]", new File(videoUrl));
            // Without a separate cover file, the video file itself is also sent as its cover
            // image.
            if (!TextUtils.isEmpty(videoFile)) {
                params.put("videoimages[]", new File(videoFile));
            } else {
                params.put("videoimages[]", new File(videoUrl));
            }
        }
        // Keys use the position in the original list, so skipped empty paths leave gaps: for paths
        // a, empty and b, the keys are photos[0] and photos[2].
        for (int i = 0; i < picUrlList.size(); i++) {
            String url = picUrlList.get(i);
            if (!TextUtils.isEmpty(url)) {
                params.put("photos[" + i + "]", new File(url));
            }
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            params.put("audios[]", new File(audioUrl));
            // The duration arrives in milliseconds and is sent as whole seconds using integer
            // division, so 65400 becomes 65.
            params.put("audios_info[]", Long.parseLong(duration) / 1000 + "");
        }
        DataRequestUtil.getInstance(this).postWithProgress(uploadUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // The error check runs first, so a body containing both ErrorText and notice is
                // reported as code 3. An unparseable body here becomes the generic failure. Both
                // checks are substring tests on the raw text, not key lookups.
                if (!TextUtils.isEmpty(json) && json.contains("ErrorText")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String content = JsonUtil.parseJsonBykey(obj, "ErrorText");
                        Message msg = new Message();
                        msg.obj = content;
                        msg.what = 3;
                        handler.sendMessage(msg);
                        return;
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                }
                // A notice reply counts as success. An empty notice falls back to the default
                // success text, and a non-empty copywriting_credit is appended after a full-width
                // comma. If parsing fails, control drops to the plain success below.
                if (!TextUtils.isEmpty(json) && json.contains("notice")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String content = JsonUtil.parseJsonBykey(obj, "notice");
                        String copywriting = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                        if (TextUtils.isEmpty(content)) {
                            content = "发布成功";
                        }
                        if (!TextUtils.isEmpty(copywriting)) {
                            content += "，" + copywriting;
                        }
                        Message msg = new Message();
                        msg.obj = content;
                        msg.what = 0;
                        handler.sendMessage(msg);
                        return;
                    } catch (JSONException e) {
                    }
                }
                // Any other body, including an empty one, counts as success with the default text.
                Message msg = new Message();
                msg.obj = "发布成功";
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                handler.sendEmptyMessage(1);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }
        },params);
    }
}
