/*
 * Serves admin-console static assets from the classpath. The part of the request path after
 * /adminconsole/asserts/{comid}/ is appended to a classpath folder chosen by comid, and any
 * query-like suffix is cut off. The resource is returned with status 200, or 404 when it cannot be
 * found.
 */
package org.solvera.core.module.adminconsole.web;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.HandlerMapping;

@Controller
@RequestMapping(value = "/adminconsole/asserts")
public class ComponentsAssertController {
	
	@RequestMapping(value = "/{comid}/**")
	public ResponseEntity<?> locateWebjarAsset(@PathVariable String comid,HttpServletRequest request) {
		try{
			// The prefix length is used to strip the mapped part; e.g. comid "x" with path
			// /adminconsole/asserts/x/css/a.css leaves css/a.css.
			String mvcPrefix = "/adminconsole/asserts/"+comid+"/";
			String mvcPath = (String) request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);		
			String fullPath = "";
			// "admin" maps to the console's own asset folder, and any other comid maps to that
			// component's adminconsole folder.
			if("admin".equals(comid)){
				fullPath = "/org/solvera/core/module/adminconsole/asserts/" + mvcPath.substring(mvcPrefix.length());
			}else{
				fullPath = "/org/solvera/components/"+comid+"/adminconsole/" + mvcPath.substring(mvcPrefix.length());
			}
			//如果路径带参数，就去掉参数，例如：index.html?1239328832
			int questionmarkIndex = fullPath.indexOf("?");
			if(questionmarkIndex != -1){
				fullPath = fullPath.substring(0, questionmarkIndex);
			}
			ClassPathResource resource = new ClassPathResource(fullPath);
			// Resolving the URL here makes a missing file fail inside the try, so it is reported
			// as 404.
			resource.getURL();//不存在时抛出FileNotFoundException
			return new ResponseEntity<Object>(resource, HttpStatus.OK);
		}catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a substring failure on a short path, ends as 404 after the
			// stack trace is printed.
			return new ResponseEntity<Object>(HttpStatus.NOT_FOUND);
		}		
	}	
}
