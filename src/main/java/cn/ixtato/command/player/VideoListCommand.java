/*
 * Posts to the stored path and returns the VideoListBean parsed from the response string; network
 * and parse exceptions are not caught here.
 */
package cn.ixtato.command.player;

import cn.ixtato.command.AbstractCommand;
import cn.bririrel.beans.player.VideoListBean;
import cn.bririrel.utils.HttpTools;

public class VideoListCommand extends AbstractCommand<VideoListBean> {

	private String path;

	public VideoListCommand(String path) {
		this.path = path;
	}

	@Override
	public VideoListBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		VideoListBean result = VideoListBean.convertFromJsonObject(httpResult);
		return result;
	}

}
