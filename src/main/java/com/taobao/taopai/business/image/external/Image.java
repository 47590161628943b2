package com.taobao.taopai.business.image.external;

import java.io.Serializable;

/**
 * One image of a result: the written file, the picked original, its place in the list and its
 * size. It travels as JSON ("IMAGE_PATH" of the result intent).
 */
public class Image implements Serializable, Comparable<Image> {
    public String id;
    private String path;
    private String originalPath;
    private int sequence;
    public int width;
    public int height;
    private String cdnURL;
    private String fileId;

    /** The id as a number; 0 when it is not one. */
    public long getLongId() {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCdnURL(String cdnURL) {
        this.cdnURL = cdnURL;
    }

    /** The uploaded file's id in the media cloud. */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Orders images by their place in the list.
     */
    @Override
    public int compareTo(Image other) {
        return Integer.compare(sequence, other.sequence);
    }
}
