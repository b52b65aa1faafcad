/*
 * Small replacement for xUtils' Selector (xUtils is not served by Maven Central): names the entity
 * class that DbUtils.findAll reads and the columns its rows are ordered by.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private final List<String> orderColumns = new ArrayList<String>();
	private final List<Boolean> orderDesc = new ArrayList<Boolean>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	/**
	 * Only ordering is kept; xUtils' Selector also takes where, limit and offset.
	 */
	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Orders by columnName, descending when desc is true; later calls add further keys. */
	public Selector orderBy(String columnName, boolean desc) {
		orderColumns.add(columnName);
		orderDesc.add(desc);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public List<String> getOrderColumns() {
		return orderColumns;
	}

	public boolean isDesc(int index) {
		return orderDesc.get(index);
	}
}
