/*
 * Tests the portal's FreeMarker rendering in two ways. The first test writes a template into the
 * test server's web root, requests it through MockMvc at /portal/frontend/dgo, and checks the
 * static counters of RenderObserver; a module context reload must keep those counters updating.
 * The other tests render the paging and sort directives straight through a bare FreeMarker
 * Configuration. They build AuditLogQuery objects with the query helper and compare the rendered
 * markup or text.
 */
package org.solvera.core.web.freemarker;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.solvera.core.module.auditlog.bean.AuditLogQuery;
import org.solvera.core.web.SolveRaContext;
import org.solvera.core.web.SolveRaTestServer;
import org.solvera.core.web.freemarker.model.PagingBarTemplateModel;
import org.solvera.core.web.freemarker.model.SortTemplateModel;
import org.solvera.testmodule.RenderObserver;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * The front portal's FreeMarker pages and the template models they are given.
 */
public class PortalTest {

	@Test
	public void portalRendersAPageAndNotifiesTheObservers() throws Exception {
		SolveRaTestServer server = new SolveRaTestServer(true);
		// The template must exist under WEB-INF/templates before start so that ftlpath shop/hello
		// finds it. It calls i18n once for a key with a translation and once for a key without
		// one, then uses the path directive, localContextPath and the webToken directive.
		File page = new File(server.webRoot, "WEB-INF/templates/shop/hello.ftl");
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), "${i18n(\"shop.title\")}|${i18n(\"shop.none\")}|<@path pattern=\"CM\"/>|${localContextPath}|<@webToken/>".getBytes(StandardCharsets.UTF_8));
		server.start();
		// Expected output: shop.title gives Shop, the untranslated key echoes its own name, path
		// with pattern CM prints null, localContextPath prints empty, and webToken writes a hidden
		// ORCHID_WEB_TOKEN input.
		server.mvc.perform(get("/portal/frontend/dgo").param("ftlpath", "shop/hello"))
				.andExpect(content().string(containsString("Shop|shop.none|null||<input type=\"hidden\" name=\"ORCHID_WEB_TOKEN\"")));
		// The observers receive a map, and this map carries the request under the key "request".
		assertNotNull(RenderObserver.lastRender.get("request"));
		// a module reload hands the observers over again: each is still notified once a render
		SolveRaContext.getModuleContext().initContext(true);
		// The count is taken after the reload, so the assertion below fails if one render notifies
		// the observer more than once.
		int renders = RenderObserver.renders;
		// Accept-Language zh-CN switches shop.title to its Chinese text, while the key with no
		// translation still renders as its name.
		server.mvc.perform(get("/portal/frontend/dgo").param("ftlpath", "shop/hello").header("Accept-Language", "zh-CN"))
				.andExpect(content().string(containsString("商店|shop.none|")));
		assertEquals(renders + 1, RenderObserver.renders);
		server.mvc.perform(get("/portal/frontend/dgo.json").param("ftlpath", "../WEB-INF/web.xml")).andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.clientmessagearray[0].message_severity").value("error"));
	}

	/**
	 * Builds a new Configuration at 2.3.23 compatibility on every call. It binds the paging
	 * directive as page, the sort directive as sort and the query as q, then collects the output
	 * in a StringWriter.
	 */
	private static String render(String template, AuditLogQuery query) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("page", new PagingBarTemplateModel());
		model.put("sort", new SortTemplateModel());
		model.put("q", query);
		StringWriter out = new StringWriter();
		new Template("t", template, new Configuration(Configuration.VERSION_2_3_23)).process(model, out);
		return out.toString();
	}

	/**
	 * The current page is set before calculate, which receives the total row count.
	 */
	private static AuditLogQuery query(int currentPage, long count) {
		AuditLogQuery query = new AuditLogQuery();
		query.setCurrentPage(currentPage);
		query.calculate(count);
		return query;
	}

	@Test
	public void pagingBarNumbers() throws Exception {
		// With 25 rows the bar has three pages. On page 2, previous points to 1, next to 3 and
		// last to 3.
		String middle = render("<@page query=q/>", query(2, 25));
		assertEquals(true, middle.contains("class=\"previous\" data-page=\"1\"") && middle.contains("<span class=\"current\">2</span>")
				&& middle.contains("class=\"next\" data-page=\"3\"") && middle.contains("class=\"last\" data-page=\"3\""));
		// On the last page next stays at 3 instead of going past it.
		String last = render("<@page query=q/>", query(3, 25));
		assertEquals(true, last.contains("class=\"next\" data-page=\"3\"") && last.contains("class=\"previous\" data-page=\"2\""));
		// On the first page previous stays at 1 instead of dropping to 0.
		assertEquals(true, render("<@page query=q/>", query(1, 25)).contains("class=\"previous\" data-page=\"1\""));
	}

	@Test
	public void sortDirection() throws Exception {
		AuditLogQuery query = new AuditLogQuery();
		// The sort directive takes the query by its name "q", unlike the paging directive, which
		// takes the object. With no sort set on the query, the default attribute decides the
		// output.
		assertEquals("DESC", render("<@sort query=\"q\" fieldName=\"operateTime\" default=\"DESC\"/>", query));
		query.setSortBy("operateTime");
		query.setSortOrder("asc");
		// When fieldName is the current sort field, the output is the opposite of the current
		// order, so asc gives DESC.
		assertEquals("DESC", render("<@sort query=\"q\" fieldName=\"operateTime\"/>", query));
		// A field that is not the sort field gives ASC when no default is given.
		assertEquals("ASC", render("<@sort query=\"q\" fieldName=\"moduleName\"/>", query));
		query.setSortOrder("desc");
		// The current order flips to desc, so the same field now gives ASC.
		assertEquals("ASC", render("<@sort query=\"q\" fieldName=\"operateTime\"/>", query));
	}
}
