/*
 * Holds a response's payload, an int state and a description string. State starts at -1, so an
 * instance that is never given a state reads as -1. Serializing it needs the payload's runtime
 * type to be serializable.
 */
package com.fendevel.qmtt.entity;

import java.io.Serializable;

/**
 * 服务器接口返回对象包装类，其中E也可以是list类型
 * 
 * @param <E>
 */
public class ResponseObject<E> implements Serializable {

	private static final long serialVersionUID = -7279035212369772063L;

	private E data;

	private int state = -1; // 请求成功或失败的状态标识

	private String description; // 请求结果描述对象

	public String getDescription() {
		return description;
	}

	public void setDescription(String info) {
		this.description = info;
	}

	public E getData() {
		return data;
	}

	public void setData(E data) {
		this.data = data;
	}

	public int getState() {
		return state;
	}

	public void setState(int status) {
		this.state = status;
	}
}
