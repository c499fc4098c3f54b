/*
 * Adapts kXML2's pull parser to the program's XmlParser: each overridden call runs the kXML2
 * method and turns an XmlPullParserException into a NestedException through nested(), and next()
 * also copies the current event's name into the public name field.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * kXML2's text XML parser, with the current tag's name kept in a public
 * field (refreshed by next() and nextTag()).
 */
public class AttributeSource extends KXmlParser implements XmlParser {
   public String name;

   public int next() throws NestedException, IOException {
      try {
         int type = super.next();
         // Read after the advance, so name belongs to the event just returned rather than the
         // previous one.
         name = getName();
         return type;
      } catch (XmlPullParserException e) {
         throw nested(e);
      }
   }

   public int nextTag() throws NestedException, IOException {
      try {
         return super.nextTag();
      } catch (XmlPullParserException e) {
         throw nested(e);
      }
   }

   public int getEventType() throws NestedException {
      try {
         return super.getEventType();
      } catch (XmlPullParserException e) {
         throw nested(e);
      }
   }

   public void setInput(Reader reader) throws NestedException {
      try {
         super.setInput(reader);
      } catch (XmlPullParserException e) {
         throw nested(e);
      }
   }

   public void setInput(InputStream in, String encoding) throws NestedException {
      try {
         super.setInput(in, encoding);
      } catch (XmlPullParserException e) {
         throw nested(e);
      }
   }

   public void setFeature(String feature, boolean value) throws NestedException {
      try {
         super.setFeature(feature, value);
      } catch (XmlPullParserException e) {
         throw nested(e);
      }
   }

   /** kXML2's exception as a NestedException. */
   static NestedException nested(XmlPullParserException e) {
      // NestedException is itself an XmlPullParserException here, so one is passed on as is and
      // never wrapped twice.
      if (e instanceof NestedException) {
         return (NestedException) e;
      }
      NestedException n = new NestedException(e.getMessage(), null, null);
      // Only the message is copied into the new exception; the original is kept in cause.
      n.cause = e;
      return n;
   }
}
