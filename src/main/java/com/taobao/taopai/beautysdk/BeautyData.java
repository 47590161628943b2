/*
 * Serializable holder for beauty settings: an enabled flag, two integer-keyed maps, and three
 * float levels that init sets to 30 and setValueByIndex updates by position.
 */
package com.taobao.taopai.beautysdk;

import java.io.Serializable;
import java.util.Map;

public class BeautyData implements Serializable {
    public boolean isEnabled;
    public Map<Integer,Float> beautyValues;
    public Map<Integer,Integer> switchMap;
    public float skinType;
    public float whitenTeeth;
    public float skinBeauty;

    public BeautyData() {
    }

    public void init(){
        skinType=30f;
        skinBeauty=30f;
        whitenTeeth=30f;
    }


    /**
     * Positions 0, 15 and 16 match position_facial_cleaning, position_healthy_complexion and
     * position_whitenteeth in EditTypes$BeautyPosition. Any other position is ignored.
     */
    public void setValueByIndex(float value,int position){
        switch (position){
            case 0:
                skinBeauty = value;
                break;
            case 15:
                skinType = value;
                break;
            case 16:
                whitenTeeth = value;
                break;
        }
    }

    /**
     * Returns skinType, the field that setValueByIndex writes at position 15.
     */
    public float getSkinWhitening(){
        return skinType;
    }

    public float getSmoothSkin(){
        return skinBeauty;
    }

    public float getTeethWhitening(){
        return whitenTeeth;
    }

}
