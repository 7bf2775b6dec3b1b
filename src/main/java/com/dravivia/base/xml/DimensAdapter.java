/*
 * A desktop tool, run through main, that writes a dimens.xml for each SCREEN_DIRS entry from the
 * one in values-mdpi. For each directory the base file is parsed afresh and every element with an
 * attribute and text is rewritten. The result then overwrites that directory's dimens.xml. Keys
 * starting with dp_ or sp_ are multiplied by the SCALE_FACTORS entry at the same index. Other keys
 * take the text stored under the same key in the existing target file, found through XmlKeyFinder,
 * and keep the base value when nothing is found. Paths use backslashes and start from user.dir.
 */
package com.dravivia.base.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 安卓设备dpi适配工具.
 * 1：读取原dimens.xml并为每个目录生成一份
 * 2：查找每个xml文件中与dimens.xml对应的需要替换的key
 * 3：拿到尺寸值和对应key，计算并写入指定的xml文件中
 */
public class DimensAdapter {

    private static final boolean debugEnabled = false;

    private static final String DIMENS_FILE_NAME = "\\dimens.xml";

    private static final String MDPI_DIR_NAME = "\\values-mdpi";

    private static final String[] SCREEN_DIRS = {
            "\\values-mdpi-1280x670",
            "\\values-mdpi-1920x960",
            "\\values-tvdpi-1920x960",
            "\\values-hdpi-1920x960",
            "\\values-ldpi-1920x960",

            "\\values-hdpi-2048x1350",
            "\\values-xhdpi-2048x1500",
    };

    /**
     * Matched to SCREEN_DIRS by index, so both arrays must keep the same length and order. For
     * example, index 4 (values-ldpi-1920x960) scales by 1.3.
     */
    private static final double[] SCALE_FACTORS = {
            0.7, 1, 0.75, 0.67
            , 1.3
            , 0.65, 0.55
    };


    private static final String userDir = System.getProperty("user.dir");

    private static final String resDir = userDir + "\\app\\src\\main\\res";

    private static final String baseDimensPath = resDir + MDPI_DIR_NAME + DIMENS_FILE_NAME;


    public static void main(String[] args) {
        adaptAllDimens();
    }

    private static void adaptAllDimens() {
        System.out.println("adaptationDimensXml start...");

        SAXReader reader = new SAXReader();
        for (int i = 0; i < SCREEN_DIRS.length; i++) {
            System.out.println("adaptationDimensXml xml ---> " + SCREEN_DIRS[i] + "  start...");
            Document document = null;
            try {
                // The file is re-read on every pass because adaptElement edits the tree in place;
                // reusing one Document would scale already-scaled values.
                document = reader.read(new File(baseDimensPath));
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            // The target file must already exist: XmlKeyFinder throws when it is missing, and that
            // ends the whole run.
            XmlKeyFinder keyFinder = new XmlKeyFinder(SCREEN_DIRS[i], getOutputPath(i));
            adaptElement(i, document.getRootElement(), keyFinder);

            try {
                writeDocument(i, document);
                System.out.println("adaptationDimensXml xml ---> " + SCREEN_DIRS[i] + "  complete...");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("adaptationDimensXml xml ---> " + SCREEN_DIRS[i] + "  excption...");
            }
        }

        System.out.println("adaptationDimensXml end...");
    }

    private static void adaptElement(int index, Element element, XmlKeyFinder keyFinder) {
        List<Attribute> attributeList = element.attributes();
        if (attributeList.size() > 0) {
            // The value of the first attribute is used as the key, whatever that attribute is
            // named.
            String nodeKey = attributeList.get(0).getValue();
            if (!element.getTextTrim().equals("")) {//该节点有内容
                String nodeValue = element.getTextTrim();
                String suffix = "";
                String transformValue = "";
                boolean shouldTransform = false;
                if (nodeKey.startsWith("dp_")) {//由dimens.xml转化的dp字段，不须替换，需要进行尺寸变换
                    shouldTransform = true;
                    suffix = "dp";
                    nodeValue = nodeValue.replaceAll("dp", "");
                } else if (nodeKey.startsWith("sp_")) {//由dimens.xml转化的sp字段，不须替换，需要进行尺寸变换
                    shouldTransform = true;
                    suffix = "sp";
                    nodeValue = nodeValue.replaceAll("sp", "");
                } else {//查找目标文件中对应key的值
                    transformValue = keyFinder.lookupValue(nodeKey);
                }
                if (shouldTransform) {
                    // Example: 24dp at index 0 becomes 24 × 0.7 = 16.80dp, and setScale always
                    // leaves two decimals. Anything but a plain number after removing the unit
                    // makes the BigDecimal constructor throw.
                    nodeValue = new BigDecimal(nodeValue).multiply(new BigDecimal(SCALE_FACTORS[index])).setScale(2, BigDecimal.ROUND_HALF_UP) + suffix;
                } else {
                    if (!StringUtils2.isEmpty(transformValue)) {
                        nodeValue = transformValue;
                    }
                }
                element.setText(nodeValue);
            }
        }
        // Children are visited after the node itself, so nested elements are adapted too.
        Iterator eleItor = element.elementIterator();
        while (eleItor.hasNext()) {
            Element ele = (Element) eleItor.next();
            adaptElement(index, ele, keyFinder);
        }

    }


    /**
     * Overwrites the target with pretty-printed UTF-8; the encoding is set both in the format's
     * declaration and on the writer.
     */
    public static void writeDocument(int index, Document document) throws IOException {
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        File file = new File(getOutputPath(index));
        XMLWriter writer = new XMLWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"), format);
        writer.write(document);
        writer.flush();
        writer.close();
    }

    private static String getOutputPath(int index) {
        return resDir + SCREEN_DIRS[index] + DIMENS_FILE_NAME;
    }
}
