/*
 * Offers one handler, /test/audited/save, marked with ModuleOperating as a Save operation with
 * code test.audited.save under resource audited.resource. It adds a JsonObject holding "saved" to
 * the model and returns an empty view name.
 */
package org.solvera.testmodule;

import org.solvera.core.web.OperatingType;
import org.solvera.core.web.annotation.ModuleOperating;
import org.solvera.core.web.annotation.ModuleResource;
import org.solvera.core.web.json.JsonObject;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/** A controller of the tests' module whose operation is audited. */
@Controller("org.solvera.testmodule.AuditedController")
@RequestMapping("/test/audited")
@ModuleResource(name = "audited.resource")
public class AuditedController {

	@ModuleOperating(code = "test.audited.save", name = "audited.save", type = OperatingType.Save)
	@RequestMapping("/save")
	public String save(Model model) {
		model.addAttribute(new JsonObject("saved"));
		return "";
	}
}
