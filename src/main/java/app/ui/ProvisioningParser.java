package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class ProvisioningParser {
   /**
    * The index is the error code: 0 success, 1 unexpected end, 2 app id mismatch, 3 parser
    * exception, 4 I/O exception.
    */
   private static final String[] STATUS_NAMES = {"SUCCESS", "UNEXPECTED_EOF", "UNKNOWN_APPID", "XML_PULL_PARSER_EXCEPTION", "IOEXCEPTION"};
   /**
    * The position in each table is the token code within its WBXML code page. The null padding
    * keeps later entries at their codes, so entries must not be removed or reordered.
    */
   private static final String[] TAGS_PAGE_0 = {"wap-provisioningdoc", "characteristic", "parm"};
   private static final String[] TAGS_PAGE_1 = {null, "characteristic", "parm"};
   private static final String[] ATTR_STARTS_PAGE_0 = {"name", "value", "name=NAME", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "type"};
   private static final String[] ATTR_STARTS_PAGE_1 = {"name", "value", "name=NAME", null, null, null, null, null, null, null, null, null, null, null, null, "name=INTERNET", null, null, null, null, null, null, null, "name=STARTPAGE", null, null, null, null, null, "name=TO-NAPID", "name=PORTNBR", "name=SERVICE", null, null, null, null, null, null, null, null, null, "name=AACCEPT", "name=AAUTHDATA", "name=AAUTHLEVEL", "name=AAUTHNAME", "name=AAUTHSECRET", "name=AAUTHTYPE", "name=ADDR", "name=ADDRTYPE", "name=APPID", "name=APROTOCOL", "name=PROVIDER-ID", "name=TO-PROXY", "name=URI", "name=RULE", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "type", null, null, "type=PORT", null, "type=APPLICATION", "type=APPADDR", "type=APPAUTH", "type=CLIENTIDENTITY", "type=RESOURCE"};
   private InputStream input;
   private XmlParser parser;
   private String contentType;
   private String encoding;
   private String appId;
   public ProvisioningData data;
   private String errorMessage;
   private static boolean debug = false;
   /**
    * Holds -1 until the first event is read.
    */
   private int eventType = -1;

   public ProvisioningParser(byte[] data, String contentType, String encoding, String appId) {
      this.input = new ByteArrayInputStream(data);
      this.contentType = contentType;
      this.encoding = encoding;
      this.appId = appId;
   }

   public final void parse() throws PushException {
      this.initParser();
      this.parseDocument();
   }

   private void initParser() throws PushException {
      // The content type picks WBXML with the tables above, or text XML. Any other type is
      // rejected before any input is read.
      if ("application/vnd.wap.connectivity-wbxml".equals(this.contentType)) {
         WbxmlParser p = new WbxmlParser();
         p.setTagTable(0, TAGS_PAGE_0);
         p.setAttrStartTable(0, ATTR_STARTS_PAGE_0);
         p.setTagTable(1, TAGS_PAGE_1);
         p.setAttrStartTable(1, ATTR_STARTS_PAGE_1);
         this.parser = p;
      } else {
         if (!"text/vnd.wap.connectivity-xml".equals(this.contentType)) {
            throw new PushException("Unsupported content type");
         }

         this.parser = new AttributeSource();
      }

      try {
         this.parser.setInput(this.input, this.encoding);
      } catch (NestedException e) {
         throw new PushException("Could not initialize parser: " + e.getMessage());
      }
   }

   private void parseDocument() throws PushException {
      boolean done = false;
      boolean stop = false;
      int error = 0;
      this.data = new ProvisioningData();
      this.data.characteristics = new Vector();

      try {
         // Here 1 ends the document, 2 is a start tag and 3 an end tag.
         this.eventType = this.parser.next();

         while(!done && !stop) {
            switch(this.eventType) {
            case 1:
               done = true;
               break;
            case 2:
               // Only the first wap-provisioningdoc is processed. If there is none, data keeps an
               // empty characteristics list and no error is raised.
               if ("wap-provisioningdoc".equals(this.parser.getName())) {
                  error = this.parseProvisioningDoc();
                  stop = true;
               }
            }

            if (!stop) {
               this.eventType = this.parser.next();
            } else if (error != 0) {
               this.throwError(error, this.errorMessage);
            }
         }

      } catch (NestedException e) {
         this.throwError(3, e.getMessage());
      } catch (IOException e) {
         this.throwError(4, e.getMessage());
      }
   }

   // The error code indexes STATUS_NAMES; the message text is only built in debug mode.
   private void throwError(int error, String message) throws PushException {
      // Discards partial results, so data is null after any error. The exception text is null
      // unless debug is set.
      this.data.characteristics.removeAllElements();
      this.data.characteristics = null;
      this.data = null;
      String errorText = null;
      if (debug) {
         errorText = "Provisioning parse error: ";
         // Guards against codes outside the name table.
         if (error < STATUS_NAMES.length) {
            errorText = errorText + STATUS_NAMES[error];
         }

         errorText = errorText + "\n        " + message;
      }

      throw new PushException(errorText);
   }

   private int parseProvisioningDoc() {
      boolean done = false;
      int error = 0;

      try {
         // Runs until the end tag of wap-provisioningdoc. It starts on that element's own start
         // tag.
         while(!"wap-provisioningdoc".equals(this.parser.getName()) || this.eventType != 3) {
            int count;
            switch(this.eventType) {
            case 1:
               done = true;
               break;
            case 2:
               if ("characteristic".equals(this.parser.getName())) {
                  count = this.parser.getAttributeCount();

                  for(int i = 0; i < count; ++i) {
                     // Each APPLICATION characteristic is parsed, and error keeps the code from
                     // the last one.
                     if ("type".equals(this.parser.getAttributeName(i)) && "APPLICATION".equals(this.parser.getAttributeValue(i))) {
                        this.eventType = this.parser.next();
                        error = this.parseApplication();
                     }
                  }
               }
            }

            // Reaching the end of the document before the closing tag returns 1.
            if (done) {
               return 1;
            }

            this.eventType = this.parser.next();
         }

         return error;
      } catch (NestedException e) {
         error = 3;
         if (debug) {
            this.errorMessage = "parseProv(): " + e.getMessage();
         }
      } catch (IOException e) {
         error = 4;
         if (debug) {
            this.errorMessage = "parseProv(): " + e.getMessage();
         }
      }

      return error;
   }

   private int parseApplication() {
      int error = 0;

      try {
         // Ends at the first characteristic end tag reached here. A RESOURCE's own end tag is
         // consumed inside parseResource.
         while(!"characteristic".equals(this.parser.getName()) || this.eventType != 3) {
            int count;
            switch(this.eventType) {
            case 1:
               error = 1;
               break;
            case 2:
               String name;
               if ("characteristic".equals(this.parser.getName())) {
                  count = this.parser.getAttributeCount();

                  for(int i = 0; i < count; ++i) {
                     if ("type".equals(this.parser.getAttributeName(i)) && "RESOURCE".equals(this.parser.getAttributeValue(i))) {
                        this.eventType = this.parser.next();
                        error = this.parseResource();
                     }
                  }
               } else if ("parm".equals(this.parser.getName())) {
                  count = this.parser.getAttributeCount();
                  Hashtable parms = new Hashtable();

                  for(int j = 0; j < count; ++j) {
                     String attr = this.parser.getAttributeName(j);
                     String value = this.parser.getAttributeValue(j);
                     // Blank values count as absent. Only attributes with both a name and a value
                     // are kept, and a repeated name keeps the last value.
                     if (value != null && value.trim().equals("")) {
                        value = null;
                     }

                     if (attr != null && value != null) {
                        parms.put(attr, value);
                     }
                  }

                  name = (String)parms.get("name");
                  if ("APPID".equals(name)) {
                     String value = (String)parms.get("value");
                     // appId must be non-null because equals is called on it. A missing value
                     // counts as a mismatch and returns 2.
                     if (!this.appId.equals(value)) {
                        error = 2;
                     }
                  } else if ("APROTOCOL".equals(name)) {
                     String value = (String)parms.get("value");
                     // Only the exact values OFF and ON are stored. Anything else leaves the
                     // protocol unchanged.
                     if ("OFF".equals(value) || "ON".equals(value)) {
                        this.setProtocol(value);
                     }
                  }
               }
            }

            if (error != 0) {
               return error;
            }

            this.eventType = this.parser.next();
         }

         return error;
      } catch (NestedException e) {
         error = 3;
         if (debug) {
            this.errorMessage = "parseAppl(): " + e.getMessage();
         }
      } catch (IOException e) {
         error = 4;
         if (debug) {
            this.errorMessage = "parseAppl(): " + e.getMessage();
         }
      }

      return error;
   }

   private int parseResource() {
      int error = 0;

      try {
         String name = null;
         String uri = null;
         String startPage = null;

         // Stops at the first characteristic end tag, so a nested characteristic would end the
         // resource early.
         while(!"characteristic".equals(this.parser.getName()) || this.eventType != 3) {
            int count;
            switch(this.eventType) {
            case 1:
               error = 1;
               break;
            case 2:
               String subName;
               if ("parm".equals(this.parser.getName())) {
                  count = this.parser.getAttributeCount();
                  Hashtable parms = new Hashtable();

                  for(int j = 0; j < count; ++j) {
                     String attr = this.parser.getAttributeName(j);
                     String value = this.parser.getAttributeValue(j);
                     if (value != null && value.trim().equals("")) {
                        value = null;
                     }

                     if (attr != null && value != null) {
                        parms.put(attr, value);
                     }
                  }

                  subName = (String)parms.get("name");
                  // A later parm with the same name overwrites the earlier value.
                  if ("NAME".equals(subName)) {
                     name = (String)parms.get("value");
                  } else if ("URI".equals(subName)) {
                     uri = (String)parms.get("value");
                  } else if ("STARTPAGE".equals(subName)) {
                     startPage = (String)parms.get("value");
                  }
               }
            }

            if (error != 0) {
               // Even after an error, whatever was collected so far is still added below.
               break;
            }

            this.eventType = this.parser.next();
         }

         this.addCharacteristic(name, uri, startPage);
         return error;
      } catch (NestedException e) {
         error = 3;
         if (debug) {
            this.errorMessage = "parseAppl(): " + e.getMessage();
         }
      } catch (IOException e) {
         error = 4;
         if (debug) {
            this.errorMessage = "parseAppl(): " + e.getMessage();
         }
      }

      return error;
   }

   private void addCharacteristic(String name, String uri, String startPage) {
      // A resource with none of the three parms is not recorded.
      if (name != null || uri != null || startPage != null) {
         TripleRecord ch = new TripleRecord();
         ch.name = name;
         ch.uri = uri;
         ch.startPage = startPage;
         this.data.characteristics.addElement(ch);
      }

   }

   private void setProtocol(String protocol) {
      this.data.protocol = protocol;
   }
}
