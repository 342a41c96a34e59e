/*
 * A leaf condition comparing one export field against a user-entered value through an operator.
 * getSQL chooses quoting by the field's type, substitutes the result for the ? placeholder in the
 * operator's SQL, and returns the column followed by that text.
 */
package de.bramezo.application.export;

import de.bramezo.opa.Operator;
import de.bramezo.util.HasId;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class FieldCondition extends AbstractCondition
{
    private Field field;
    
    private Operator operator;
    
    private VString value = new VString();

    public Field getField()
    {
        return field;
    }

    public void setField(Field field)
    {
        this.field = field;
    }

    public VString getValue()
    {
        return value;
    }
    
    public String[] getValues()
    {
        String[] values = null;
        // Yields null when the value is empty; otherwise splits on semicolons, e.g. "a;b" gives
        // ["a", "b"].
        if(value.isNotEmpty())
        {
            values = value.getValue().split(";");
        }
        return values;
    }
    
    @Override
    public String toString()
    {
        return getSQL();
    }
    
    @Override
    public String getSQL()
    {
        if(field.getType() == null)
        {
            return null;
        }
        String ops = operator.getSQL();
        String val = value.getValue();
        // The field type is tested as the target, so a field typed Object also takes this branch;
        // quotes are doubled before the operator converts the value.
        if(field.getType().isAssignableFrom(String.class))
        {
            val = val.replaceAll("'", "''");
            val = "'" + operator.convertValue(val) + "'";
        }
        else if(field.getType().isAssignableFrom(Double.class))
        {
            val = (String) operator.convertValue(val);
            if(val != null)
            {
                // The converted number is normalized through BigDecimal and inserted unquoted,
                // e.g. " 1E+3 " becomes 1000.
                val = new BigDecimal(val.trim()).toPlainString();
            }
        }
        else if(field.getType().isAssignableFrom(Date.class))
        {
            val = "'" + (val == null ? null : val.replace("'", "''")) + "'";
        }
        else if(HasId.class.isAssignableFrom(field.getType()))
        {
            // Entity references may list several ids separated by semicolons; each is quoted and
            // joined with commas, e.g. a;b becomes 'a', 'b'.
            val = "";
            String[] vals = getValues();
            for(int i = 0; vals != null && i < vals.length; i++)
            {
                if(i > 0) { val += ", "; }
                val += "'" + vals[i].replace("'", "''") + "'";
            }
        }
        else
        {
            val = "'" + val.replace("'", "''") + "'";
        }
        // Every ? in the operator text is replaced by the rendered value.
        ops = ops.replace("?", val);
        return field.getColumn() + " " + ops;
    }

    public Operator getOperator()
    {
        return operator;
    }

    public void setOperator(Operator operator)
    {
        this.operator = operator;
    }
    
    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(value);
        return list;
    }
}
