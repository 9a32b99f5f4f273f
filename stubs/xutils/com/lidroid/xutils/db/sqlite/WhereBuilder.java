// Replacement for the xUtils ORM: a "column op value" condition, the value passed as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class WhereBuilder {
    private final String sql;
    private final String arg;

    private WhereBuilder(String column, String op, Object value) {
        this.sql = "\"" + column + "\" " + op + " ?";
        this.arg = value instanceof Date ? String.valueOf(((Date) value).getTime())
                : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return new String[] {arg};
    }
}
