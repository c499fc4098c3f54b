/*
 * Carries an XML parsing failure whose message joins optional text, the parser position and a
 * cause; printing it shows the cause's stack trace after that message.
 */
package app.ui;

public final class NestedException extends org.xmlpull.v1.XmlPullParserException {
   public Throwable cause = null;

   public NestedException(String message, XmlParser parser, Throwable cause) {
      super((message == null ? "" : message + " ") + (parser == null ? "" : "(position:" + parser.getPositionDescription() + ") ") + (cause == null ? "" : "caused by: " + cause));
      this.cause = cause;
   }

   public final void printStackTrace() {
      if (this.cause == null) {
         super.printStackTrace();
      } else {
         // Holding the System.err lock keeps the message and the cause's trace together.
         synchronized(System.err) {
            System.err.println(super.getMessage() + "; nested exception is:");
            this.cause.printStackTrace();
         }
      }

   }
}
