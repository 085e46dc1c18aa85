/*
 * Posts to the path fixed at construction and returns the SearchByContentBean parsed from the
 * reply; the path must already carry any query, since execute appends nothing to it.
 */
package cn.ixtato.command.search;

import cn.ixtato.beans.search.SearchByContentBean;
import cn.ixtato.command.AbstractCommand;
import cn.bririrel.utils.HttpTools;

public class SearchByContentCommand extends
		AbstractCommand<SearchByContentBean> {

	private String path;

	public SearchByContentCommand(String path) {
		this.path = path;
	}

	@Override
	public SearchByContentBean execute() throws Exception {
		String httpResult = HttpTools.post(path);
		SearchByContentBean result = SearchByContentBean.convertFromJsonObject(httpResult);
		return result;
	}

}
