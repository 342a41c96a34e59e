package de.bramezo.opa;

/**
 * The operators of a condition; their SQL holds a ? where the value goes.
 */
public enum Operator
{
    EQUAL("= ?"),
    NOT_EQUAL("<> ?"),
    LESS("< ?"),
    GREATER("> ?"),
    LIKE("LIKE ?"),
    IN("IN (?)");

    private String sql;

    private Operator(String sql)
    {
        this.sql = sql;
    }

    public String getSQL()
    {
        return sql;
    }

    public Object convertValue(Object value)
    {
        if(this == LIKE)
        {
            return "%" + value + "%";
        }
        return value;
    }
}
