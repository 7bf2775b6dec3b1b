// Stand-in for the Agora Signaling 1.x SDK AgoraAPIOnlySignal: a small in-process signalling channel.
// login/logout answer through the callback, and messageInstantSend(account, ...) hands the message to
// the callback of the client logged in as that account. Callbacks run on one worker thread, as the
// SDK's do.
package io.agora;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AgoraAPIOnlySignal extends NativeAgoraAPI {
    private static final String TAG = "AgoraAPIOnlySignal";
    private static final int ECODE_LOGOUT_E_USER = 101;
    private static final int ECODE_LOGIN_E_OTHER = 201;

    private static final Map<String, AgoraAPIOnlySignal> ONLINE = new HashMap<>();
    private static final ExecutorService CALLBACK_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "agora-signal");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final AtomicInteger NEXT_FD = new AtomicInteger(1);
    private static AgoraAPIOnlySignal sInstance;

    private volatile CallBack mCallBack;
    private String mAccount;
    private int mUid;

    private AgoraAPIOnlySignal() {
    }

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appID) {
        if (sInstance == null) {
            sInstance = new AgoraAPIOnlySignal();
        }
        return sInstance;
    }

    public void callbackSet(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * appId, token and deviceID are not checked here, unlike the SDK, which authenticates the
     * login with its service.
     */
    public void login(String appId, final String account, String token, final int uid, String deviceID) {
        if (account == null || account.isEmpty()) {
            post(new Event() {
                @Override
                public void fire(CallBack cb) {
                    cb.onLoginFailed(ECODE_LOGIN_E_OTHER);
                }
            });
            return;
        }
        synchronized (ONLINE) {
            if (mAccount != null) {
                ONLINE.remove(mAccount);
            }
            mAccount = account;
            mUid = uid != 0 ? uid : account.hashCode() & 0x7fffffff;
            ONLINE.put(account, this);
        }
        final int loginUid = mUid;
        final int fd = NEXT_FD.getAndIncrement();
        post(new Event() {
            @Override
            public void fire(CallBack cb) {
                cb.onLoginSuccess(loginUid, fd);
            }
        });
    }

    public void logout() {
        synchronized (ONLINE) {
            if (mAccount == null) {
                return;
            }
            ONLINE.remove(mAccount);
            mAccount = null;
        }
        post(new Event() {
            @Override
            public void fire(CallBack cb) {
                cb.onLogout(ECODE_LOGOUT_E_USER);
            }
        });
    }

    /**
     * Delivers msg to the client logged in as account; it is dropped when no such client is online.
     */
    public void messageInstantSend(String account, int uid, final String msg, String msgID) {
        // The uid argument is ignored; the peer is looked up by account among clients in this
        // process only, whereas the SDK routes messages through its servers.
        final AgoraAPIOnlySignal peer;
        final String fromAccount;
        final int fromUid;
        synchronized (ONLINE) {
            peer = ONLINE.get(account);
            fromAccount = mAccount;
            fromUid = mUid;
        }
        if (peer == null) {
            Log.w(TAG, "messageInstantSend " + msgID + ": " + account + " is not online");
            return;
        }
        peer.post(new Event() {
            @Override
            public void fire(CallBack cb) {
                cb.onMessageInstantReceive(fromAccount, fromUid, msg);
            }
        });
    }

    private interface Event {
        void fire(CallBack cb);
    }

    private void post(final Event event) {
        CALLBACK_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                CallBack cb = mCallBack;
                if (cb != null) {
                    event.fire(cb);
                }
            }
        });
    }
}
