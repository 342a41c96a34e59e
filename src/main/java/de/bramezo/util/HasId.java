package de.bramezo.util;

/**
 * An entity kept under a GUID id.
 */
public interface HasId
{
}
