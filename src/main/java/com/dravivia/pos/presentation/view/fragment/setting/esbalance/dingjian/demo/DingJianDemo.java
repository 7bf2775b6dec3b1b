/*
 * Console entry point that runs the same DingJian handlers as the settings screen, with no UI.
 * Each test method creates one handler and sets the shared address. It then adds the payload or
 * label type and callbacks that only print to standard output, and calls invoke last. main runs
 * only testConnect. The label, hot-key and PLU tests are separate static methods that must be
 * called explicitly.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.demo;

import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.LabelType;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IHotKeyUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.ILabelUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IPluUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.bean.PluItem;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianConnHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianHotKeyUpHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianLabelUpHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianPluUpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 鼎健电子秤使用DEMO;
 */
public class DingJianDemo {

    /**
     * Target address read by every test method. It is separate from the fragment's own field, so
     * the two entry points can point at different addresses.
     */
    private static String ipAddress = "192.168.1.87";

    public static void main(String [] args){

        // Only the connection test runs from main; the other tests have to be called here in its
        // place or alongside it.
        testConnect();

    }

    public static void testConnect(){
        DingJianConnHandler connHandler = new DingJianConnHandler();
        connHandler.setIpAddress(ipAddress);
        connHandler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                System.out.println("DingJianConnHandler 连接成功...");
            }
            @Override
            public void error(String msg) {
                System.out.println("DingJianConnHandler 连接失败...");
            }
        });
        // invoke comes after all setters so that the handler starts with its address and callback
        // already in place.
        connHandler.invoke();
    }

    public static void testLabelUp(){
        DingJianLabelUpHandler connHandler = new DingJianLabelUpHandler();
        connHandler.setIpAddress(ipAddress);
        // TYPE_56_40 fixes which label size is uploaded; the screen also offers TYPE_40_30.
        connHandler.setType(LabelType.TYPE_56_40);
        connHandler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                System.out.println("DingJianLabelUpHandler 连接成功...");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianLabelUpHandler 连接失败...");
            }
        });
        connHandler.setLabelUpCallback(new ILabelUpCallback() {
            @Override
            public void success() {
                System.out.println("DingJianLabelUpHandler 标签上传成功...");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianLabelUpHandler 标签上传失败...");
            }
        });
        // The label callback reports the upload result, while the connection callback above
        // reports only the link.
        connHandler.invoke();
    }


    public static void testHotKeyUp(){
        DingJianHotKeyUpHandler connHandler = new DingJianHotKeyUpHandler();
        connHandler.setIpAddress(ipAddress);
        connHandler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                System.out.println("DingJianHotKeyUpHandler 连接成功...");
            }
            @Override
            public void error(String msg) {
                System.out.println("DingJianHotKeyUpHandler 连接失败...");
            }
        });
        connHandler.setHotKeyUpCallback(new IHotKeyUpCallback() {
            @Override
            public void success() {
                System.out.println("DingJianHotKeyUpHandler 热键上传成功...");
            }

            @Override
            public void error(String msg) {
                System.out.println("DingJianHotKeyUpHandler 热键上传失败...");
            }
        });
        connHandler.invoke();
    }

    public static void testPluUp(){
        // Setup and invoke are wrapped so that any exception thrown on this thread is printed as a
        // stack trace instead of reaching the caller.
        try {
            DingJianPluUpHandler connHandler = new DingJianPluUpHandler();
            connHandler.setIpAddress(ipAddress);
            // Passes the 20 items from buildProducts, the same data the screen generates for its
            // PLU upload.
            connHandler.setWeights(buildProducts());
            connHandler.setConnCallback(new IConnCallback() {
                @Override
                public void success() {
                    System.out.println("DingJianPluUpHandler 连接成功...");
                }

                @Override
                public void error(String msg) {
                    System.out.println("DingJianPluUpHandler 连接失败...");
                }
            });
            connHandler.setPluUpCallback(new IPluUpCallback() {
                @Override
                public void success() {
                    System.out.println("DingJianPluUpHandler PLU上传成功...");
                }

                @Override
                public void error(String msg) {
                    System.out.println("DingJianPluUpHandler PLU上传失败...");
                }

                @Override
                public void progress(int totals, int hasNumber) {

                }
            });
            connHandler.invoke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same generator as the screen's buildPluItems. Codes run from "50001" to "500020" by string
     * concatenation, and because (i+1)/100 is 0 for i up to 19, every item passes 123 to
     * toCategoryCode.
     */
    private static List<PluItem> buildProducts(){
        List<PluItem> products = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            PluItem product = new PluItem();
            product.setName("称重商品"+(i+1));
            product.setPluCode("5000"+(i+1));
            product.setCategory(FormatUtils.toCategoryCode(123+(i+1)/100));
            products.add(product);
        }
        return products;
    }

}
