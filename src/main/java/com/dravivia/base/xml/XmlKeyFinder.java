/*
 * Returns the text of the first element whose first attribute value equals a key, searching one
 * XML file parsed when the finder is built. lookupValue guards against empty keys and logs each
 * result with the tag. findValue resets the shared search state and runs a depth-first walk that
 * stops at the first match. Because foundValue and continueFind are instance fields, one finder
 * must not run two searches at once.
 */
package com.dravivia.base.xml;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 查找每个xml文件中与dimens.xml对应的需要替换的key
 */
public class XmlKeyFinder {

    private Document document = null;

    private boolean debugEnabled = false;
    private String foundValue;
    private String tag;
    private String filePath;

    public XmlKeyFinder(String tag, String filePath) {
        this.tag = tag;
        this.filePath = filePath;
        this.loadDocument();
    }

    private void loadDocument() {
        SAXReader reader = new SAXReader();
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // A missing file throws unchecked out of the constructor, while a parse failure is
                // only printed and leaves document null.
                throw new RuntimeException("Can not find xml file");
            }
            document = reader.read(file);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }


    public String lookupValue(String key) {
        if (debugEnabled) {
            System.out.println("FindKey:" + key);
        }
        if (StringUtils2.isEmpty(key)) {
            return null;
        } else {
            Element rootElement = document.getRootElement();
            String result = findValue(key, rootElement);
            // Printed whatever debugEnabled says; the result is null when no element matches.
            System.out.println(tag + "  key = " + key + " find result = " + result);
            return result;
        }
    }

    boolean continueFind = true;

    public String findValue(String key, Element node) {
        // Reset on every call so that a miss returns null instead of the previous key's value.
        foundValue = null;
        continueFind = true;
        searchNode(key, node);
        return foundValue;

    }

    private void searchNode(String key, Element element) {
        if (debugEnabled) {
            System.out.println("NODE:" + element.getName());
        }

        // 该节点有属性
        List list = element.attributes();
        if (list.size() > 0) {
            Attribute item = (Attribute) list.get(0);
            String attributName = item.getValue();
            if (debugEnabled) {
                System.out.println("key :" + key);
            }
            if (debugEnabled) {
                System.out.println("attributName :" + attributName);
            }
            // getText returns the raw, untrimmed text, and the caller writes that into its output
            // as is.
            if (key.equals(attributName)) {
                String nodeValue = element.getText();
                if (debugEnabled) {
                    System.out.println("Orignal:" + attributName + "：" + nodeValue);
                }
                foundValue = nodeValue;
                continueFind = false;
            }
        }
        if (debugEnabled) {
            System.out.println("isNeedContinueFind : " + continueFind);
        }
        if (!continueFind) {
            if (debugEnabled) {
                System.out.println("listNodes mNodeValue ：" + foundValue);
            }
            return;
        }
        //未找到时继续遍历子节点
        Iterator eleIt = element.elementIterator();
        // Checking continueFind in the loop stops the sibling walk once a deeper call has matched,
        // so the first match in document order wins.
        while (eleIt.hasNext() && continueFind) {
            Element newElement = (Element) eleIt.next();
            searchNode(key, newElement);
        }
    }
}
