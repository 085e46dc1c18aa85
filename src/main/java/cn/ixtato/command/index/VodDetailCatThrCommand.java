/*
 * Posts to the given path and parses the reply with VodDetailCatThrBean. The resulting items list
 * is null when the reply has no items.
 */
package cn.ixtato.command.index;

import cn.ixtato.command.AbstractCommand;
import cn.ixtato.beans.vod.VodDetailCatThrBean;
import cn.bririrel.utils.HttpTools;

public class VodDetailCatThrCommand extends AbstractCommand<VodDetailCatThrBean> {

	private String path;

	public VodDetailCatThrCommand(String path) {
		this.path = path;
	}

	@Override
	public VodDetailCatThrBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		VodDetailCatThrBean result = VodDetailCatThrBean.convertFromJsonObject(httpResult);
		return result;
	}

}
