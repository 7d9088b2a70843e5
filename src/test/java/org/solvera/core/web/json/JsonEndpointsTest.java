package org.solvera.core.web.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.BeforeClass;
import org.junit.Test;
import org.solvera.core.web.SolveRaTestServer;
import org.solvera.core.web.xss.JsonRichTextSerializer;
import org.solvera.core.web.xss.XssConfiguration;
import org.solvera.utils.JsDes;
import org.solvera.utils.SpringBeanUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.ui.ExtendedModelMap;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jayway.jsonpath.JsonPath;

/**
 * The .json endpoints: the mobile dispatcher, the safety key with its web token, XSS escaping and error messages.
 */
public class JsonEndpointsTest {

	private static MockMvc mvc;

	@BeforeClass
	public static void start() throws Exception {
		mvc = new SolveRaTestServer(false).start().mvc;
		((XssConfiguration) SpringBeanUtils.getBean("XssConfiguration")).setUrls(new String[] { "/mobile/raw/**" });
	}

	/**
	 * Builds /mobile/s/{version}/{serviceCode}.json, where the version uses underscores, for
	 * example 1_5_0.
	 */
	private ResultActions mobile(String version, String serviceCode) throws Exception {
		return mvc.perform(get("/mobile/s/" + version + "/" + serviceCode + ".json"));
	}

	@Test
	public void dispatcherAnswersKnownServicesFromTheirVersionOn() throws Exception {
		// The service answers at 1_0_0 and at the later 2_0_0. The earlier 0_9_0 gets success
		// false with the wrong-address message, and an unknown service code also fails.
		mobile("1_0_0", "defaultDispathService").andExpect(jsonPath("$.success").value(true));
		mobile("2_0_0", "defaultDispathService").andExpect(jsonPath("$.success").value(true));
		mobile("0_9_0", "defaultDispathService").andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").value("错误的请求地址!"));
		mobile("1_0_0", "noSuchService").andExpect(jsonPath("$.success").value(false));
	}

	@Test
	public void dispatcherChoosesTheHighestVersionNotAboveTheOneAsked() throws Exception {
		// 1_5_0 lies between V1 (1_0_0) and V2 (2_0_0), so V1 answers, and its script string comes
		// back HTML-escaped.
		mobile("1_5_0", "versioned").andExpect(jsonPath("$.data").value("v1 &lt;script&gt;alert(1)&lt;/script&gt;"));
		// V2's naming map renames userName to user_name.
		mobile("2_0_0", "versioned").andExpect(jsonPath("$.data.user_name").value("Tom"));
		// 3_1_0 is above every version, so V2 still answers, and the Java property name does not
		// appear.
		mobile("3_1_0", "versioned").andExpect(jsonPath("$.data.user_name").value("Tom"))
				.andExpect(jsonPath("$.data.userName").doesNotExist());
		// 0_1_0 is below V1, so no service matches.
		mobile("0_1_0", "versioned").andExpect(jsonPath("$.success").value(false));
	}

	@Test
	public void listedUrlIsNotEscaped() throws Exception {
		// The same V1 service under the listed raw prefix keeps its script tags unescaped.
		mvc.perform(get("/mobile/raw/1_0_0/versioned.json")).andExpect(jsonPath("$.data").value("v1 <script>alert(1)</script>"));
	}

	@Test
	public void exceptionAnswers500WithItsMessage() throws Exception {
		// The fail parameter makes V2 throw Refused. Its getExceptionMsg text becomes message_text
		// in a 500 answer.
		mvc.perform(get("/mobile/s/2_0_0/versioned.json").param("fail", "1")).andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.clientmessagearray[0].message_text").value("service refused"))
				.andExpect(jsonPath("$.clientmessagearray[0].message_severity").value("error"));
	}

	@Test
	public void safetyKeyIsValidOnlyInItsSessionForFiveMinutes() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// getkey stores a token in the session under ORCHID_WEB_TOKEN. It returns the key in data
		// and the same token in tokenmessage.
		String json = mvc.perform(get("/open/safetykey/getkey.json").session(session)).andReturn().getResponse().getContentAsString();
		String key = JsonPath.read(json, "$.data");
		assertEquals(session.getAttribute("ORCHID_WEB_TOKEN"), JsonPath.read(json, "$.tokenmessage.token"));

		// Validation in the issuing session succeeds and hands a token back.
		validate(session, key).andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.tokenmessage.token").isNotEmpty());
		// The same key is refused in any other session.
		validate(new MockHttpSession(), key).andExpect(jsonPath("$.success").value(false));
		// Replacing the last character with 1 if it was 0, and with 0 otherwise, always yields a
		// different key.
		String changed = key.substring(0, key.length() - 1) + (key.endsWith("0") ? "1" : "0");
		validate(session, changed).andExpect(jsonPath("$.success").value(false));
		validate(session, "").andExpect(jsonPath("$.success").value(false));
		// Builds a key the way this test expects valid ones: sessionId_timestamp encrypted with
		// the session id as key. The timestamp is six minutes old, past the five-minute window.
		String old = new JsDes().strEnc(session.getId() + "_" + (System.currentTimeMillis() - 6 * 60 * 1000), session.getId());
		validate(session, old).andExpect(jsonPath("$.success").value(false));
		// the same key data never gives the same key twice
		assertNotEquals(new JsDes().strEnc("data", "key"), new JsDes().strEnc("data", "key"));
	}

	/**
	 * Sends the key as the bskeyid parameter within the given session.
	 */
	private ResultActions validate(MockHttpSession session, String key) throws Exception {
		return mvc.perform(get("/open/safetykey/validateKey.json").session(session).param("bskeyid", key));
	}

	/**
	 * The markup mixes lower and upper case tags and quoted and unquoted event attributes, so the
	 * serializer must handle every spelling.
	 */
	public static class RichText {
		@JsonSerialize(using = JsonRichTextSerializer.class)
		public String content = "<p onclick=\"steal()\">hi</p><script type=\"text/javascript\">steal()</script>"
				+ "<P OnMouseOver=steal()>ho</P><SCRIPT>steal()</Script>";
	}

	@Test
	public void richTextSerializerDisarmsScripts() throws Exception {
		// on* attributes are removed, leaving a space before >. Script tags are escaped and
		// lowercased whichever case they were written in.
		String disarmed = "{\"content\":\"<p >hi</p>&lt;script&gt;steal()&lt;/script&gt;<P >ho</P>&lt;script&gt;steal()&lt;/script&gt;\"}";
		assertEquals(disarmed, new ObjectMapper().writeValueAsString(new RichText()));
		// a naming strategy without a map keeps the names
		assertEquals(disarmed, new ObjectMapper().setPropertyNamingStrategy(new SolveRaPropertyNamingStrategy()).writeValueAsString(new RichText()));
	}

	@Test
	public void jsonObjectBesideOtherAttributesGetsThemAsData() throws Exception {
		// The JsonObject is added by type next to a plain attribute. The view puts the other
		// attribute under data, giving $.data.rows = "a".
		ExtendedModelMap model = new ExtendedModelMap();
		model.addAttribute(new JsonObject());
		model.addAttribute("rows", "a");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new SolveRaJacksonView().render(model, new MockHttpServletRequest(), response);
		assertEquals("a", JsonPath.read(response.getContentAsString(), "$.data.rows"));
	}
}
