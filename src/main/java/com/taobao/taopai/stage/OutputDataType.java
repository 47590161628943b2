package com.taobao.taopai.stage;

/**
 * What a compositor hands on besides its render outputs.
 */
public enum OutputDataType {
    DEFAULT
}
