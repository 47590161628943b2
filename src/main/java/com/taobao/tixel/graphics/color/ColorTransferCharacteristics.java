/*
 * Integer codes for ColorDescription.colorTransferCharacteristics, stored as plain int constants
 * numbered from 0 upward. NativeDraw2D passes only the colour model and the range flag to native
 * code, so changing these codes has no effect on its drawing.
 */
package com.taobao.tixel.graphics.color;

public @interface ColorTransferCharacteristics {
    int COLOR_TRANSFER_CHARCS_RESERVED0 = 0;
    int COLOR_TRANSFER_CHARCS_BT709 = 1;
    int COLOR_TRANSFER_CHARCS_UNSPECIFIED = 2;
    int COLOR_TRANSFER_CHARCS_RESERVED = 3;
    int COLOR_TRANSFER_CHARCS_GAMMA22 = 4;
    int COLOR_TRANSFER_CHARCS_GAMMA28 = 5;
    int COLOR_TRANSFER_CHARCS_SMPTE170M = 6;
    int COLOR_TRANSFER_CHARCS_SMPTE240M = 7;
    int COLOR_TRANSFER_CHARCS_LINEAR = 8;
    int COLOR_TRANSFER_CHARCS_LOG = 9;
    int COLOR_TRANSFER_CHARCS_LOG_SQRT = 10;
    int COLOR_TRANSFER_CHARCS_IEC61966_2_4 = 11;
    int COLOR_TRANSFER_CHARCS_BT1361_ECG = 12;
    int COLOR_TRANSFER_CHARCS_IEC61966_2_1 = 13;
    int COLOR_TRANSFER_CHARCS_BT2020_10 = 14;
    int COLOR_TRANSFER_CHARCS_BT2020_12 = 15;
    int COLOR_TRANSFER_CHARCS_SMPTEST2084 = 16;
    int COLOR_TRANSFER_CHARCS_SMPTEST428_1 = 17;
    int COLOR_TRANSFER_CHARCS_ARIB_STD_B67 = 18;
}
