/*
 * Signals that an interface reply could not be converted, keeping the underlying exception as its
 * cause.
 */
package cn.ixtato.exception;

/**
 * 接口数据异常
 */
public class CntvException extends Exception {

	private static final long serialVersionUID = 1L;

	public CntvException(String message, Throwable cause) {
		super(message, cause);
	}
}
