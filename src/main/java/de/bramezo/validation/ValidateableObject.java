/*
 * A value of type T that validation can read and replace.
 */
package de.bramezo.validation;

public interface ValidateableObject<T>
{
    public T getValue();

    public void setValue(T value);
}
