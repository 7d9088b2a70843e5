/*
 * Routes mobile requests under /mobile/{secret}/{version}/{serviceCode} to the injected
 * IDispatcherService whose support accepts the service code and version, then copies each entry of
 * the map its doAction returns into the model. When no service matches, the model instead gets an
 * unsuccessful JsonObject with an error message. Both paths return the same fixed view name.
 */
package org.solvera.core.web;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solvera.core.service.IDispatcherService;
import org.solvera.core.web.json.JsonObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller(value = "org.solvera.services.klxelearning.mobile.MobileDispatcherController")
@RequestMapping(value = "/mobile")
public class MobileDispatcherController {
	@Autowired
	List<IDispatcherService> dispatcherServiceList ;
	
	@RequestMapping(value="/{secret}/{version}/{serviceCode}")
	public String doDispatcher(@PathVariable("version")String version,@PathVariable("serviceCode")String serviceCode, HttpServletRequest request, HttpServletResponse response, Model model) {
		// List order decides precedence: the first service that supports the code and version
		// handles the request, and later ones are not consulted.
		for(IDispatcherService service : dispatcherServiceList) {
			if(service.support(serviceCode, version)) {
				// The result is cast unchecked to a map; a null result would throw
				// NullPointerException at keySet.
				Map<String,Object> result = (Map) service.doAction(request);
				
				Set<String> keySet = result.keySet();
				Iterator<String> ite = keySet.iterator();
				while(ite.hasNext()) {
					String key = ite.next();
					model.addAttribute(key,result.get(key));
				}
				
				return "";
			}
				
		}
		JsonObject jsonObject =new JsonObject();
		jsonObject.setMessage("错误的请求地址!");
		jsonObject.setSuccess(false);		
		// With no explicit name, Spring derives the attribute name from the class, here
		// "jsonObject".
		model.addAttribute(jsonObject);
		
		return "";
	}
}
