package com.taobao.monitor.impl.processor.custom;

/**
 * Works out a page's first-screen time on its way back; a page keeps one per view it watches.
 */
public interface IFspBackCalculator {
}
