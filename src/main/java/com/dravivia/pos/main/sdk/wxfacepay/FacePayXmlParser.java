/*
 * Reads the XML replies from the merchant backend for WeChat face pay with a pull parser. Each
 * method walks the event stream until END_DOCUMENT. When it meets a START_TAG it knows, it steps
 * one event forward and takes that event's text. parseAuthInfo returns only the authinfo value,
 * and parseResponse copies the known tags into a new FacePayResponse and passes over any other
 * tag.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

import android.util.Xml;

import com.dravivia.common.android.common.utils.SafeUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 有关微信刷脸支付的请求商户后台接口返回数据的XML解析类.
 */

public class FacePayXmlParser {
    /**
     * 解析获取调用凭证后商户后台返回的XML数据.
     */
    public static String parseAuthInfo(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // A new parser is made on each call, and the stream is read as UTF-8.
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        String authInfo = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                // Names are compared exactly and with case. next() moves onto the element's TEXT
                // event, so getText returns its content; an empty element leaves the parser on
                // END_TAG instead. If authinfo appears twice, the last value wins, and if it never
                // appears the method returns null.
                if (tagName.equals("authinfo")) {
                    parser.next();
                    authInfo = parser.getText();
                }
            }
            eventType = parser.next();
        }
        return authInfo;
    }

    /**
     * 解析获取支付标识后商户后台返回的XML数据.
     */
    public static FacePayResponse parseResponse(InputStream in) throws IOException, XmlPullParserException{
        FacePayResponse facePayResponse = new FacePayResponse();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            if(eventType == XmlPullParser.START_TAG){
                String tagName = parser.getName();
                // A tag missing from the reply leaves its FacePayResponse field as the new object
                // set it, and the root element and unknown tags fall through.
                if(tagName.equals("return_code")){
                    parser.next();
                    facePayResponse.setReturnCode(parser.getText());
                }
                else if(tagName.equals("return_msg")){
                    parser.next();
                    facePayResponse.setReturnMsg(parser.getText());
                }
                else if(tagName.equals("nonce_str")){
                    parser.next();
                    facePayResponse.setNonceStr(parser.getText());
                }
                else if(tagName.equals("sign")){
                    parser.next();
                    facePayResponse.setSign(parser.getText());
                }
                else if(tagName.equals("appid")){
                    parser.next();
                    facePayResponse.setAppId(parser.getText());
                }
                else if(tagName.equals("mch_id")){
                    parser.next();
                    facePayResponse.setMchId(parser.getText());
                }
                else if(tagName.equals("authinfo")){
                    parser.next();
                    facePayResponse.setAuthInfo(parser.getText());
                }
                else if(tagName.equals("expires_in")){
                    parser.next();
                    // expires_in comes in as text and SafeUtil.toInt turns it into an int before
                    // it is stored.
                    facePayResponse.setExpiresIn(SafeUtil.toInt(parser.getText()));
                }
            }
            // This steps past the text event read above, or past the tag itself, so the loop runs
            // on to END_DOCUMENT.
            eventType = parser.next();
        }
        return facePayResponse;
    }
}
