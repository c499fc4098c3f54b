/*
 * Keeps string or list values in a Hashtable, parses them from a character stream, writes them
 * back with the same escapes, and converts a value's text to a boolean, number or list on request.
 * Lists stored with put come back from getProperty as comma-joined text, which getVector splits
 * again.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * A properties file: "key=value" lines, '#' comments; a backslash escapes
 * newlines (\n, \r) and itself; list values are comma-separated. A null value
 * removes the key.
 */
public final class PropertiesFile {
   private final Hashtable values = new Hashtable();

   public PropertiesFile() {
   }

   /** Loads the file at the given file: URL. */
   public PropertiesFile(String url) throws IOException {
      // Read in the platform's default encoding; the stream and then the connection are closed
      // even when loading fails.
      InputConnection connection = (InputConnection) Connector.open(url, Connector.READ);
      try {
         InputStream in = connection.openInputStream();
         try {
            load(in, null);
         } finally {
            in.close();
         }
      } finally {
         connection.close();
      }
   }

   /**
    * Values already held are kept; load only adds or replaces keys.
    */
   public final void load(InputStream in, String encoding) throws IOException {
      Reader reader = encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding);
      StringBuffer line = new StringBuffer();
      for (int c = reader.read(); ; c = reader.read()) {
         // An escape appends the next character literally except n and r; a backslash at the end
         // of input is dropped and ends the last line.
         if (c == '\\' && (c = reader.read()) >= 0) {
            line.append(c == 'n' ? '\n' : c == 'r' ? '\r' : (char) c);
         } else if (c == '\n' || c < 0) {
            String text = line.toString();
            int eq = text.indexOf('=');
            // A line needs a key before its first '='; '#' lines, lines without '=' and lines with
            // '=' as the first character are skipped, and a later duplicate replaces the earlier
            // value. Example: '  name = a b' gives key 'name' and value ' a b', since only the key
            // is trimmed.
            if (eq > 0 && !text.trim().startsWith("#")) {
               values.put(text.substring(0, eq).trim(), text.substring(eq + 1));
            }
            line.setLength(0);
            if (c < 0) {
               return;
            }
         } else if (c != '\r') {
            // A bare carriage return is dropped, so CRLF lines read like LF lines.
            line.append((char) c);
         }
      }
   }

   public final void store(OutputStream out, String header, String encoding) throws IOException {
      Writer writer = encoding == null ? new OutputStreamWriter(out) : new OutputStreamWriter(out, encoding);
      if (header != null) {
         writer.write("#" + header + "\n");
      }
      // Keys come out in Hashtable order; the writer is flushed but not closed, so the caller
      // keeps the stream.
      for (Enumeration e = values.keys(); e.hasMoreElements();) {
         String key = (String) e.nextElement();
         String value = getProperty(key);
         writer.write(key + "=");
         for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            writer.write(c == '\n' ? "\\n" : c == '\r' ? "\\r" : c == '\\' ? "\\\\" : String.valueOf(c));
         }
         writer.write('\n');
      }
      writer.flush();
   }

   public final void put(String key, Object value) {
      if (value == null) {
         values.remove(key);
      } else {
         values.put(key, value);
      }
   }

   public final void setProperty(String key, Object value) {
      put(key, value);
   }

   public final void putEmpty(String key) {
      // Unlike put with null, the key stays and reads back as '' rather than as the default.
      values.put(key, "");
   }

   public final Enumeration keys() {
      return values.keys();
   }

   /** The value as text; a list is joined with commas. */
   public final String getProperty(String key) {
      Object value = values.get(key);
      // A Vector of a, b, c gives 'a,b,c'; an empty one gives ''.
      if (value instanceof Vector) {
         StringBuffer text = new StringBuffer();
         for (Enumeration e = ((Vector) value).elements(); e.hasMoreElements();) {
            text.append(e.nextElement()).append(e.hasMoreElements() ? "," : "");
         }
         return text.toString();
      }
      return value == null ? null : value.toString();
   }

   public final String getString(String key) {
      return getProperty(key);
   }

   public final String getString(String key, String defaultValue) {
      String value = getProperty(key);
      return value == null ? defaultValue : value;
   }

   public final boolean getBoolean(String key, boolean defaultValue) {
      String value = getProperty(key);
      // Only 'true', in any case and with surrounding spaces, is true; other text gives false,
      // whatever the default.
      return value == null ? defaultValue : "true".equalsIgnoreCase(value.trim());
   }

   public final int getInt(String key, int defaultValue) {
      String value = getProperty(key);
      // Non-numeric text throws NumberFormatException.
      return value == null ? defaultValue : Integer.parseInt(value.trim());
   }

   public final long getLong(String key, long defaultValue) {
      String value = getProperty(key);
      return value == null ? defaultValue : Long.parseLong(value.trim());
   }

   public final Vector getVector(String key, Vector defaultValue) {
      String value = getProperty(key);
      if (value == null) {
         return defaultValue;
      }
      Vector list = new Vector();
      for (CommaTokenizer t = new CommaTokenizer(value); t.hasNext();) {
         list.addElement(t.nextToken());
      }
      return list;
   }
}
