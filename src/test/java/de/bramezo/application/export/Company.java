package de.bramezo.application.export;

import de.bramezo.util.GUID;
import de.bramezo.util.HasId;
import de.bramezo.validation.HasVName;
import de.bramezo.validation.objects.VString;

/**
 * A sample entity of the tests and the example, kept in the table COMPANY.
 */
public class Company implements HasVName, HasId
{
    private GUID id;

    private VString name = new VString();

    @Override
    public VString getName()
    {
        return name;
    }
}
