package com.dravelin.AS60xSDK.entity;

import java.io.Serializable;

/**
 * One card read. resultCode is -1 until it is set.
 */
public class IDCardInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	public int resultCode = -1;

	public String IDNumber; // IDCardNo 身份证号
	public String name; // IDCardName 名字
	public String sex; // IDCardSex 性别
	public String nation; // IDCardNation 民族
	public String address; // IDCardAddr 地址
	public String birthday; // IDCardBirth 生日
	public String issue; // IDCardIssue 发证机关
	public String validityStart; // IDCardStartDate 有效期起
	public String validityEnd; // IDCardEndDate 有效期止
	public String newAddress; // IDCardNewAddr新版本 地址

	public byte[] image; // IDCardImg 头像数据
	public byte[] feature;//IDCardFeature 身份证指纹特征
	/**
	 * Tells whether feature holds fingerprint data.
	 */
	public boolean hasFingerPrint;//是否读取到了指纹特征值

}
