package de.bramezo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A fixed named value of a kind, such as a salutation, found by its kind and id.
 */
public abstract class AbstractNamedObject
{
    private static Map<String, AbstractNamedObject> objects = new HashMap<String, AbstractNamedObject>();

    private String name;

    protected AbstractNamedObject(int id, String name)
    {
        this.name = name;
        objects.put(getClass().getName() + "#" + id, this);
    }

    public static AbstractNamedObject getById(Class<?> type, int id)
    {
        return objects.get(type.getName() + "#" + id);
    }

    public String getName()
    {
        return name;
    }
}
