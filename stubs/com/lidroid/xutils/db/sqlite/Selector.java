// Replacement for xUtils 2 Selector: SELECT from an entity's table, with optional ORDER BY and LIMIT.
package com.lidroid.xutils.db.sqlite;

/**
 * Only ORDER BY and LIMIT exist here, unlike xUtils' Selector, which also builds WHERE clauses.
 */
public class Selector {

	private final Class<?> entityType;
	private String orderBy;
	private int limit;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SELECT statement. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(EntityTable.tableName(entityType)).append('"');
		if (orderBy != null) {
			sb.append(" ORDER BY ").append(orderBy);
		}
		if (limit > 0) {
			sb.append(" LIMIT ").append(limit);
		}
		return sb.toString();
	}
}
