/*
 * Posts to the given path and parses the reply into a VodErjiBean. Exceptions from the post or the
 * parse propagate from execute.
 */
package cn.ixtato.command.index;

import cn.ixtato.command.AbstractCommand;
import cn.bririrel.beans.index.VodErjiBean;
import cn.bririrel.utils.HttpTools;

public class VodErJiCommand extends AbstractCommand<VodErjiBean> {

	private String path;

	public VodErJiCommand(String path) {
		this.path = path;
	}

	@Override
	public VodErjiBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		VodErjiBean result = VodErjiBean.convertFromJsonObject(httpResult);
		return result;
	}

}
