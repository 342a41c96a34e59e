package de.bramezo.application.export;

import de.bramezo.util.AbstractNamedObject;

/**
 * A sample kind of named values for the tests and the example.
 */
public class Salutation extends AbstractNamedObject
{
    public static final Salutation HERR = new Salutation(1, "Herr");

    public static final Salutation FRAU = new Salutation(2, "Frau");

    private Salutation(int id, String name)
    {
        super(id, name);
    }
}
