package com.taobao.tixel.dom;

import java.io.Serializable;

/**
 * Data that the application keeps on a document or a track (of type T). It is saved with the
 * document, so a subclass must be serializable too.
 */
public class Metadata<T> implements Serializable {
}
