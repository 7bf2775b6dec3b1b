// Stand-in for the Agora Signaling 1.x SDK NativeAgoraAPI: holds CallBack, the events a signalling
// client reports (all do nothing unless overridden).
package io.agora;

public class NativeAgoraAPI {

    public static class CallBack {
        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onLogout(int ecode) {
        }

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onMessageInstantReceive(String account, int uid, String msg) {
        }

        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }

        public void onError(String name, int ecode, String desc) {
        }

        public void onLog(String txt) {
        }

        public void onReconnecting(int nretry) {
        }

        public void onReconnected(int fd) {
        }
    }
}
