/*
 * Serves /portal/frontend/dgo: the ftlpath parameter is rejected with an IllegalArgumentException
 * when any of its path segments is "..", and otherwise a GoTo built on this controller turns it
 * into the returned view name.
 */
package org.solvera.core.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 平台前台门户 Controller : GtilesfrontendPortal
 */
@Controller
@RequestMapping("/portal/frontend")
public class GtilesfrontendPortal {
	public static final String PAGE_BASE_PATH = "";

	@RequestMapping("/dgo")
	public String save(@RequestParam(value = "ftlpath") String ftlpath) {
		if (!staysInsideBase(ftlpath)) {
			throw new IllegalArgumentException("Invalid ftlpath: " + ftlpath);
		}
		GoTo goTo = new GoTo(this);
		return goTo.sendPage(ftlpath);
	}

	/**
	 * Splits on both forward and back slashes and trims each segment, so "a/../b" and "a\ .. \b"
	 * fail while "a/..b" passes.
	 */
	private static boolean staysInsideBase(String path) {
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment.trim())) {
				return false;
			}
		}
		return true;
	}
}
