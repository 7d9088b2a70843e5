/*
 * Holds the on/off switch and the Ant-style URL patterns that decide which requests get XSS
 * filtering. Patterns become matchers lazily on the first match call, and the volatile field hands
 * the finished list to other threads.
 */
package org.solvera.core.web.xss;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * 防止跨站脚本攻击过滤配置Bean实体
 */

public class XssConfiguration {
	private Boolean enable = false;
	private String[] urls;

	/**
	 * Built once from urls; a later setUrls call does not change it, so urls must be set before
	 * the first match.
	 */
	private volatile List<RequestMatcher> matcherList;

	private void setMatcherList(){
		// Two threads may both build a list on first use; both hold the same matchers from urls,
		// and the later assignment replaces the earlier one.
		if(matcherList == null){
			//先建好列表再发布，其他线程看不到未填完的列表
			List<RequestMatcher> matchers = new ArrayList<RequestMatcher>();

			// Null urls give an empty list, so match then returns false for every request.
			if(urls != null){
				for(String url : urls){
					matchers.add(new AntPathRequestMatcher(url));
				}
			}
			matcherList = matchers;
		}
	}

	public boolean match(HttpServletRequest request){
		setMatcherList();

		if(matcherList.size()>0){
			for(RequestMatcher matcher:matcherList){
				if(matcher.matches(request)){
					return true;
				}
			}
		}
		return false;
	}

	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	public Boolean getEnable() {
		// A null set through setEnable is read back as false and stored as false.
		if (enable == null) {
			enable = false;
		}
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
}
