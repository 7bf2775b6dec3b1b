/*
 * Scans an HTML string for img tags and returns one entry per tag, in document order, holding the
 * src and class values found inside it. parseHtmlImages finds each tag with one pattern, then
 * applies two smaller patterns to the tag text to fill a HtmlImage holder.
 */
package com.dravivia.pos.main.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Html图片解析
 */
public class HtmlImageParser {

    /**
     * 解析Html中的图片URL
     */
    public static List<HtmlImage> parseHtmlImages(String html) {
        List<HtmlImage> htmlImages = new ArrayList<>();

        String img = "";
        Pattern pImage;
        Matcher mImage;
        // "[^>]*" keeps each match inside a single img tag, so each tag gives its own entry.
        pImage = Pattern.compile("(<img[^>]*src\\s*=\\s*(.*?)[^>]*?>)", Pattern.CASE_INSENSITIVE);
        mImage = pImage.matcher(html);
        while (mImage.find()) {
            // 得到<img />数据
            img = mImage.group();
            HtmlImage htmlImage = new HtmlImage();
            // 匹配<img>中的src数据
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (m.find()) {
                String src = m.group(1);
                htmlImage.setSrc(src);
            }

            Matcher n = Pattern.compile("class\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (n.find()) {
                String value = n.group(1);
                // Stores only the captured class value.
                String className = n.group(1);
                htmlImage.setClassName(className);
            }

            htmlImages.add(htmlImage);
        }
        return htmlImages;
    }

    /**
     * A plain holder; a field stays null when its attribute was not found.
     */
    public static class HtmlImage {
        private String className;
        private String src;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        @Override
        public String toString() {
            return "HtmlImage{" +
                    "className='" + className + '\'' +
                    ", src='" + src + '\'' +
                    '}';
        }
    }
}
