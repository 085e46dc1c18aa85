/*
 * Replacement for xUtils' ResponseInfo (xUtils is served by no registry): the result of a
 * transfer, for a download the file written.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
