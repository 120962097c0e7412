/*
 * Turns a stored XMP string into a tree of MetadataNode objects for browsing. getDocument parses
 * the text into a DOM once and caches the result behind the loaded flag. iterator calls
 * getDocument, then appendNode walks the DOM recursively, placing each element, non-blank text,
 * comment, CDATA section, doctype, processing instruction or entity reference under the node of
 * its parent element. Iteration yields only the top-level nodes; deeper nodes are reached through
 * each node's children.
 */
package image.metadata;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mo.DirectoryType;
import mo.MetadataNode;
import mo.MetadataDirectory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Holds XMP metadata as XML text and exposes it as a tree of nodes. */
public class XmpDirectory extends MetadataDirectory {

    /**
     * Raw XMP text; when it is null, getDocument returns null and appendNode adds nothing.
     */
    public String xml;

    /**
     * Cache filled by getDocument; it stays null when parsing threw.
     */
    public Document _document;

    public XmpDirectory(final String xml) {
        super(DirectoryType.XMP);

        this.xml = xml;
    }

    @Override
    public Iterator<MetadataNode> iterator() {
        final Document doc = getDocument();

        // A holder node collects the top-level results; only its children are iterated, so the
        // holder itself never appears.
        final MetadataNode documentNode = new MetadataNode("XMP", " Document", true);
        appendNode(doc, documentNode);

        // Because the collection is unmodifiable, calling remove() on the returned iterator throws
        // instead of changing the tree.
        final Collection<MetadataNode> nodes = Collections.unmodifiableCollection(documentNode.children);
        return Collections.unmodifiableCollection(nodes).iterator();
    }

    /** Parses the XML once; later calls return the same result, even if parsing failed. */
    public Document getDocument() {
        // loaded is set even when xml is null or parsing failed, so a failing parse is never
        // retried.
        if (!loaded) {
            if (xml != null) {
                final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                try {
                    // Keep the parser from loading external entities and DTDs
                    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (final ParserConfigurationException e) {
                    // The parser does not support these features
                }
                // document stays null when parse throws, and that null is what gets cached.
                Document document = null;
                DocumentBuilder dBuilder = null;
                try {
                    dBuilder = dbFactory.newDocumentBuilder();
                } catch (final ParserConfigurationException e) {
                    e.printStackTrace();
                }
                final InputSource is = new InputSource(new StringReader(xml));
                try {
                    document = dBuilder.parse(is);
                } catch (SAXException | IOException e) {
                    e.printStackTrace();
                }
                _document = document;
            }
            loaded = true;
        }
        return _document;
    }

    /**
     * Each call appends at most one node to parentNode, except for a document node, whose children
     * are appended straight to the same parent; an element's children go under the element's own
     * new node.
     */
    public final void appendNode(Node node, MetadataNode parentNode) {
        if (node == null) {
            return;
        }

        short nodeType = node.getNodeType();
        MetadataNode newResultNode = null;
        switch (nodeType) {
            case Node.ATTRIBUTE_NODE:
                break;
            case Node.CDATA_SECTION_NODE:
                final CDATASection cDataNode = (CDATASection) node;
                newResultNode = new MetadataNode(
                        "![CDATA[" + cDataNode.getData() + "]]", "", false);
                break;
            case Node.COMMENT_NODE:
                final Comment commentNode = (Comment) node;
                newResultNode = new MetadataNode("!--" + commentNode.getData() + "--", "", false);
                break;
            case Node.DOCUMENT_FRAGMENT_NODE:
                break;
            // The document node makes no entry of its own; its doctype, root element and top-level
            // comments become siblings under parentNode.
            case Node.DOCUMENT_NODE:
                node = node.getFirstChild();
                while (node != null) {
                    appendNode(node, parentNode);
                    node = node.getNextSibling();
                }
                return;
            case Node.DOCUMENT_TYPE_NODE:
                final DocumentType docTypeNode = (DocumentType) node;
                newResultNode = new MetadataNode("!" + "DOCTYPE", docTypeNode.getName(), false);
                break;
            case Node.ELEMENT_NODE: {
                final Element elementNode = (Element) node;
                final NamedNodeMap attributes = elementNode.getAttributes();
                StringBuilder attributeBuilder = new StringBuilder();
                // Joins attributes as name='value' pairs, each followed by a space; for example
                // id="x" and lang="en" give "id='x' lang='en' ", and the trim below drops the
                // final space.
                for (int i = 0; i < attributes.getLength(); i++) {
                    final Node attribute = attributes.item(i);
                    // Mimic HTML syntax
                    attributeBuilder.append(attribute.getNodeName());
                    attributeBuilder.append("=");
                    attributeBuilder.append("'" + attribute.getNodeValue());
                    attributeBuilder.append("' ");
                }
                newResultNode = new MetadataNode(elementNode.getTagName(), attributeBuilder.toString().trim(), true);
                // The element is added before its children are walked, so its children attach to
                // it in document order.
                parentNode.children.add(newResultNode);
                node = elementNode.getFirstChild();
                while (node != null) {
                    appendNode(node, newResultNode);
                    node = node.getNextSibling();
                }
                return;
            }
            case Node.ENTITY_NODE:
                break;
            // An entity reference is recorded as "&name;" and its own children are not visited.
            case Node.ENTITY_REFERENCE_NODE: {
                final Node n = node;
                newResultNode = new MetadataNode("&" + n.getNodeName() + ";", "", false);
                parentNode.children.add(newResultNode);
                return;
            }
            case Node.TEXT_NODE:
                final Text textNode = (Text) node;
                // Whitespace between elements becomes empty after trimming and is dropped; other
                // text is kept in trimmed form.
                final String text = textNode.getData().trim();
                if (text == null || text.length() <= 0) {
                    return;
                }
                newResultNode = new MetadataNode(text, "", false);
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                final ProcessingInstruction piNode = (ProcessingInstruction) node;
                // A processing instruction such as <?target data?> becomes the name "?target" with
                // the value "data?".
                newResultNode = new MetadataNode("?" + piNode.getTarget(), piNode.getData() + "?", false);
                break;
        }
        // Attribute, document fragment and entity nodes leave this null and add nothing.
        if (newResultNode != null) {
            parentNode.children.add(newResultNode);
        }
        return;
    }
}
