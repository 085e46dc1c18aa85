/*
 * Posts to the given path and parses the reply into a VodDetailNewBean. Exceptions from the post
 * or the parse propagate from execute.
 */
package cn.ixtato.command.other;

import cn.ixtato.command.AbstractCommand;
import cn.bririrel.beans.other.VodDetailNewBean;
import cn.bririrel.utils.HttpTools;

public class VodDetailNewCommand extends AbstractCommand<VodDetailNewBean> {

	private String path;

	public VodDetailNewCommand(String path) {
		this.path = path;
	}

	@Override
	public VodDetailNewBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		VodDetailNewBean result = VodDetailNewBean.convertFromJsonObject(httpResult);
		return result;
	}

}
