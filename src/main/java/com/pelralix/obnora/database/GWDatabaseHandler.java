/*
 * Reads a SAX XML stream into three results: character records from "item" elements, a
 * property-to-category map from "property" elements, and new values for this handler's own int or
 * String fields from "param" elements. The "propertyDefinitions" and "configuration" elements set
 * a flag in startElement and clear it in endElement. "property" and "param" count only while their
 * flag is set. The maps are filled during parsing and should be read through the getters once the
 * parse has finished.
 */
package com.pelralix.obnora.database;

import com.pelralix.obnora.vo.GWCharacterVO;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GWDatabaseHandler extends DefaultHandler {

    /**
     * Item counter used only as the key source. It is pre-incremented, so the first item gets key
     * 1.
     */
    private int cnt=0;
    /**
     * Default of 4, which a configuration param named "firstTimeOffsetMax" with an integer value
     * replaces during parsing.
     */
    private int firstTimeOffsetMax = 4;

    private boolean parsingConfiguration = false;
    private boolean parsingPropertyDefinitions = false;

    // The characters, keyed by their order of appearance
    private Hashtable<Integer, GWCharacterVO> characters = new Hashtable<Integer, GWCharacterVO>();
    // The map used for assigning categories to properties
    private TreeMap<String, String> propertiesDefinition = new TreeMap<String, String>();

    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
        super.startElement(namespaceURI, localName, qName, attrs);

        if (qName.equals("item")) {
            GWCharacterVO character = new GWCharacterVO();
            for (int i = 0; i < attrs.getLength(); i++) {
                String attributeName = attrs.getQName(i);
                if (attributeName.equals("name"))
                    character.setName(attrs.getValue(i));
                else {
                    // Every attribute other than "name" becomes a boolean property. Only "true",
                    // in any case, gives true, so "TRUE" is true and "yes" or "1" is false.
                    character.putProperty(attributeName, attrs.getValue(i).equalsIgnoreCase("true"));
                }
            }
            // Keys follow document order starting at 1, so three items give keys 1, 2 and 3.
            characters.put(++cnt, character);
        } else if (qName.equals("property") && ( parsingPropertyDefinitions == true )) {
            // A repeated property name overwrites the earlier category. A missing "name" attribute
            // gives a null key, which a TreeMap with natural ordering rejects with a
            // NullPointerException.
            propertiesDefinition.put(attrs.getValue("name"), attrs.getValue("category"));
        } else if (qName.equals("propertyDefinitions"))
            parsingPropertyDefinitions = true;
        else if (qName.equals("configuration"))
            parsingConfiguration = true;
        else if (qName.equals("param") && (parsingConfiguration == true)) {
            String pName = attrs.getValue("name");
            String pValue = attrs.getValue("value");
            try {
            // The param name must match a field declared in this class, for example
            // name="firstTimeOffsetMax" value="6" sets it to 6. A name with no such field ends the
            // parse through SAXException. A field that is neither int nor String is left unchanged
            // without error.
            Field f = getClass().getDeclaredField(pName);
                if (f.getType() == Integer.TYPE)
                    f.set(this, Integer.parseInt(pValue));
                else if (f.getType() == String.class)
                    f.set(this, pValue);
            } catch (NoSuchFieldException e) {
                throw new SAXException(e);
            } catch (IllegalAccessException e) {
                throw new SAXException(e);
            }
            catch(RuntimeException t){
                // A value that is not a number for an int field fails the parse as well
                throw new SAXException(t);
            }
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if (qName.equals("configuration"))
            parsingConfiguration = false;
        else if (qName.equals("propertyDefinitions"))
            parsingPropertyDefinitions = false;
    }

    public Hashtable<Integer, GWCharacterVO> getCharacters() {
        return characters;
    }

    public TreeMap<String, String> getPropertiesDefinition() { return propertiesDefinition; }

    public int getFirstTimeOffsetMax() { return firstTimeOffsetMax; }
}
