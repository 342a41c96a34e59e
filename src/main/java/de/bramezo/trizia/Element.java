/*
 * Wraps a DOM element of a plugin's XML, reporting absent attributes as null and selecting nodes
 * by XPath relative to this element. Each selected node is wrapped anew, so two Element objects
 * can wrap the same DOM node.
 */
package de.bramezo.trizia;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;

/**
 * An element of a plugin's XML.
 */
public class Element
{
    private org.w3c.dom.Element element;

    public Element(org.w3c.dom.Element element)
    {
        this.element = element;
    }

    public String getAttribute(String name)
    {
        if(!element.hasAttribute(name))
        {
            // DOM getAttribute returns an empty string for a missing attribute, so absence is
            // reported as null here instead.
            return null;
        }
        return element.getAttribute(name);
    }

    public boolean hasAttribute(String name)
    {
        return element.hasAttribute(name);
    }

    public List<Element> getChildsByName(String name)
    {
        // A plain name is a relative XPath, so it selects the direct children with that tag.
        return selectElements(name);
    }

    public List<Element> selectElements(String xpath)
    {
        List<Element> list = new ArrayList<Element>();
        try
        {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, element, XPathConstants.NODESET);
            for(int i = 0; i < nodes.getLength(); i++)
            {
                // The cast needs an expression that selects only elements; text or attribute nodes
                // throw ClassCastException.
                list.add(new Element((org.w3c.dom.Element) nodes.item(i)));
            }
        }
        catch(XPathExpressionException e)
        {
            throw new IllegalArgumentException(xpath, e);
        }
        return list;
    }

    public Element selectSingleElement(String xpath)
    {
        List<Element> list = selectElements(xpath);
        if(list.isEmpty())
        {
            return null;
        }
        return list.get(0);
    }

    public Element getDocumentElement()
    {
        return new Element(element.getOwnerDocument().getDocumentElement());
    }
}
