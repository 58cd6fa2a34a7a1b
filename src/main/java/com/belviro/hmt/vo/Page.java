/*
 * Paging state holding the current page, page size, a has-next flag, the next page number and the
 * total row count, each set on its own.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

public class Page implements Serializable {

	private static final long serialVersionUID = 1L;
	private int currentPage;
	private int pageSize;
	/**
	 * Not computed from the other fields, so whoever fills this object must keep hasNext, nextPage
	 * and totalRowsAmout consistent.
	 */
	private boolean hasNext;
	private int nextPage;
	private int totalRowsAmout;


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

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public int getTotalRowsAmout() {
		return totalRowsAmout;
	}

	public void setTotalRowsAmout(int totalRowsAmout) {
		this.totalRowsAmout = totalRowsAmout;
	}
}
