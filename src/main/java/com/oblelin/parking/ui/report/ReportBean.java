/*
 * Serializable container for every saved report: a list of DataBean entries, each holding one
 * report's form fields, time, type label, media paths and a status number.
 */
package com.oblelin.parking.ui.report;

import java.io.Serializable;
import java.util.List;

public class ReportBean implements Serializable{

    public List<DataBean> dataBean;



    public static class DataBean implements Serializable{

        public String carNumber;
        public String content;
        public String personName;
        public String phoneNumber;
        public String road;
        public String time;
        public String type;
        public String videoPath;
        public List<String> photoList;
        public int status;
    }
}
