/*
 * Posts to the stored path and returns the list of ChannelHotBean entries that ChannelHotBean's
 * static parser builds from the response string; exceptions from either step reach the caller.
 */
package cn.ixtato.command.search;

import cn.ixtato.beans.search.ChannelHotBean;
import cn.ixtato.command.AbstractCommand;
import cn.bririrel.utils.HttpTools;

import java.util.List;

public class ChannelHotCommand extends AbstractCommand<List<ChannelHotBean>> {

	private String path;

	public ChannelHotCommand(String path) {
		this.path = path;
	}

	@Override
	public List<ChannelHotBean> execute() throws Exception {
		String httpResult = HttpTools.post(path);
		List<ChannelHotBean> result = ChannelHotBean
				.convertFromJsonObject(httpResult);
		return result;
	}

}
