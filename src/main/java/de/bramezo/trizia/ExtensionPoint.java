/*
 * Holds the extensions of one id; the live list is returned, and ExtensionManager adds to it.
 */
package de.bramezo.trizia;

import java.util.ArrayList;
import java.util.List;

public class ExtensionPoint
{
    private List<Extension> extensions = new ArrayList<Extension>();

    public List<Extension> getExtensions()
    {
        return extensions;
    }
}
