/*
 * Serves the admin console page for module settings and saves its edits. main only returns the
 * config.jsp view. save first collects codes from every request parameter named
 * "CONFIG_ITEM#@#<service>#@#<item>". It then writes each submitted value back through
 * ConfigDepository and returns the same view.
 */
package org.solvera.core.module.config.web;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.module.config.ConfigDepository;
import org.solvera.core.module.config.ConfigItem;
import org.solvera.core.web.json.ClientSuccessMessage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/adminconsole/module")
public class ModuleConfigController {

	/**
	 * Splits both service from item in a code and the prefix from the code in a parameter name;
	 * '#' and '@' have no regex meaning, so String.split treats it literally.
	 */
	public static final String SEPARATOR = "#@#";

	@Autowired
    private ConfigDepository configDepository;

	@RequestMapping("/main")
	public String main(HttpServletRequest request) {
		return "config.jsp";
	}

    @RequestMapping("/save")
    @ClientSuccessMessage
    public String save(HttpServletRequest request) throws Exception {
        //配置的所有项目code集
        List<String> configCodeList = getConfigCode(request);
        for(String code : configCodeList){
            //服务code为 _code[0],项目code为 _code[1]
            String[] _code = code.split(SEPARATOR);
            // The returned list is only checked for being empty, so a service with no stored items
            // is skipped, not created.
            List<ConfigItem> config = configDepository.getConfig(_code[0]);
            //如果为空，说明没有配置项，不进行修改
            if(config != null && config.size() != 0){
                // The value is read back under the full parameter name, e.g. code "mail#@#host"
                // reads "CONFIG_ITEM#@#mail#@#host" and updates item "host" of service "mail".
                configDepository.update(_code[0], _code[1], request.getParameter("CONFIG_ITEM#@#" + code));
            }
        }
        return "config.jsp";
    }

    private List<String> getConfigCode(HttpServletRequest request){
		Map<String, String[]> parameterMap = request.getParameterMap();
		Iterator<String> keys = parameterMap.keySet().iterator();
		List<String> arrayList = new ArrayList<String>();
		while(keys.hasNext()){
			String key = keys.next();
            String itemName = "CONFIG_ITEM#@#";
            if(key.startsWith(itemName)){
                String[] configCode = key.split(SEPARATOR);
                // Assert.isTrue throws IllegalArgumentException on a malformed name; since all
                // names are checked before save updates anything, one bad name aborts the whole
                // save.
                Assert.isTrue(configCode.length == 3,"模块参数配置项格式不正确：3!="+configCode.length);
                // Dropping the prefix leaves "<service>#@#<item>", which save splits again.
                String configStr = key.substring(itemName.length());
                if(!arrayList.contains(configStr)){
                    arrayList.add(configStr);
                }
			}
		}
		return arrayList;
	}

}
