package cn.ixtato.command;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络命令基类：execute 在 MainService 的工作线程中执行，结果交给本命令的回调
 */
public abstract class AbstractCommand<T> {

	/** 按名称保存的回调，同名回调后加的替换先加的 */
	private final Map<String, ICallBack<T>> callBacks = new LinkedHashMap<String, ICallBack<T>>();

	public AbstractCommand() {
	}

	/**
	 * 执行命令（阻塞），返回结果
	 */
	public abstract T execute() throws Exception;

	public void addCallBack(String key, ICallBack<T> callBack) {
		callBacks.put(key, callBack);
	}

	/**
	 * Hands the result, or the exception execute threw, to every callback in the order they were
	 * added. MainService calls this on the main thread.
	 */
	public void notifyCallBacks(T result, Exception ex) {
		for (ICallBack<T> callBack : callBacks.values()) {
			callBack.callBack(this, result, ex);
		}
	}
}
