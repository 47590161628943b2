// Stand-in for the marvel engine's video codec choice (com.alibaba.marvel.java).
package com.alibaba.marvel.java;

public enum VideoEncodeFormat {
    H264,
    H265
}
