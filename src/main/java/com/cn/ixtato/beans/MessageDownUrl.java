/*
 * Plain holder for two values with getters and setters; the list is stored by reference as given,
 * with no checks.
 */
package com.cn.ixtato.beans;

import java.util.List;

/**
 * m3u8 下载完成后交给 handler 的消息内容
 */
public class MessageDownUrl {

	private List<String> m3u8TsUrl;//m3u8中的ts文件名
	private int codeRateState;//1 为已解析

	public List<String> getM3u8TsUrl() {
		return m3u8TsUrl;
	}

	public void setM3u8TsUrl(List<String> m3u8TsUrl) {
		this.m3u8TsUrl = m3u8TsUrl;
	}

	public int getCodeRateState() {
		return codeRateState;
	}

	public void setCodeRateState(int codeRateState) {
		this.codeRateState = codeRateState;
	}
}
