// Stand-in for xUtils 2.x Selector (not served by any registry): names the bean class to
// query and an optional condition, for DbUtils.findAll / findFirst.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder condition) {
        where = where == null ? condition : WhereBuilder.both(where, condition);
        return this;
    }

    // ---- used by DbUtils (different package, hence public) ----

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The combined condition, or null to select every row. */
    public WhereBuilder getWhere() {
        return where;
    }
}
