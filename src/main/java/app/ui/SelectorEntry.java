/*
 * Splits a comma-separated selector list into entries that each hold an id, or a type with an
 * optional class. parse trims each token and drops empty ones. The constructor classifies each
 * token by its first character and its first dot.
 */
package app.ui;

import java.util.Vector;

/** A single selector of a style rule.
 *
 */
public final class SelectorEntry {

  public String typeSelector;

  public String idSelector;

  public String classSelector;

  /** parses a comma separated list of selectors */
  public static SelectorEntry[] parse(String spec) {
    Vector selectors = new Vector(2);

    int spLen = spec.length();

    // Example: "p.a, ,#x" gives the tokens "p.a" and "#x"; the blank middle token is skipped.
    for (int start = 0, end = 0; start < spLen; start = end + 1) {
      end = spec.indexOf(',', start);
      if (end == -1) {
        end = spLen;
      }
      String token = spec.substring(start, end).trim();
      if (token.length() > 0) {
        selectors.addElement(new SelectorEntry(token));
      }
    }

    SelectorEntry[] result = new SelectorEntry[selectors.size()];
    selectors.copyInto(result);
    return result;
  }

  private SelectorEntry(String exp) {
    // Example: ".a" becomes "*.a", giving type "*" and class "a".
    if (exp.charAt(0) == '.') {
      exp = "*" + exp; // hack to ensure non-null for typeSelector
    }
    this.typeSelector = this.idSelector = this.classSelector = null;
    if (exp.charAt(0) == '#') {
      this.idSelector = exp.substring(1);
    } else {
      // Splits at the first dot only, so "p.a.b" gives type "p" and class "a.b".
      int nextPos = exp.indexOf('.');
      if (nextPos >= 0) {
        this.typeSelector = exp.substring(0, nextPos);
        this.classSelector = exp.substring(nextPos + 1);
      } else {
        this.typeSelector = exp;
      }
    }
  }
}
