package com.taobao.taopai.mediafw;

/**
 * The source side of a link: what a node's sink port is connected to.
 */
public interface ProducerPort {
}
