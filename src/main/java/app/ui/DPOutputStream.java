/*
 * Wraps the stream opened from an IFileConnection and forwards every write and flush to it
 * unchanged. On close it shuts the stream first and then the connection.
 */
package app.ui;

import com.motorola.wireless.dp.storage.IFileConnection;

import java.io.IOException;
import java.io.OutputStream;

public final class DPOutputStream extends OutputStream {
   private IFileConnection connection;
   private OutputStream os;

   private DPOutputStream() {
   }

   public DPOutputStream(IFileConnection conn) throws IOException {
      this.connection = conn;
      // The stream is opened during construction, so a failure to open surfaces as an IOException
      // from the constructor.
      this.os = this.connection.openOutputStream();
   }

   public final void write(int b) throws IOException {
      this.os.write(b);
   }

   public final void write(byte[] b) throws IOException {
      this.os.write(b);
   }

   public final void write(byte[] b, int offset, int count) throws IOException {
      this.os.write(b, offset, count);
   }

   public final void flush() throws IOException {
      this.os.flush();
   }

   public final void close() throws IOException {
      // If closing the stream throws, the connection close below is skipped.
      this.os.close();

      try {
         this.connection.close();
      } catch (IOException e) {
         LoggingMgr.getInstance().info("DPOutputStream.close():  Unable to close file connection: " + e.getMessage());
      }

   }
}
