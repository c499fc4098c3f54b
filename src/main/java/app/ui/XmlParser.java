package app.ui;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * The pull parser the documents are read through: kXML2's XmlPullParser,
 * whose errors are NestedExceptions.
 */
public interface XmlParser extends XmlPullParser {
   int next() throws NestedException, IOException;

   int nextTag() throws NestedException, IOException;

   int getEventType() throws NestedException;

   void setInput(InputStream in, String encoding) throws NestedException;
}
