package de.bramezo.trizia;

/**
 * What a plugin contributes to an extension point: its extension element.
 */
public class Extension
{
    private Element xml;

    private Plugin plugin;

    public Extension(Element xml, Plugin plugin)
    {
        this.xml = xml;
        this.plugin = plugin;
    }

    public Element getXml()
    {
        return xml;
    }

    public Plugin getPlugin()
    {
        return plugin;
    }
}
