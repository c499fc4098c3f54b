/*
 * Returns the Md5Digest hex digest of a string, or null when TextUtil.isBlank judges it blank.
 */
package app.ui;

public final class StringHasher {
   public static String hash(String data) {
      if (TextUtil.isBlank(data)) {
         return null;
      } else {
         Md5Digest digest = new Md5Digest();
         digest.reset();
         digest.update(data);
         return digest.digestHex();
      }
   }
}
