/*
 * Describes one exportable field: its display name, the id it has in its export definition, the
 * SQL column it reads, the Java type of its values and the permissions needed to export it. Fields
 * sort by display name through compareTo.
 */
package de.bramezo.application.export;

import java.util.List;

public class Field implements Comparable<Field>
{
    private String name;

    private String definitionID;

    private String column;

    private Class<?> type;

    private List<String> permissions;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDefinitionID()
    {
        return definitionID;
    }

    public void setDefinitionID(String definitionID)
    {
        this.definitionID = definitionID;
    }

    public String getColumn()
    {
        return column;
    }

    public void setColumn(String column)
    {
        this.column = column;
    }

    public Class<?> getType()
    {
        return type;
    }

    public void setType(Class<?> type)
    {
        this.type = type;
    }

    public List<String> getPermissions()
    {
        return permissions;
    }

    public void setPermissions(List<String> permissions)
    {
        this.permissions = permissions;
    }

    @Override
    public int compareTo(Field o)
    {
        // Orders by name alone and case-sensitively; a field whose name is still null throws
        // NullPointerException here.
        return name.compareTo(o.name);
    }
}
