/*
 * Carries the paging and sort input for a query together with its results. Callers set the page,
 * size and sort strings, then read getFirstResult and getSortFields to build the query. Afterwards
 * they call calculate with the total count and setResultList with the rows for the page.
 */
package org.solvera.core.service;

import java.util.List;

/**
 * 查询条件基类：分页与排序参数由请求参数绑定
 * pageSize小于等于0时不分页
 */
public class Query<T> {

	private int currentPage = 1;
	private int pageSize = 10;
	private long count;
	private int maxPage;
	private List<T> resultList;
	/** 排序字段，多个以逗号分隔 */
	private String sortBy;
	/** 排序方向（asc/desc），多个以逗号分隔，与sortBy一一对应 */
	private String sortOrder;

	/**
	 * 当前页第一条记录的位置（从0开始）
	 */
	public int getFirstResult() {
		// Pages below 2 start at 0; for example, currentPage 3 with pageSize 10 gives 20.
		return currentPage > 1 ? (currentPage - 1) * pageSize : 0;
	}

	/**
	 * 根据总记录数计算最大页数
	 */
	public void calculate(long count) {
		this.count = count;
		// Ceiling division: count 25 with pageSize 10 gives (25+9)/10 = 3, and count 0 gives 0; a
		// pageSize of 0 or less gives 1 page.
		this.maxPage = pageSize > 0 ? (int) ((count + pageSize - 1) / pageSize) : 1;
	}

	public SortField[] getSortFields() {
		if (sortBy == null || "".equals(sortBy.trim())) {
			return new SortField[0];
		}
		String[] names = sortBy.split(",");
		// A missing or shorter sortOrder leaves the extra fields ascending; for example, sortBy
		// "name,age" with sortOrder "desc" gives name DESC and age ASC.
		String[] orders = sortOrder == null ? new String[0] : sortOrder.split(",");
		SortField[] sortFields = new SortField[names.length];
		for (int i = 0; i < names.length; i++) {
			// Anything other than "desc", ignoring case and surrounding spaces, sorts ascending.
			boolean desc = i < orders.length && "desc".equalsIgnoreCase(orders[i].trim());
			sortFields[i] = new SortField(names[i].trim(), desc ? SortField.SortDirection.DESC : SortField.SortDirection.ASC);
		}
		return sortFields;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getCount() {
		return count;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
}
