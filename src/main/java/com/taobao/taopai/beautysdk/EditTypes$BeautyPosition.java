/*
 * Integer position constants held in a source-retained annotation. The values run without gaps
 * from 0 to 16, with position_facebeauty_back at -1; BeautyData.setValueByIndex acts only on
 * positions 0, 15 and 16.
 */
package com.taobao.taopai.beautysdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EditTypes$BeautyPosition {
    int position_facebeauty_back = -1;
    int position_facial_cleaning = 0;
    int position_thinface = 1;
    int position_littleface = 2;
    int position_shavedface = 3;
    int position_forehead = 4;
    int position_cheekbones = 5;
    int position_bigeye = 6;
    int position_canthus = 7;
    int position_eyespan = 8;
    int position_shrinknose = 9;
    int position_nosewing = 10;
    int position_noseheight = 11;
    int position_chin = 12;
    int position_mouth = 13;
    int position_mouthhight = 14;
    int position_healthy_complexion = 15;
    int position_whitenteeth = 16;
}
