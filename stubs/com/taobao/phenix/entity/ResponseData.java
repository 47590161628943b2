// Stand-in for the Phenix image loader (com.taobao.phenix.entity.ResponseData): the encoded bytes of an image.
package com.taobao.phenix.entity;

public class ResponseData {
    public final byte[] data;
    public final int length;

    public ResponseData(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }
}
