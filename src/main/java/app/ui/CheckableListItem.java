/*
 * A string list row that paints a check mark at its left edge and shifts the row's own text
 * painting right, so the text sits beside the mark; the checked state is fixed when the item is
 * built.
 */
package app.ui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.CheckMark;
import com.motorola.synerj.ui.widget.CheckMarkAdjustments;
import com.motorola.synerj.ui.widget.StringListItem;

public final class CheckableListItem extends StringListItem {

	private final boolean checked;

	public CheckableListItem(final String label, final boolean checked) {
		super(Adjuster.getStringListItemAdjustments(), label);
		this.checked = checked;
	}

	public final void paint(final UIGraphics g, final boolean focus, final int width, final int start) {
		final CheckMarkAdjustments adj;
		adj = UISettings.getCheckMarkAdjustments(focus);
		CheckMark.paint(adj, g, checked, focus);
		// The text offset is the check mark's left inset plus its width plus a 2-pixel gap; with
		// iconLeft 3 and width 12, x is 17, so a 120-wide row leaves 103 for the text.
		final int x = adj.iconLeft + adj.width + 2;
		g.translate(x, 0);
		super.paint(g, focus, width - x, start);
		// Undoing the shift restores the graphics origin for whatever paints after this row.
		g.translate(-x, 0);
	}

}
