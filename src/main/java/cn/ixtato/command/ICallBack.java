package cn.ixtato.command;

/**
 * 命令执行结果回调，由 MainService 在主线程调用
 */
public interface ICallBack<T> {

	/**
	 * @param command 执行的命令
	 * @param result 执行结果，出错时为 null
	 * @param ex 执行时抛出的异常，成功时为 null
	 */
	void callBack(AbstractCommand<T> command, T result, Exception ex);
}
