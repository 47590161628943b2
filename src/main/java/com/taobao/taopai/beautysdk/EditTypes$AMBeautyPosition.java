/*
 * Integer position constants held in a source-retained annotation, so the annotation is not
 * available at run time. The values are neither contiguous nor declared in order; position_alipMAX
 * (21) is one above the largest value (20), and position_alifacebeauty_back is -1.
 */
package com.taobao.taopai.beautysdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EditTypes$AMBeautyPosition {
    int position_alifacebeauty_back = -1;
    int position_alifacial_cleaning = 0;
    int position_aliShavedface = 1;
    int position_aliThinFace = 2;
    int position_aliLongFace = 3;
    int position_aliLowerJaw = 4;
    int position_aliCanthus = 10;
    int position_aliEyeAngle1 = 9;
    int position_aliBigEye = 8;
    int position_aliEyeAngle2 = 12;
    int position_aliMouthHigh = 20;
    int position_aliouthWidth = 18;
    int position_aliThinNose = 14;
    int position_aliNosewing = 15;
    int position_aliNasalHeight = 16;
    int position_aliForehead = 6;
    int position_alipMAX = 21;  //标识最大值

}
