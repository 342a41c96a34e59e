/*
 * Identifier over a UUID: new GUIDs are random, fromString parses the canonical text that toString
 * gives back, and equality and hashing follow the UUID, so two GUIDs parsed from the same text are
 * equal.
 */
package de.bramezo.util;

import java.util.UUID;

public class GUID
{
    private UUID uuid;

    public GUID()
    {
        this(UUID.randomUUID());
    }

    private GUID(UUID uuid)
    {
        this.uuid = uuid;
    }

    public static GUID fromString(String value)
    {
        return new GUID(UUID.fromString(value));
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof GUID && ((GUID) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode()
    {
        return uuid.hashCode();
    }

    @Override
    public String toString()
    {
        return uuid.toString();
    }
}
