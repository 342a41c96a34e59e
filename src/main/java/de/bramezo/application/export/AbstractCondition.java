/*
 * Base node of a condition tree: each node gets a fresh GUID and may hold a back-reference to the
 * composite node that contains it.
 */
package de.bramezo.application.export;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;

public abstract class AbstractCondition extends AbstractValidateableObjectContainer
{
    private GUID id = new GUID();
    
    @ExcludeFromCollectingValidateables
    private AbstractCondition parent;
    
    /**
     * Yields null by default; concrete conditions override it.
     */
    public String getSQL()
    {
        return null;
    }
    
    public void setParent(AbstractCondition parent)
    {
        this.parent = parent;
    }
}
