/*
 * Default container with nothing to hand on; each call returns a new mutable list, so subclasses
 * such as VList can take the super result and add to it.
 */
package de.bramezo.validation;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractValidateableObjectContainer implements ValidateableObjectContainer
{
    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        return new ArrayList<ValidateableObjectContainer>();
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        return new ArrayList<ValidateableObject<?>>();
    }
}
