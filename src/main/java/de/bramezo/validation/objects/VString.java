/*
 * Holds a String value for validation; isNotEmpty is false for null and for the empty string but
 * true for whitespace such as a single space.
 */
package de.bramezo.validation.objects;

import de.bramezo.validation.ValidateableObject;

public class VString implements ValidateableObject<String>
{
    private String value;

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean isNotEmpty()
    {
        return value != null && value.length() > 0;
    }
}
