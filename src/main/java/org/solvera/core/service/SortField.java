/*
 * Immutable pair of a field name and its ascending or descending direction, produced by
 * Query.getSortFields.
 */
package org.solvera.core.service;

/**
 * 排序字段
 */
public class SortField {

	public static enum SortDirection {
		ASC, DESC;
	}

	private String name;
	private SortDirection direction;

	public SortField(String name, SortDirection direction) {
		this.name = name;
		this.direction = direction;
	}

	public String getName() {
		return name;
	}

	public SortDirection getDirection() {
		return direction;
	}
}
