/*
 * Holds two dispatcher service beans that share service code versioned, at 1_0_0 and 2_0_0, so
 * version selection can be tested. V1 returns a string containing a script tag for the escaping
 * checks. V2 returns a User renamed through its naming map, or throws Refused when the fail
 * parameter is present.
 */
package org.solvera.testmodule;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.solvera.core.service.impl.DispatcherAbstractServiceImpl;
import org.solvera.core.web.ISolveraExceptionMsg;
import org.springframework.stereotype.Service;

/** Two versions of one mobile service of the tests' module. */
public class TestDispatcherServices {

	@Service("org.solvera.testmodule.TestDispatcherServices.V1")
	public static class V1 extends DispatcherAbstractServiceImpl {
		public String getServiceCode() {
			return "versioned";
		}

		public String getVersion() {
			return "1_0_0";
		}

		protected Object doProcess(HttpServletRequest request) {
			return "v1 <script>alert(1)</script>";
		}
	}

	@Service("org.solvera.testmodule.TestDispatcherServices.V2")
	public static class V2 extends DispatcherAbstractServiceImpl {
		public String getServiceCode() {
			return "versioned";
		}

		public String getVersion() {
			return "2_0_0";
		}

		/**
		 * The map renames userName to user_name in V2's JSON only; V1 has no map.
		 */
		public Map<String, String> getPropertyNamingStrategy() {
			return Collections.singletonMap("userName", "user_name");
		}

		protected Object doProcess(HttpServletRequest request) {
			// Any value of fail, even an empty one, triggers the exception.
			if (request.getParameter("fail") != null) {
				throw new Refused();
			}
			return new User("Tom");
		}
	}

	/**
	 * User is serialized through its getter, so the JSON property is userName before renaming.
	 */
	public static class User {
		private String userName;

		User(String userName) {
			this.userName = userName;
		}

		public String getUserName() {
			return userName;
		}
	}

	/**
	 * Refused supplies its text through ISolveraExceptionMsg, which the 500 answer uses as
	 * message_text.
	 */
	static class Refused extends RuntimeException implements ISolveraExceptionMsg {
		private static final long serialVersionUID = 1L;

		public String getExceptionMsg() {
			return "service refused";
		}
	}
}
