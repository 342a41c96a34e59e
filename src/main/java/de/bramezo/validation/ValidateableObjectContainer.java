package de.bramezo.validation;

import java.util.List;

/**
 * An object that hands a validation collector its validateable objects and its inner containers.
 */
public interface ValidateableObjectContainer
{
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive);

    public List<ValidateableObject<?>> getValidateableObjectsForCollector();
}
