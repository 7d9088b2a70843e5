/*
 * Exercises the audit log's JSON endpoints: adding, listing with paging and filters, updating,
 * reading, deleting, and the log that an audited operation writes. Each run tags its rows with a
 * module name carrying System.nanoTime, and list filters on that name to keep rows from other runs
 * out of the counts; the class cleanup removes all such rows and those of the audited resource.
 */
package org.solvera.core.module.auditlog.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.solvera.core.module.install.SqlRunner;
import org.solvera.core.web.SolveRaContext;
import org.solvera.core.web.SolveRaTestServer;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

/**
 * The audit log's JSON jobs against MariaDB; each run works on logs of its own module name.
 */
public class AuditLogTest {

	private static MockMvc mvc;
	private static final String MODULE = "auditlog-test-" + System.nanoTime();

	@BeforeClass
	public static void start() throws Exception {
		mvc = new SolveRaTestServer(true).start().mvc;
	}

	@AfterClass
	public static void cleanUp() {
		new SqlRunner().executeUpdate(new String[] { "DELETE FROM GT_AUDIT_LOG WHERE MODULE_NAME LIKE 'auditlog-test-%' OR MODULE_NAME = 'audited.resource'" });
	}

	private String add(int day) throws Exception {
		// day must be 1 to 9, since it supplies the last digit of the day of month; every entry is
		// logged at 10:00 UTC.
		String body = "{\"moduleName\":\"" + MODULE + "\",\"operateName\":\"op" + day + "\",\"operateTime\":\"2026-11-0" + day
				+ "T10:00:00.000+0000\",\"operateState\":1}";
		String json = mvc.perform(post("/workbench/auditlog/addAuditLog.json").contentType("application/json").content(body))
				.andReturn().getResponse().getContentAsString();
		// Returns the id the server generated, read from the response JSON.
		return JsonPath.read(json, "$.data.auditLogId");
	}

	private MockHttpServletRequestBuilder list() {
		return get("/workbench/auditlog/findAuditLogList.json").param("queryModuleName", MODULE);
	}

	@Test
	public void addedLogsListNewestFirstPagedAndFiltered() throws Exception {
		String first = add(1);
		add(2);
		String third = add(3);
		// Newest operateTime first: op3 at index 0 and op1 at index 2.
		mvc.perform(list()).andExpect(jsonPath("$.data.count").value(3))
				.andExpect(jsonPath("$.data.resultList[0].operateName").value("op3"))
				.andExpect(jsonPath("$.data.resultList[2].operateName").value("op1"));
		// paging: the count query, the limit, the last page
		mvc.perform(list().param("currentPage", "2").param("pageSize", "2")).andExpect(jsonPath("$.data.count").value(3))
				.andExpect(jsonPath("$.data.maxPage").value(2)).andExpect(jsonPath("$.data.resultList.length()").value(1))
				.andExpect(jsonPath("$.data.resultList[0].auditLogId").value(first));
		// no paging with a page size of 0
		mvc.perform(list().param("pageSize", "0")).andExpect(jsonPath("$.data.resultList.length()").value(3))
				.andExpect(jsonPath("$.data.maxPage").value(0));
		mvc.perform(list().param("queryOperateName", "op2")).andExpect(jsonPath("$.data.count").value(1));
		// An empty time range is ignored rather than matching nothing.
		mvc.perform(list().param("queryOperateTimeRange", "")).andExpect(jsonPath("$.data.count").value(3));
		// The range includes its end day: the entries of days 2 and 3 both count, though each is
		// logged at 10:00.
		mvc.perform(list().param("queryOperateTimeRange", "2026-11-02,2026-11-03")).andExpect(jsonPath("$.data.count").value(2));

		// The body leaves out moduleName, and the read below shows the stored module name kept.
		mvc.perform(post("/workbench/auditlog/updateAuditLog.json").contentType("application/json")
				.content("{\"auditLogId\":\"" + third + "\",\"operateName\":\"renamed\",\"operateState\":2}"));
		mvc.perform(get("/workbench/auditlog/findAuditLog.json").param("id", third))
				.andExpect(jsonPath("$.data.operateName").value("renamed")).andExpect(jsonPath("$.data.moduleName").value(MODULE))
				.andExpect(jsonPath("$.data.operateState").value(2));
		// ids is sent twice; the answer is the number of rows deleted.
		mvc.perform(get("/workbench/auditlog/deleteAuditLogByIds.json").param("ids", first, third)).andExpect(jsonPath("$.data").value(2));
		mvc.perform(list()).andExpect(jsonPath("$.data.count").value(1)).andExpect(jsonPath("$.data.resultList[0].operateName").value("op2"));
		// preAdd hands back an empty form object with no id yet.
		mvc.perform(get("/workbench/auditlog/preAdd.json")).andExpect(jsonPath("$.data.auditLogId").doesNotExist());
	}

	@Test
	public void auditedOperationIsRecordedWithItsEndState() throws Exception {
		// Registering the resource code makes the save below be recorded; the log appears under
		// module name audited.resource with the request parameters as its content.
		SolveRaContext.addRemoteOperatingAuditResourceCode("test.audited.save");
		mvc.perform(post("/test/audited/save.json").param("title", "x").param("ORCHID_WEB_TOKEN", "t"));
		mvc.perform(get("/workbench/auditlog/findAuditLogList.json").param("queryModuleName", "audited.resource"))
				.andExpect(jsonPath("$.data.resultList[0].operateName").value("audited.save"))
				.andExpect(jsonPath("$.data.resultList[0].operateType").value("Save"))
				.andExpect(jsonPath("$.data.resultList[0].operateContent").value("title=x"))
				.andExpect(jsonPath("$.data.resultList[0].operateState").value(1));
	}
}
