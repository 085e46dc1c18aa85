/*
 * Posts to the given path and parses the reply into a VideoListCatThrBean. Network or parse
 * failures leave execute as exceptions.
 */
package cn.ixtato.command.index;

import cn.ixtato.command.AbstractCommand;
import cn.ixtato.beans.vod.VideoListCatThrBean;
import cn.bririrel.utils.HttpTools;

public class CatThrCommand extends AbstractCommand<VideoListCatThrBean> {

	private String path;

	public CatThrCommand(String path) {
		this.path = path;
	}

	@Override
	public VideoListCatThrBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		VideoListCatThrBean result = VideoListCatThrBean.convertFromJsonObject(httpResult);
		return result;
	}

}
