/*
 * Holds arbitrary objects by string key in one process-wide, thread-safe map that every caller of
 * this Spring bean shares.
 */
package org.solvera.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 平台内存缓存
 */
@Component("solveraCache")
public class SolveRaCache {

	/**
	 * ConcurrentHashMap rejects null keys and values, so a put with either one null throws
	 * NullPointerException.
	 */
	private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public Object get(String key) {
		return cache.get(key);
	}

	public void put(String key, Object value) {
		cache.put(key, value);
	}

	public boolean exist(String key) {
		return cache.containsKey(key);
	}
}
