/*
 * Holds string fields for one downloading video: its titles, image urls, pid, album id and a wait
 * flag, with no accessors.
 */
package cn.ixtato.beans.download;

import cn.bririrel.beans.BaseBean;

public class downloadingBean extends BaseBean {
	private String videos_title;//专辑标题
	private String videos_img_url;//专辑封面url
	private String video_title;//视频标题
	private String video_img_url;//视频图片url
	private String isWaitDownload;
	private String pid;//视频pid
	private String vsetid;//所属专辑ID

}
