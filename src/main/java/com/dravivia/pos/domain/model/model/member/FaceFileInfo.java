/*
 * Read-only description of a face data file: name, md5 string, path, and int size.
 */
package com.dravivia.pos.domain.model.model.member;

public class FaceFileInfo {
    private String name;
    private String md5;
    private String path;
    /**
     * An int, so sizes above Integer.MAX_VALUE cannot be held.
     */
    private int size;

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }
}
