/*
 * Adapts kXML2's WBXML parser to XmlParser. Each override delegates to the superclass and rethrows
 * any XmlPullParserException as whatever AttributeSource.nested returns for it.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/** kXML2's WBXML parser, read through the XmlParser calls. */
public class WbxmlParser extends org.kxml2.wap.WbxmlParser implements XmlParser {

   /**
    * IOException from reading the stream passes through unwrapped, and only parser errors are
    * converted.
    */
   public int next() throws NestedException, IOException {
      try {
         return super.next();
      } catch (XmlPullParserException e) {
         throw AttributeSource.nested(e);
      }
   }

   public int nextTag() throws NestedException, IOException {
      try {
         return super.nextTag();
      } catch (XmlPullParserException e) {
         throw AttributeSource.nested(e);
      }
   }

   public int getEventType() throws NestedException {
      try {
         return super.getEventType();
      } catch (XmlPullParserException e) {
         throw AttributeSource.nested(e);
      }
   }

   /**
    * As with any XmlPullParser, input must be set before next or nextTag.
    */
   public void setInput(InputStream in, String encoding) throws NestedException {
      try {
         super.setInput(in, encoding);
      } catch (XmlPullParserException e) {
         throw AttributeSource.nested(e);
      }
   }
}
