package com.taobao.taopai.mediafw;

/**
 * The sink side of a link: what a node's source port is connected to.
 */
public interface ConsumerPort {
}
