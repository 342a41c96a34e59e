/*
 * Groups child conditions under OR. Each added child gets this node as its parent and loses that
 * link on removal, and the child list is handed to the validation collector. getSQL wraps the
 * children in parentheses separated by OR, while toString lists them on separate lines between OR
 * ( and ).
 */
package de.bramezo.application.export;

import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VList;

import java.util.ArrayList;
import java.util.List;

public class OrCondition extends AbstractCondition
{
    private VList<AbstractCondition> conditions = new VList<AbstractCondition>();

    public void add(AbstractCondition condition)
    {
        // A null argument is ignored, leaving both the list and the parent links untouched.
        if(condition != null)
        {
            conditions.add(condition);
            condition.setParent(this);
        }
    }

    public List<AbstractCondition> getConditions()
    {
        // A null underlying value yields a new empty list that is not stored, so additions to it
        // are lost.
        List<AbstractCondition> list = conditions.getValue();
        if(list == null)
        {
            list = new ArrayList<AbstractCondition>();
        }
        return list;
    }
    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        List<ValidateableObjectContainer> containers = super.getValidateableObjectContainersForCollector(recursive);
        containers.add(conditions);
        return containers;
    }
    
    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(conditions);
        return list;
    }
    
    public void remove(AbstractCondition condition)
    {
        if(condition != null)
        {
            conditions.remove(condition);
            condition.setParent(null);
        }
    }

    @Override
    public String toString()
    {
        String str = "OR\r\n(\r\n";
        for(int i = 0; i < conditions.size(); i++)
        {
            AbstractCondition c = conditions.get(i);
            if(i > 0) str += "\r\n,";
            str += c.toString();
        }
        str += "\r\n)";
        return str;
    }

    @Override
    public String getSQL()
    {
        // Example: children a, b and c give " (a OR b OR c) "; an empty list gives " () ", which
        // callers should avoid placing in a WHERE clause.
        String str = " (";
        for(int i = 0; i < conditions.size(); i++)
        {
            AbstractCondition c = conditions.get(i);
            if(i > 0) str += " OR ";
            str += c.getSQL();
        }
        str += ") ";
        return str;
    }
}
