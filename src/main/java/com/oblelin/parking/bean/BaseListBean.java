/*
 * Generic page wrapper that pairs a list of items with a page count. FaPiaoBeanListResponse,
 * FaPiaoOrderBeanListResponse and HongBaoBeanResponse reuse it.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseListBean<T> implements Serializable {
    private int pages;
    /**
     * Starts null until set, so callers of getDataList must handle null as well as an empty list.
     */
    private ArrayList<T> dataList;


    public ArrayList<T> getDataList() {
        return dataList;
    }

    public int getPages() {
        return pages;
    }

    public void setDataList(ArrayList<T> dataList) {
        this.dataList = dataList;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
