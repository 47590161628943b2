package com.taobao.taopai.stage;

/**
 * An element of the scene held on the Java side alone: it carries its settings and has no native node.
 */
public abstract class JElement {
}
