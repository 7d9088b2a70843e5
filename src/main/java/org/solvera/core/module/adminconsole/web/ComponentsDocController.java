/*
 * Returns a documentation page from the classpath for a component id. An empty or "admin" id, in
 * any case, gives the platform introduction page, and any other id gives that component's
 * readme.html. A page that cannot be found gives 404.
 */
package org.solvera.core.module.adminconsole.web;

import javax.servlet.http.HttpServletResponse;

import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/adminconsole/doc")
public class ComponentsDocController {
	@RequestMapping(value = "/{comid}")
	public ResponseEntity<?> main(@PathVariable String comid,HttpServletResponse response) {
		String path = "";
		String platformDoc = "/org/solvera/core/module/adminconsole/web/platform-introduction.html";
		// An empty id falls back to admin, so it shows the platform page.
		if(comid == null || "".equalsIgnoreCase(comid)){
			comid = "admin";
		}
		if("admin".equalsIgnoreCase(comid)){
			path = platformDoc;
		}else{
			path = "/org/solvera/components/"+comid+"/readme.html";
		}
		try {
			ClassPathResource resource = new ClassPathResource(path);
			// Forcing the lookup sends an absent file into the catch as 404.
			resource.getURL();//不存在时抛出FileNotFoundException
			return new ResponseEntity(resource, HttpStatus.OK);
		}catch (Exception e) {
			return new ResponseEntity(HttpStatus.NOT_FOUND);
		}		
	}
}
