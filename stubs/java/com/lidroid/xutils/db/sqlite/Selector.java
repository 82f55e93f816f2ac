// Stand-in for xUtils 2's Selector (the library is not served): a query on one entity class, with
// conditions joined by AND and an ascending order; values are kept apart and bound as SQL parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** op is one of ==, !=, <, <=, >, >=. */
	public Selector where(String column, String op, Object value) {
		// A second where call adds its condition with AND in this stub; in xUtils 2, where starts
		// a fresh condition and only and adds to it.
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append('"').append(column).append("\" ").append("==".equals(op) ? "=" : op).append(" ?");
		args.add(String.valueOf(value));
		return this;
	}

	public Selector and(String column, String op, Object value) {
		return where(column, op, value);
	}

	public Selector orderBy(String column) {
		orderBy = '"' + column + '"';
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The query on the given table, with a ? for each value. */
	public String toSql(String table) {
		return "SELECT * FROM \"" + table + "\"" + (where.length() > 0 ? " WHERE " + where : "")
				+ (orderBy != null ? " ORDER BY " + orderBy : "");
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}
}
