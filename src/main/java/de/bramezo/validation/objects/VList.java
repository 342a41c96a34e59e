/*
 * Wraps a List whose items change through add, remove, get, size and clear, or which setValue
 * replaces as a whole. For a validation collector it hands on, in list order, each item that is
 * itself a container.
 */
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A validateable list; as a container it hands on those of its items that are containers.
 */
public class VList<T> extends AbstractValidateableObjectContainer implements ValidateableObject<List<T>>
{
    /**
     * Starts empty, so add works before any setValue.
     */
    private List<T> value = new ArrayList<T>();

    public void add(T item)
    {
        value.add(item);
    }

    public void remove(T item)
    {
        value.remove(item);
    }

    public T get(int index)
    {
        return value.get(index);
    }

    public int size()
    {
        return value.size();
    }

    public void clear()
    {
        value.clear();
    }

    @Override
    public List<T> getValue()
    {
        // Returns the live list, so changes made through it show in the VList.
        return value;
    }

    @Override
    public void setValue(List<T> value)
    {
        // Replaces the reference; a null list makes later calls throw NullPointerException.
        this.value = value;
    }

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        // Starts from the super result, a fresh empty list; recursive is ignored.
        List<ValidateableObjectContainer> containers = super.getValidateableObjectContainersForCollector(recursive);
        for(int i = 0; i < value.size(); i++)
        {
            if(value.get(i) instanceof ValidateableObjectContainer)
            {
                containers.add((ValidateableObjectContainer) value.get(i));
            }
        }
        return containers;
    }
}
