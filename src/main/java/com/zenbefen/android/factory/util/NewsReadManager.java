/*
 * Loads one news item's text over the network and reads it aloud, keeping a single reading session
 * in static state. initDataByIdView stops any current reading and records the new id. It then
 * requests the detail, and on reply it extracts the text and calls speak. speak creates the
 * TextToSpeech engine on first use and runs again once the engine reports ready. pause and resume
 * work on the stored text. finish clears the session when loading, parsing, engine setup or
 * reading ends, and every state change goes out as an event.
 */
package com.zenbefen.android.factory.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads news aloud with Android's own speech engine (TextToSpeech). The text of an item is its
 * detail (api "content_detail" of the module: title and content); the state goes out as events of
 * sign "readNewsService": readNews_init_single_item / readNews_state_start (with the news id),
 * readNews_state_pause, readNews_finish_state.
 */
public class NewsReadManager {

    public static final String SIGN = "readNewsService";
    private static final String UTTERANCE = "news";

    /**
     * Created on the first speak and kept for later items; set back to null only when engine setup
     * fails.
     */
    private static TextToSpeech tts;
    /**
     * Set by the engine's init callback; speak does not read any text until it is true.
     */
    private static boolean ttsReady;
    /**
     * The item being loaded or read, null when idle; late network replies compare their id with it
     * to know whether they are still wanted.
     */
    private static String readId;
    private static String readText;
    /**
     * Set by pause so the completion callback does not end the session and resume can start the
     * text again.
     */
    private static boolean paused;

    /** True when the device has a speech engine to read with. */
    public static boolean isExitsSpeechFile() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        // A device counts as having an engine when at least one service answers the TextToSpeech
        // service intent.
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /** Offers to install a speech engine's voice data. */
    public static void initDownLoadSpeechDialog(FragmentManager fragmentManager) {
        // Showing a DialogFragment after the activity has saved its state throws
        // IllegalStateException, so the offer is skipped then.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        new SpeechDownloadDialog().show(fragmentManager, "speech_download");
    }

    public static boolean isReadEqualId(String id) {
        return !TextUtils.isEmpty(id) && TextUtils.equals(id, readId);
    }

    public static void pause() {
        // Pausing needs both an engine and a current item; stop halts the speech, but the stored
        // text stays for resume.
        if (tts != null && readId != null) {
            tts.stop();
            paused = true;
            EventUtil.getInstance().post(SIGN, "readNews_state_pause", null);
        }
    }

    /** Reads the paused item again from its start. */
    public static void resume() {
        // speak sends the whole text with QUEUE_FLUSH, so reading restarts at the title rather
        // than where it stopped.
        if (paused && readText != null) {
            paused = false;
            speak();
        }
    }

    /** Loads the item's text and reads it. */
    public static void initDataByIdView(String sign, final String id, String columnId) {
        final Context context = BaseApplication.getInstance();
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Stopping first keeps only one item speaking; the old item's network reply is later
        // dropped by the id check.
        if (tts != null) {
            tts.stop();
        }
        readId = id;
        readText = null;
        paused = false;
        EventUtil.getInstance().post(SIGN, "readNews_init_single_item", id);
        // The detail address comes from the "api" entry of the module named by sign; with no
        // "content_detail" address the session ends at once.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData(sign).get("api")), "content_detail");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Example: id "12" and column "3" give "&id=12&column_id=3"; without a column only
        // "&id=12" is added.
        String query = "&id=" + id + (TextUtils.isEmpty(columnId) ? "" : "&column_id=" + columnId);
        DataRequestUtil.getInstance(context).request(url + query, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A reply for an item that is no longer current, because another was started or
                // the session ended, is ignored.
                if (!TextUtils.equals(id, readId)) {
                    return;
                }
                readText = getText(response);
                if (TextUtils.isEmpty(readText)) {
                    finish();
                    return;
                }
                speak();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The same id check means a failed old request does not end the newer item's
                // reading.
                if (TextUtils.equals(id, readId)) {
                    finish();
                }
            }
        });
    }

    private static String getText(String response) {
        try {
            // An array reply uses its first element. The title and the HTML-stripped content, or
            // the brief when content is empty, are joined with "。". Any parse error gives null,
            // which ends the session.
            JSONObject json = response.trim().startsWith("[") ? new JSONArray(response).optJSONObject(0) : new JSONObject(response);
            String title = JsonUtil.parseJsonBykey(json, "title");
            String content = JsonUtil.parseJsonBykey(json, "content");
            if (TextUtils.isEmpty(content)) {
                content = JsonUtil.parseJsonBykey(json, "brief");
            }
            return (title + "。" + Html.fromHtml(content).toString()).trim();
        } catch (Exception e) {
            return null;
        }
    }

    private static void speak() {
        Context context = BaseApplication.getInstance();
        if (tts == null) {
            // The engine starts asynchronously on the application context; this call returns, and
            // onInit calls speak again once the engine is ready.
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // On failure the engine is dropped, so the next speak tries to create a new
                    // one, and the session ends.
                    ttsReady = status == TextToSpeech.SUCCESS;
                    if (!ttsReady) {
                        tts = null;
                        finish();
                        return;
                    }
                    tts.setLanguage(Locale.CHINESE);
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // Progress callbacks arrive off the main thread, so finish is posted
                            // to the main looper before state changes and events go out.
                            Util.getHandler(BaseApplication.getInstance()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The paused check keeps a paused item's id and text, so
                                    // resume can read it again after stop ends the utterance.
                                    if (!paused) {
                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String utteranceId) {
                            // A speech error ends the session the same way a finished reading
                            // does.
                            onDone(utteranceId);
                        }
                    });
                    speak();
                }
            });
            return;
        }
        // Nothing is spoken before the engine is ready, while the text is still loading, or while
        // paused; onInit's call picks up text that loaded in the meantime.
        if (!ttsReady || readText == null || paused) {
            return;
        }
        // QUEUE_FLUSH drops anything still queued; the utterance id lets the progress listener
        // receive callbacks for this text.
        tts.speak(readText, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE);
        EventUtil.getInstance().post(SIGN, "readNews_state_start", readId);
    }

    /**
     * The engine is kept for the next item; only the session state is cleared.
     */
    private static void finish() {
        readId = null;
        readText = null;
        paused = false;
        EventUtil.getInstance().post(SIGN, "readNews_finish_state", null);
    }

    /** Asks whether to install voice data for the speech engine. */
    public static class SpeechDownloadDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.style_list_style_14_speech_title)
                    .setMessage(R.string.style_list_style_14_speech_message)
                    .setPositiveButton(R.string.style_list_style_14_speech_install, (dialog, which) -> {
                        try {
                            startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
                        } catch (ActivityNotFoundException e) {
                            // no speech engine offers voice data here
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
