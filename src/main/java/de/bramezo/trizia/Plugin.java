package de.bramezo.trizia;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A plugin, read from its plugin.xml.
 */
public class Plugin
{
    private String id;

    private URL url;

    public Plugin(String id, URL url)
    {
        this.id = id;
        this.url = url;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Gives the URL of a file beside the plugin's plugin.xml.
     */
    public URL getResource(String file)
    {
        try
        {
            return new URL(url, file);
        }
        catch(MalformedURLException e)
        {
            throw new IllegalArgumentException(file, e);
        }
    }
}
