/*
 * Posts to the given path and parses the reply into a VodNewIndexBean. Exceptions from the post or
 * the parse propagate from execute.
 */
package cn.ixtato.command.index;

import cn.ixtato.command.AbstractCommand;
import cn.bririrel.beans.index.VodNewIndexBean;
import cn.bririrel.utils.HttpTools;

public class VodNewIndexCommand extends AbstractCommand<VodNewIndexBean> {

	private String path;

	public VodNewIndexCommand(String path) {
		this.path = path;
	}

	@Override
	public VodNewIndexBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		VodNewIndexBean result = VodNewIndexBean.convertFromJsonObject(httpResult);
		return result;
	}

}
