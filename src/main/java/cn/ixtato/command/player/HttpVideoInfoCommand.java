/*
 * Posts to the path fixed at construction and hands the raw response string to HttpVideoInfoBean's
 * static parser; any exception from either step passes out of execute.
 */
package cn.ixtato.command.player;

import cn.ixtato.command.AbstractCommand;
import cn.bririrel.beans.player.HttpVideoInfoBean;
import cn.bririrel.utils.HttpTools;

public class HttpVideoInfoCommand extends AbstractCommand<HttpVideoInfoBean>{
	
	private String path;
	
	public HttpVideoInfoCommand(String path) {
		super();
		this.path = path;
	}

	@Override
	public HttpVideoInfoBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		HttpVideoInfoBean result = HttpVideoInfoBean.convertFromJsonObject(httpResult);
		return result;
	}

}
