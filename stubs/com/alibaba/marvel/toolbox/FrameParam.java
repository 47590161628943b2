// Stand-in for the marvel engine's frame request (com.alibaba.marvel.toolbox): the video and the size of the image wanted.
package com.alibaba.marvel.toolbox;

public final class FrameParam {
    public final String path;
    public int imgWidth;
    public int imgHeight;

    public FrameParam(String path) {
        this.path = path;
    }
}
