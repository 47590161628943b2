package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One category of the sticker panel: its name and its stickers.
 */
public class PasterGroup implements Serializable {

    private String name;
    private List<Paster> list;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Paster> getList() {
        return this.list;
    }

    public void setList(List<Paster> list) {
        this.list = list;
    }
}
