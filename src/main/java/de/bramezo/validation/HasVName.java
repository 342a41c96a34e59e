/*
 * Implemented by objects whose name is a validateable VString.
 */
package de.bramezo.validation;

import de.bramezo.validation.objects.VString;

public interface HasVName
{
    public VString getName();
}
