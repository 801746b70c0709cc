/*
 * SAX handler that turns the item elements of RSS-style XML into NotificationDetails objects and
 * appends them to the list given to the constructor. startElement creates and adds an object as
 * soon as an item opens, characters collects text for the title, link, pubDate and description
 * tags, and endElement copies the collected text into the current object. The caller's list is
 * filled in place and is the only output.
 */
package in.lorberel.Notifications;

import in.lorberel.model.NotificationDetails;
import in.lorberel.util.Helper;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsParser extends DefaultHandler {

    // ===========================================================
    // Fields
    // ===========================================================
    private static final String[] relevantTags = { "title", "link", "pubDate", "description" };

    /**
     * Local name of the element most recently opened, which characters uses to decide whether to
     * keep text.
     */
    private String currentElement = null;

    private NotificationDetails currentItem = null;
    private ArrayList<NotificationDetails> items = null;

    /**
     * True between an item's start and end tags. Text outside items, such as the channel's own
     * title, is not kept.
     */
    private boolean insideItem = false;

    /**
     * Replaced for each element that is not an item, so it holds only that element's text. Parsers
     * can deliver one element's text in several calls, which is why text is appended.
     */
    private StringBuilder textBuffer = new StringBuilder();

    // ===========================================================
    // Methods
    // ===========================================================
    public NewsParser(ArrayList<NotificationDetails> items  ) {
        this.items = items;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        if (this.insideItem
                && (this.currentElement == relevantTags[0] || this.currentElement == relevantTags[1]
                || this.currentElement == relevantTags[2] || this.currentElement == relevantTags[3])) {
            if (this.textBuffer != null) {
                this.textBuffer.append(ch, start, length);
            }
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        this.currentElement = localName;

        if (localName.equalsIgnoreCase("item")) {
            this.currentItem = new NotificationDetails();
            this.insideItem = true;
            // The object is added when the item opens, so the list also holds items whose fields
            // are still empty.
            this.items.add(this.currentItem);
        } else {
            this.textBuffer = null;
            if (localName != "item")
                this.textBuffer = new StringBuilder();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        if (localName.equalsIgnoreCase("item")) {
            // Leaving the item stops text from being collected until the next item opens.
            this.insideItem = false;
        } else if (localName != "item" && this.insideItem) {
            if (localName == relevantTags[0]) {
                this.currentItem.title = this.textBuffer.toString();
            } else if (localName == relevantTags[1]) {
                this.currentItem.link = this.textBuffer.toString();
            } else if (localName == relevantTags[2]) {
                this.currentItem.date = this.textBuffer.toString();
            } else if (localName == relevantTags[3]) {
                // The description text itself is not kept; only the image URLs that Helper
                // extracts from it are stored.
                this.currentItem.imageURL = Helper.extractGoogleImageUrls(this.textBuffer.toString());
            }
        }
    }

}
