package nn.pp.remoteconsole;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers for parsing XML text into a Document.
 */
public class XmlParser {

    /**
     * Creates a builder factory that does not resolve external entities or DTDs.
     */
    private static DocumentBuilderFactory newBuilderFactory() {
        // External entities and external DTD loading are turned off.
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException pce) {
            // the parser does not support one of the features; go on with what is set
        }
        builderFactory.setXIncludeAware(false);
        return builderFactory;
    }

    /**
     * Parse XML text and return the document.
     *
     * @param xmlString XML string
     */
    public Document parseXmlString(String xmlString)
            throws ParserConfigurationException, SAXException,
            IOException {

        Document document = null;
        // Create the document source object
        DocumentBuilderFactory builderFactory = newBuilderFactory();
        DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
        InputSource documentSource = new InputSource(new StringReader(xmlString));
        document = documentBuilder.parse(documentSource);
        return document;
    }

    /**
     * Parse XML text and return the document.
     *
     * @param xmlString XML string
     */
    public static Document parseDocument(String xmlString) throws SAXException {
        // Only checked when assertions are enabled; otherwise a null string fails inside the
        // reader or parser.
        assert xmlString != null;

        Document document = null;
        // Create the document source object
        DocumentBuilderFactory builderFactory = newBuilderFactory();

        DocumentBuilder documentBuilder = null;
        // Configuration and IO errors are printed and null is returned; only SAXException reaches
        // the caller.
        try {
            documentBuilder = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        }
        if (documentBuilder != null) {
            InputSource documentSource = new InputSource(new StringReader(xmlString));
            try {
                document = documentBuilder.parse(documentSource);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (document);
    }

    /**
     * Retrieve the text value from the single text node attached to this element.
     *
     * @param node The DOM Node to retrieve the string value for.
     * @return The string value of this element.
     */
    public static String getSingleTextValue(Node node) {
        String returnValue = null;
        NodeList childNodes = node.getChildNodes();
        // Returns null when the node has no children, several children (e.g. text split by a
        // comment), or a non-text child.
        if (childNodes.getLength() == 1) {
            Node childNode = childNodes.item(0);
            if (childNode.getNodeType() == Node.TEXT_NODE) {
                returnValue = childNode.getNodeValue();
            }
        }

        return (returnValue);
    }
}
