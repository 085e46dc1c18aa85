/*
 * Posts to the stored path and parses the response into a VideoNewBean, passing vsetIdString to
 * the parser along with the body.
 */
package cn.ixtato.command.player;

import cn.ixtato.command.AbstractCommand;
import cn.bririrel.beans.player.VideoNewBean;
import cn.bririrel.utils.HttpTools;

public class VideoNewCommand extends AbstractCommand<VideoNewBean> {

	private String path;
	/**
	 * Not sent with the request; only the parser receives it.
	 */
	private String vsetIdString;
	 
	
	public VideoNewCommand(String path,String vsetIdString) {
		this.path = path;
		this.vsetIdString = vsetIdString;
	}

	@Override
	public VideoNewBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		VideoNewBean result = VideoNewBean.convertFromJsonObject(httpResult,vsetIdString);
		return result;
	}

}
