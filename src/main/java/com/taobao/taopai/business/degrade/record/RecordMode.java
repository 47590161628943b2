/*
 * Plain data holder pairing a record mode id with its display name.
 */
package com.taobao.taopai.business.degrade.record;

// bean
public final class RecordMode{
    public String recodeModeId;
    public String recodeModeName;
}
