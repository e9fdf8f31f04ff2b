/*
 * Builds a province → city → district tree from XML through SAX callbacks. startElement creates a
 * fresh current object for each recognised tag, and endElement attaches it to its parent, so the
 * tree depends on the nesting district inside city inside province. Other tags are ignored and all
 * data comes from attributes.
 */
package com.oblelin.parking.util;

import com.oblelin.parking.bean.CityModel;
import com.oblelin.parking.bean.DistrictModel;
import com.oblelin.parking.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityXmlParser extends DefaultHandler {

    // 存放从xml中解析出来的所有省份对象,每个省的item存放着该省的所有的市，每个市的item存放着该市的所有的县
    private List<ProvinceModel> provinces = new ArrayList<>();
    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();

    /**
     * Returns the live list, complete only once parsing has finished.
     */
    public List<ProvinceModel> getProvinces() {
        return provinces;
    }


    /**
     * Text between tags is ignored.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A district is added to its city before the city's end tag adds the city to the province;
        // the parent holds the same list object, so this order still fills it.
        if (qName.equals("district")) {// 解析到县
            this.currentCity.getDistrictList().add(this.currentDistrict);// 将district“县”添加到“县的集合”

        } else if (qName.equals("city")) {// 解析到市
            this.currentProvince.getCityList().add(this.currentCity);// 将city“市”添加到（cityList）“市的集合”

        } else if (qName.equals("province")) {// 解析到省份
            this.provinces.add(this.currentProvince);// 将currentProvince添加到“省份集合”
        }
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equals("province")) {// 解析到省份
            this.currentProvince = new ProvinceModel();
            // Attributes are read by position, not name: index 0 must be the name and, for
            // districts, index 1 the zipcode; a missing index gives null.
            this.currentProvince.setName(attributes.getValue(0));// 省名字就是等于Attr第一个参数里的名字
            this.currentProvince.setCityList(new ArrayList<>());

        } else if (qName.equals("city")) {// 解析到市

            this.currentCity = new CityModel();
            this.currentCity.setName(attributes.getValue(0));
            this.currentCity.setDistrictList(new ArrayList<>());

        } else if (qName.equals("district")) {// 解析到县

            this.currentDistrict = new DistrictModel();
            this.currentDistrict.setName(attributes.getValue(0));
            this.currentDistrict.setZipcode(attributes.getValue(1));
        }
    }
}
