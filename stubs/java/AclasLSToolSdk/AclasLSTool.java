// Stand-in for the Aclas LS label-scale SDK (AclasLSToolSdk) AclasLSTool: no Aclas scale answers here,
// so Init reports failure through the callback and nothing is sent.
package AclasLSToolSdk;

import java.util.ArrayList;

public class AclasLSTool {
    private AclasLSToolCallback mCallback;

    public interface AclasLSToolCallback {
        void onInit(boolean bComplete, String info);

        void onError(String info);

        void onSendData(boolean bComplete, boolean bFlag, String info);
    }

    public class St_Plu_Data {
        public int iPluNo;
        public int iPluCode;
        public String strName;
        public double dPrice;
        public byte ucUnit;
        public byte ucBarcodeType;
        public byte ucLabelNo;
        public byte ucDepart;
        public byte ucFlag1;
        public byte ucFlag2;
        public byte ucFlag3;
    }

    public class St_HotKey {
        public int iIndex;
        public int iPluNo;
    }

    public void Init(final String ip, AclasLSToolCallback callback) {
        mCallback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AclasLSToolCallback cb = mCallback;
                if (cb != null) {
                    cb.onInit(false, "电子秤无应答: " + ip);
                }
            }
        }, "AclasLSTool").start();
    }

    public void UnInit() {
        mCallback = null;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void sendPluArray(ArrayList<St_Plu_Data> list) {
        reportNotConnected();
    }

    public void sendHotKeyArray(ArrayList<St_HotKey> list) {
        reportNotConnected();
    }

    public void sendLabel(int widthMm, int heightMm) {
        reportNotConnected();
    }

    private void reportNotConnected() {
        AclasLSToolCallback cb = mCallback;
        if (cb != null) {
            cb.onError("电子秤未连接");
        }
    }
}
