/*
 * Bound by SubjectDesc to the FreeMarker render subject. Each update stores the map it receives,
 * raises the count and returns true.
 */
package org.solvera.testmodule;

import java.util.Map;

import org.solvera.core.service.observer.Observer;
import org.solvera.core.service.observer.SubjectDesc;
import org.springframework.stereotype.Component;

/** Observes the FreeMarker renders. */
@Component
@SubjectDesc(beanid = "org.solvera.core.web.freemarker.FreemarkerRenderSubject")
public class RenderObserver implements Observer {

	/**
	 * These fields are static so tests can read them without looking up the bean; lastRender is
	 * overwritten on every render.
	 */
	public static Map<?, ?> lastRender;
	public static int renders;

	@Override
	public boolean update(Object obv) {
		lastRender = (Map<?, ?>) obv;
		renders++;
		return true;
	}
}
