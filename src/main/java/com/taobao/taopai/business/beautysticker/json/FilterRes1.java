package com.taobao.taopai.business.beautysticker.json;

import java.io.File;
import java.io.Serializable;

/**
 * One filter of the filter lists: its material ids and names, its download (zip url, unpacked dir) and its state in
 * the list (status 1 = ready, 0 = downloading; chosen).
 */
public class FilterRes1 implements Serializable {
    public int id;
    public String tid;
    public String name;
    public String logo;
    public String zipUrl;
    public File dir;
    public String dirPath;
    public int position;
    public int filterIndex;
    public int status;
    public boolean choosed;
    public int drawableId;
}
