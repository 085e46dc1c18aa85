/*
 * Posts to the given path and parses the reply into a list of ChannelTypeBean. Any exception from
 * the post or the parse leaves execute unchanged.
 */
package cn.ixtato.command.index;

import cn.ixtato.command.AbstractCommand;
import cn.bririrel.beans.index.ChannelTypeBean;
import cn.bririrel.utils.HttpTools;

import java.util.List;

public class ChannelTypeCommand extends AbstractCommand<List<ChannelTypeBean>> {

	private String path;

	public ChannelTypeCommand(String path) {
		this.path = path;
	}

	@Override
	public List<ChannelTypeBean> execute() throws Exception {
		String httpResult = HttpTools.post(path);
		List<ChannelTypeBean> result = ChannelTypeBean
				.convertFromJsonObject(httpResult);
		return result;
	}

}
