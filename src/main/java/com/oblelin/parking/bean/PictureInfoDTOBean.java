package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * One entry of a car's certificate pictures (CarBean.cerPicturePath). The app reads none of its
 * fields, so none are kept.
 */
public class PictureInfoDTOBean implements Serializable {
}
