package de.bramezo.trizia;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class Trizia
{
    /**
     * Parses the XML file and gives its root element.
     */
    public static Element read(URL url) throws Exception
    {
        return new Element(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getDocumentElement());
    }
}
