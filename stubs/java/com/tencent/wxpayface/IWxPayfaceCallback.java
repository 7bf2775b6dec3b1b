// Stand-in for the WeChat Pay face-payment SDK (wxfacepay) IWxPayfaceCallback: receives the answer map of a face-pay call.
package com.tencent.wxpayface;

import java.util.Map;

public interface IWxPayfaceCallback {
    void response(Map info);
}
