package com.zenbefen.android.util;

/**
 * The callbacks of the app's HTTP requests (see DataRequestUtil).
 */
public class HGLNet {
    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public interface ProgressResponseListener {
        void progressResponse(int progress);
    }
}
