/*
 * Names the extension point from which export definitions are read.
 */
package de.bramezo.application.export;

public interface Constants
{
    public static final String EXPORT_EXT_POINT = "de.bramezo.application.exportDefinition";
}
