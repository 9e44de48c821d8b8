package com.velrerel.model;

/**
 * 洗车支付方式（没有调用方读取字段）
 */
public class CarwasherPayTypeModel {
}
