/*
 * Mutable holder for a title, subtitle, icon path and an index starting at -1.
 */
package app.ui;

public final class FeedMeta {
	public String title;
	public String subtitle;
	public String iconPath;
	public int index = -1;
}
