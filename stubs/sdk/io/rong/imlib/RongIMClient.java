// Stand-in for the IM service's SDK, which can't be had here: it connects to no server.
// An empty or missing token is refused, any other is accepted; callbacks come on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

public class RongIMClient {

    public enum ErrorCode { UNKNOWN }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode e);
    }

    public static void connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }
}
