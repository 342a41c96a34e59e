/*
 * On the first getExtensionPoint call, parses every plugin.xml the class loader finds. Each
 * extension element is added to the point named by its point attribute, together with a Plugin
 * built from the root id and the file's URL.
 */
package de.bramezo.trizia;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * The extension points of the plugins: each plugin.xml at a root of the class path, read once.
 */
public class ExtensionManager
{
    private static Map<String, ExtensionPoint> extensionPoints;

    public static synchronized ExtensionPoint getExtensionPoint(String id)
    {
        if(extensionPoints == null)
        {
            // Set before readPlugins, so its nested getExtensionPoint calls, which reenter the
            // same lock, reuse this map instead of reading again; after a failed read the map
            // stays set and is not read again.
            extensionPoints = new HashMap<String, ExtensionPoint>();
            readPlugins();
        }
        ExtensionPoint point = extensionPoints.get(id);
        if(point == null)
        {
            point = new ExtensionPoint();
            extensionPoints.put(id, point);
        }
        return point;
    }

    private static void readPlugins()
    {
        try
        {
            Enumeration<URL> urls = ExtensionManager.class.getClassLoader().getResources("plugin.xml");
            while(urls.hasMoreElements())
            {
                URL url = urls.nextElement();
                Element root = Trizia.read(url);
                Plugin plugin = new Plugin(root.getAttribute("id"), url);
                for(Element xml : root.getChildsByName("extension"))
                {
                    getExtensionPoint(xml.getAttribute("point")).getExtensions().add(new Extension(xml, plugin));
                }
            }
        }
        catch(Exception e)
        {
            throw new IllegalStateException("The plugins could not be read", e);
        }
    }
}
