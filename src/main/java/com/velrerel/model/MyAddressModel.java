package com.velrerel.model;

/**
 * 登录返回的地址（没有调用方读取字段）
 */
public class MyAddressModel {
}
