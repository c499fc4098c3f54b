/*
 * Lays out template cells given either as rows or as columns. layout() subtracts the style border
 * on each side and converts a column set into rows when needed. It then runs a width pass followed
 * by a height pass. Each pass measures every cell into a per-slot Cell grid and merges the per-row
 * constraints into shared Span objects: row 0 holds the column widths and column 0 holds the row
 * heights. It then shares the available size among those spans and writes offsets and sizes back
 * onto the cells. The width pass must run first because the height pass reads each cell's
 * contentWidth, and nested tables are laid out recursively.
 */
package app.ui;

import java.util.Vector;

/**
 * Arranges elements in a two-dimensional grid.
 */
public class NestedTable extends TemplateCell implements Container
{  
	/**
	 * Shared empty array, so rows starts non-null; layout returns at once while it is empty.
	 */
	private final static LinkSet[] EMPTY_ROWS = new LinkSet[0];
	public LinkSet[] rows = EMPTY_ROWS;
	public int measuredWidth;
	public int measuredHeight;
	/**
	 * Pass stamp compared with Cell.index: measureRows treats a slot whose index equals it as
	 * taken, and layout increments it at the end so stamps from earlier passes no longer count.
	 */
	private int layoutCount = 0;
	/**
	 * Slot records indexed [row][column]; layoutGrid builds it lazily from countColumns, and
	 * setRows clears it so a new row set gets a grid of the right size.
	 */
	private Cell[][] cellGrid;

	public NestedTable(String id, String style)
	{
		super(id, style);
		onFocus();
	}

  /**
   * Collects, in row order, the cells whose isFocusable() is false; the first pass sizes the array
   * and the second fills it, so an empty table gives a zero-length array.
   */
  public final ItemDescriptor[] getChildren()
	{
		ItemDescriptor[] result = null;
		LinkSet[] rows = this.rows;
		// first pass counts the items, second pass fills the array
		for (int pass = 1; pass <= 2; pass++) {
		  int count = 0;
			for (LinkSet row : rows) {
				TemplateCell[] items = row.cells;
				for (TemplateCell item : items) {
					if (!item.isFocusable()) {
						if (pass == 2) {
							result[count] = item;
						}
						count++;
					}
				}
			}
			if (pass == 1) {
				result = new ItemDescriptor[count];
			}
		}
		return result;
	}
    
	public final void onFocus()
	{
		measuredHeight = measuredWidth =0;
	}
  
	public final void onLayoutModelChanged(Visitor visitor)
	{
		LinkSet[] rows = this.rows;
		// Hands the visitor to every cell of every row; a null row set is skipped.
		if (rows != null) {
		  for (LinkSet row : rows) {
		  	TemplateCell[] cells = row.cells;
		    for (int x = 0; x < cells.length; x++) {
		      cells[x].setLayoutModelIfUnset(visitor);
		    }
		  }
		}
	}

	public final void layout(ItemNode f, int width, int height)
	{
	    LinkSet[] rows = this.rows;

	    if (rows == null || (rows.length == 0)){
	    	return;
	    }

		// The border width serves twice: it is removed from each side of the available size,
		// clamped at zero, and passed on as the left and top origin. Example: border 3 and width
		// 100 give the cells 94 pixels starting at 3.
		int stretch = computeCellSize();
    	int inset = 2 * stretch;
	
		// The first row alone decides whether the whole set is treated as columns; layoutSized
		// replaces rows with real rows, so later calls take the grid path.
		if (!rows[0].isColumn()) {
	        layoutGrid(f, stretch, stretch, Math.max(0, width - inset), Math.max(0, height - inset));
	    }
	    else {
			layoutSized(f, stretch, stretch, Math.max(0, width - inset), Math.max(0, height - inset));
	   	}

	   	// Incremented after the pass, so slot stamps written now are not mistaken for taken slots
	   	// next time.
	   	layoutCount++;
	}

	public final NestedTable setCell(TemplateCell item) {
		return setRows(new Row[] {new Row(new TemplateCell[] {item})});
	}

	public final NestedTable setRows(LinkSet[] rows)
	{
		// Clearing cellGrid makes the next layout build a grid sized to the new rows; each cell
		// then gets this table as parent.
		this.rows = rows;
		cellGrid = null;
		TemplateCell[] items;
		for (int outer = rows.length; --outer >= 0;) {
			items = rows[outer].cells;
			for (int inner = items.length; --inner >= 0;) {
				items[inner].parent = this;
			}
		}
		return this;
	}

	/**
	 * Computes default stretch for this component.
     */
	private int computeCellSize()
	{
	    TextStyle style = getStyle();
	    if (style != null) {
	        // Measured width of the style border, or 0 when there is no style.
	        return (measureWidth(style.getBorder())) ;
	    }
	    return (0);
	}

	/**
	 * Lays out this table instance.
     */
	private void layoutSized(ItemNode f, int hStretch, int vStretch,
                             int maxWidth, int maxHeight)
	{
	    // The cast needs this.rows to be a Column array at runtime; the converted rows replace it
	    // for good.
	    rows = buildColumns((Column[])rows);
	    layoutGrid(f, hStretch, vStretch, maxWidth, maxHeight);
	}

	private static Row[] buildColumns(Column[] columns)
	{
	    // computeGridSize also assigns every cell its grid position, which the bucketing below
	    // relies on; cells are grouped by gridColumn in column order, and rows where no cell
	    // starts become empty arrays.
	    int count = computeGridSize(columns);
	    Vector[] result = new Vector[count];

	    for (int i = 0; i < columns.length; i++) {
	        Column column = columns[i];
	        TemplateCell[] items = column.cells;
		    for (int j = 0; j < items.length; j++) {
		        TemplateCell item = items[j];
		        int x = item.gridColumn;
		        if (result[x] == null) {
		            result[x] = new Vector(2);
		        }
                result[x].addElement(item);
	        }
	    }

	    Row[] rows = new Row[count];
	    for (int i = 0; i < rows.length; i++) {
            Vector v = result[i];
            TemplateCell[] items;
            if (v == null) {
                items = new TemplateCell[0];
            } else {
                items = new TemplateCell[v.size()];
                v.copyInto(items);
            }
            rows[i] = new Row(items);
	    }
	    return (rows);
	}

    /**
     * Builds grid by locating newly created children in grid coordinates.
     *
     * @param columns table columns
     * @return row count in computed grid
     * @exception IllegalStateException if cells overlap
     */
    private static int computeGridSize(Column[] columns)
    {
        // Here rowCount is the number of columns and colCount, from countRows, the number of grid
        // rows; override is indexed [grid row][column].
        int rowCount = columns.length;
        int colCount = countRows(columns);
        boolean[][] override = new boolean[colCount][rowCount];

        for (int outer = 0; outer < rowCount; outer++) {
            TemplateCell[] items = columns[outer].cells;
            int inner = 0;
            int count = items.length;
            for (int i = 0; i < count; i++) {
                // find free row in currently processed column
                while (override[inner][outer]) {
                    inner++;
                }

                TemplateCell cell = items[i];
                cell.setGridPosition(inner, outer);

                // Marks the cell's whole rowSpan by colSpan block; finding a slot already marked
                // means two cells claim it.
                for (int r = cell.rowSpan; --r >= 0;) {
                    for (int col = cell.colSpan; --col >= 0;) {
                        if (override[inner + r][outer + col]) {
                            throw new IllegalStateException("incorrectly overlapping cells");
                        }
                        override[inner + r][outer + col] = true;
                    }
                }
            }
        }
        return (colCount);
    }

    private static int countColumns(Row[] rows) {
    	return countSpan(rows);
    }

    private static int countRows(Column[] columns) {
    	return countSpan(columns);
    }

    /**
     *
     * @return count must be same for each row
     */
    private static int countSpan(LinkSet[] cells) {
    	// Row arrays add each cell's colSpan to every row it covers; other arrays add each cell's
    	// rowSpan to every column it covers.
    	boolean isRowCounted = (cells instanceof Row[]);
        int colCount = cells.length;
        if (colCount != 0) {
            int[] marks = new int[colCount];
            for (int i = 0; i < colCount; i++) {

                TemplateCell[] items;
                items = cells[i].cells;
                for (int j = 0; j < items.length; j++) {
                    // make sure the span doesn't overflow the grid
                    TemplateCell item = items[j];
                    int size;
                    int inc;
                    if (isRowCounted) {
                    	size = item.colSpan;
                    	inc = item.rowSpan;
                    }
                    else {
                    	size = item.rowSpan;
                    	inc = item.colSpan;
                    }
                    // A cell starting in line i must not span past the last line.
                    if ((i + inc) > colCount) {
                        throw new IllegalStateException("inconsistent cell spanning");
                    }
                        for (int p = 0; p < inc; p++) {
                            marks[i + p] += size;
                        }
                }
            }

            // Every line must sum to the same total, which is returned. Example: row 0 holds A
            // (rowSpan 2) and B, row 1 holds C: both rows sum to 2, so there are 2 columns.
            int value = marks[0];
            for (int i = 1; i < colCount; i++) {
                if (marks[i] != value) {
                    throw new IllegalStateException("inconsistent cell spanning");
                }
            }
            return (value);
        }
        return (0);
    }

    /**
     * Adjusts this cell sizes and sub-sizes.  This code should be executed for each row.
     *
     * @param row a grid row index
     */
    private void applyCellSizes(int row, boolean isFirstPass)
    {
        // Loads each slot's width span (first pass) or height span from the hint written by the
        // measure step and the SizeInfo shrink and stretch values; the merge and distribute steps
        // then read these spans.
        SizeInfo info;
        Cell cellIter;
        Span span;
        int externalHint;
        int minimum;
        int preferred;

        Cell[] cells = cellGrid[row];
        for (int x = 0, count = cells.length; x < count; x++) {
            cellIter = cells[x];
            info = cellIter.sizeInfo;
            if (isFirstPass) {
                span = cellIter.widthSpan;
                externalHint = cellIter.width;
                minimum = info.getWidthShrink();
                preferred = info.getWidthStretch();
            } else {
                span = cellIter.heightSpan;
                externalHint = cellIter.height;
                minimum = info.getHeightShrink();
                preferred = info.getHeightStretch();
            }
            span.set(externalHint, minimum, preferred);
        }
    }

	private void layoutGrid(ItemNode f, int width, int height,
                             int maxWidth, int maxHeight)
	{
		Row[] rows = (Row[])this.rows;	
		int rowsCount = rows.length;
		// Here width and height are the left and top origins, not sizes; the grid is built once
		// per row set.
		if (cellGrid == null) { 
			int colsCount = countColumns(rows);
			cellGrid = new Cell[rowsCount][colsCount];			
			for (int i = rowsCount; --i >= 0;) {
				for (int j = colsCount; --j >= 0;) {
					cellGrid[i][j] = new Cell();
				}
			}
		}
		// Widths come first because measureColumns reads the contentWidth that positionColumns
		// sets.
		placeRows(rows, rowsCount, width, maxWidth, f);
		placeColumns(rows, rowsCount, height, maxHeight, f);
	}

	/**
	 * Adjusts cell sizes to the minimum constraints.
     */
	private void placeRows(Row[] rows, int rowsCount, int width, int maxWidth, ItemNode f)
	{
		measureRows(rows, maxWidth, f);
		// Row 0's width spans become the per-column totals: each later row is loaded and merged
		// into them before distribution.
		applyColumnMinimum(0);

		for (int row = 1; row < rowsCount; row++) {
		    applyColumnMinimum(row);
			alignColumns(row);
		}

		distributeColumns(maxWidth);
		positionColumns(rows, rowsCount, width);
	}

	private void measureRows(Row[] rows, int maxWidth, ItemNode f)
	{
		Probe probe = new Probe();	
		probe.widthPass = true;
		
		for (int i = 0, len = rows.length; i < len; i++) {
			int col = 0;						
			TemplateCell[] items = rows[i].cells;
			for (int j = 0, cols = items.length; j < cols; j++) {
				Cell[] cells = cellGrid[i];
				while (cells[col].index == layoutCount) col++;

				TemplateCell cell = items[j];
				// col has already skipped slots stamped in this pass by a rowSpan cell above or a
				// colSpan cell to the left.
				cell.setGridPosition(i, col);

				SizeInfo cellInfo = new SizeInfo(f.resolve(cell));
				// -1: not set, -2: taken from the nested table
				int width = cell.prefWidth;
				if (width == -1) {
					width = cellInfo.widthFor(maxWidth);
				}
				// Border measured once per side.
				int margin = cell.measureWidth(cellInfo.getBorder()) * 2;
				// A nested table is first laid out without limits so its summed first-row widths
				// can serve as this cell's width.
				if ((width == -2) && cell.isNested()) {
					NestedTable table = (NestedTable)cell;
					table.layout(f, -1, -1);
					width = table.preferredWidth() + margin;
				}

				int minWidth = cellInfo.contentWidthFor(maxWidth);
				Layers callback = cell.callback;
				if (callback != null) {					
					// With no minimum content width, the outer width less the margin is used.
					if ((minWidth == -1) && (width != -1)) {
						minWidth = Math.max(0, width - margin);
					}
					probe.item = cell;					
					probe.value = minWidth;
					probe.extra = -1;
					callback.measure(probe);					
					int adjusted = probe.value;
					// The callback's answer replaces the width when it asks for more than the
					// minimum, or when no width was known.
					if ((adjusted > minWidth) || ((adjusted != -1) && (width == -1))) {
						width = adjusted + margin;
					}					
					minWidth = adjusted;
				}

				// Splits the width over the spanned columns from the right: each right-hand column
				// gets width/i1 and the leftmost gets the remainder. Example: 10 over 3 columns
				// gives 3, 3, 4 right to left; -1 stays -1 everywhere.
				for (int i1 = cell.colSpan; i1 > 0; i1--) {
					int width0 = width;
					if ((i1 != 1) && (width0 != -1)) {
						width0 = width / i1;
						width -= width0;
					}

					int remaining = col + i1 - 1;
					for (int j1 = cell.rowSpan; j1 > 0; j1--) {
						Cell[] row = cellGrid[i + j1 - 1];
						// Each slot in the block is stamped with this pass and keeps the full
						// minWidth, not a share.
						if (row[remaining].index == layoutCount) {
							throw new IllegalStateException("incorrectly overlapping cells");
						}
						row[remaining].set(width0, 0, minWidth, 0, cellInfo, margin, layoutCount);
					}
				}
			}
		}
	}

    /**
     * Applies the width constraints of the cells in a grid row.
     *
     * @param row grid row index
     */
	private void applyColumnMinimum(int row)
	{
		applyCellSizes(row, true);
	}

	private void distributeColumns(int maxWidth)
	{
		// Row 0 holds every row's merged width constraint for each column.
		Cell[] cells = cellGrid[0];
		Span[] spans = new Span[cells.length];
		for (int i = 0, count = spans.length; i < count; i++) {
			spans[i] = cells[i].widthSpan;
		}
		distributeSpans(spans, maxWidth);
	}

	private void distributeRows(int maxHeight)
	{
		// Column 0 holds each row's merged height constraint.
		Span[] spans = new Span[cellGrid.length];
		for (int i = 0; i < spans.length; i++) {
			spans[i] = cellGrid[i][0].heightSpan;
		}
		distributeSpans(spans, maxHeight);
	}

    private static void distributeSpans(Span[] spans, int dataLen)
	{
		int minimumSum = 0;
	    int weight = 0;
    	int limit = 0;
       	for (int i = 0, cLen = spans.length; i < cLen; i++) {
           	Span span = spans[i];
           	// an unset span gets a minimal base and full weight and limit
           	if (span.base == -1) {
           		span.base = 1;
           		span.weight = 10000;
           		span.limit = 10000;
        	}
           	weight += span.weight;
    	  	minimumSum += span.base;
	    	limit += span.limit;
       	}
       	// Positive extra is spare size to hand out; negative means the bases must shrink.
       	int extra = dataLen - minimumSum;
		if ((extra > 0) && (weight > 0)) {
			for (int i = 0, count = spans.length; i < count; i++) {
				Span span = spans[i];
               	int currentWeight = span.weight;
               	// Zero-weight spans keep their base.
               	if (currentWeight == 0) {
                	span.size = span.base;
                	continue;
               	}
				// Shares come from the remaining extra and weight, so rounding remainders land in
				// the last weighted span. Example: extra 10 with weights 1 and 2 gives 3, then
				// 7*2/2 = 7.
				int portion = extra * currentWeight / weight;
               	span.size = portion + span.base;

				extra -= portion;
               	weight -= currentWeight;
           	}
		} else if ((extra < 0) && (limit > 0)) {
	   		extra = -extra;
		 	for (int i = 0, cLen = spans.length; i < cLen; i++) {
            	Span next = spans[i];
		 		int limitQuota = next.limit;
			 	if (limitQuota == 0) {
    		    	continue;
                }

				int squeeze = extra * limitQuota / limit;
				int uncompressedBase = next.base;
				uncompressedBase -= squeeze;
				// A span whose base can take its proportional cut stays; any other leaves the
				// pool, giving up its whole base, which counts against the shortfall.
				if (uncompressedBase >= 0) {
                    continue;
                }

                // ignore this span as it can't handle squeezing
				limit -= limitQuota;
                extra -= next.base;

                next.base = 0;
                next.limit = 0;
			}
	   		for (int i = 0, cLen = spans.length; i < cLen; i++) {
            	Span next = spans[i];
		 		int limitQuota = next.limit;
			 	if (limitQuota == 0) {
					next.size = next.base;
    		    	continue;
                }

				// Remaining spans are cut in proportion to limit using running totals. Example:
				// shortfall 6, bases 4 and 10, limits 1 and 1: cuts 3 and 3, sizes 1 and 7.
				int squeeze = extra * limitQuota / limit;
				limit -= limitQuota;
				extra -= squeeze;
				next.size = next.base - squeeze;
			}
		} else {
	   		// No spare or missing size, or nothing to share it with: each size equals its base.
	   		for (int i = 0, cLen = spans.length; i < cLen; i++) {
            	Span next = spans[i];
             	next.size = next.base;
		 	}
       	}
    }

	private void positionColumns(Row[] rows, int rowsCount, int left)
	{
		// Column positions and sizes come from row 0's merged spans; left is the starting origin.
		Cell[] cells = cellGrid[0];
		for (int i = 0; i < rowsCount; i++) {
			TemplateCell[] items = rows[i].cells;
			int runningTotal = left;
			int k = 0;
			for (int j = 0, cols = items.length; j < cols; j++) {
				TemplateCell cell = items[j];
				// gridRow is read as the cell's column index in the grid.
				int row = cell.gridRow;
				// Walks over columns not started in this row, covered by rowSpan cells from above.
				while (k < row) {
					runningTotal += cells[k++].widthSpan.size;
				}
				cell.offsetX = runningTotal;

					int colWidth = 0;
					int colPreferredWidth = 0;
					int colSpan = cell.colSpan;
					for (int i1 = 0; i1 < colSpan; i1++) {
		                Span span = cells[row + i1].widthSpan;
		                colWidth += span.size;
		                colPreferredWidth += span.base;
		           	}
				cell.setSize(colWidth, 0);
					
                int x;
                Cell ref = cellGrid[i][row];
                int refX = ref.innerWidth;
                // With no known inner width, the content fills the column less the margin.
                if (refX < 0) {
                    x = colWidth - ref.margin;
                    refX = x;
                } else {
                    SizeInfo info = ref.sizeInfo;
                    // Mode 0 adds the spare width to the inner width, mode 1 scales it, other
                    // modes keep it. Example: inner 20, base 40, size 60 give 40 in mode 0 and 30
                    // in mode 1.
                    switch (info.getContentHresize()) {
                        case 0:
                            x = refX + (colWidth - colPreferredWidth);
                            refX = x;
                            break;
                        case 1:
                            if (colPreferredWidth > 0) {
                                x = refX * colWidth / colPreferredWidth;
                                refX = x;
                            }
                            break;
                        default:
                            break;
                    }
                }
                cell.contentWidth = refX;

				runningTotal += colWidth;
				k = row + colSpan;
	      	}
	   	}
	}

    private void placeColumns(Row[] rows, int rowsCount, int height, int maxHeight, ItemNode f)
	{
		// Slot heights are merged per row into column 0, distributed against maxHeight, then
		// applied from the top origin.
		measureColumns(rows, maxHeight, f);

		for (int i = 0; i < rowsCount; i++) {
			applyRowMinimum(i);
			alignRows(i);
		}

		distributeRows(maxHeight);
		sizeRows(rows, rowsCount, height, f);
	}

	private void measureColumns(Row[] rows, int maxHeight, ItemNode f)
	{
		int rowsCount = rows.length;

		Probe probe = new Probe();	
		probe.heightPass = true;
						
		for (int i = 0; i < rowsCount; i++) {			
			TemplateCell[] items = rows[i].cells;			
			for (int j = 0, cols = items.length; j < cols; j++) {
				TemplateCell cell = items[j];				
				int row = cell.gridRow;
				// Reuses the margin and SizeInfo measureRows stored in the cell's first slot; the
				// width margin serves as the vertical margin.
				Cell ref = cellGrid[i][row];
				int vMargin = ref.margin;
				SizeInfo info = ref.sizeInfo;

				// -1: not set, -2: taken from the nested table
				int height = cell.prefHeight;
				if (height == -1) {
					height = info.heightFor(maxHeight);
				}
				// A nested table is laid out at this cell's width with no height limit, to get its
				// summed row heights.
				if ((height == -2) && cell.isNested()) {
					NestedTable table = (NestedTable)cell;
					table.layout(f, cell.width, -1);
					height = table.preferredHeight() + vMargin;
				}

				// Without a text style there is no content height.
				int maxHeightInfo = (info.getTextStyle() == null) ? -1 : info.contentHeightFor(maxHeight);
				Layers callback = cell.callback;
				if (callback != null) {										
					if ((maxHeightInfo == -1) && (height != -1)) {
						maxHeightInfo = Math.max(0, height - vMargin);
					}
					probe.item = cell;
					// The callback gets the content width from the width pass and the height limit
					// in extra, and answers in extra.
					probe.value = cell.contentWidth;
					probe.extra = maxHeightInfo;
					callback.measure(probe);										
					int adjusted = probe.extra;
					if ((adjusted > maxHeightInfo) || ((adjusted != -1) && (height == -1))){
						height = adjusted + vMargin;
					}						
					maxHeightInfo = adjusted;
				}
				ref.innerHeight = maxHeightInfo;

				// Split like widths, from the bottom: 7 over 2 rows gives the lower row 3 and the
				// top row 4. Only height is written, so the stamp is unchanged.
				for (int count = cell.rowSpan; count > 0; count--) {
					int height0 = height;
					if ((count != 1) && (height0 != -1)) {
					   	height0 = height / count;
						height -= height0;
					}
					Cell[] column = cellGrid[i + count - 1];
					for (int k = cell.colSpan; --k >= 0;) {
						column[row + k].height = height0;
					}  						
				}
			}			
		}
	}

	private void applyRowMinimum(int row)
	{
		applyCellSizes(row, false);
	}

	private void sizeRows(Row[] rows, int count, int height, ItemNode f)
	{
		for (int i = 0; i < count; i++) {
			TemplateCell[] items = rows[i].cells;

			for (int j = 0, cols = items.length; j < cols; j++) {
				TemplateCell cell = items[j];

				int col = cell.gridRow;
		        // height is the running top edge, advanced once per row after all of its cells.
		        cell.offsetY = height;
		        	
					int colHeight = 0;
					int colCompactHeight = 0;
					for (int i1 = 0, rows1 = cell.rowSpan; i1 < rows1; i1++) {
		                // Row sizes are read from column 0 of each spanned row.
		                Span span = cellGrid[i + i1][0].heightSpan;
		                colCompactHeight += span.base;
		                colHeight += span.size;
		           	}
		            cell.setHeight(colHeight);

                int y;
                Cell ref = cellGrid[i][col];
                int refY = ref.innerHeight;
                // Same content-size rule as for widths, using the vertical mode.
                if (refY < 0) {
                    y = colHeight - ref.margin;
                    refY = y;
                } else {
                    SizeInfo info = ref.sizeInfo;
                    switch (info.getContentVresize()) {
                        case 0:
                            y = refY + (colHeight - colCompactHeight);
                            refY = y;
                            break;
                        case 1:
                            if (colCompactHeight > 0) {
                                y = refY * colHeight / colCompactHeight;
                                refY = y;
                            }
                            break;
                        default:
                            break;
                    }
                }
                cell.contentHeight = refY;
				
				cell.onFocus();

				// Nested tables are laid out again at their final size so their own cells get
				// positions.
				if (cell.isNested()) {
	         		((NestedTable)cell).layout(f, cell.width, colHeight);
				}
			}
			height += cellGrid[i][0].heightSpan.size;
		}
	}

    /**
     * Merges the width constraints of a grid row into the first row.
     */
	private void alignColumns(int row)
	{
		Cell[] cells = cellGrid[row];
		Cell[] markers = cellGrid[0];
		for (int i = 0, count = markers.length; i < count; i++) {
			mergeSpans(markers[i].widthSpan, cells[i].widthSpan);
		}
	}

	private void alignRows(int row)
	{
		// Collapses each slot's height span into column 0's span, which distributeRows reads.
		Cell[] cells = cellGrid[row];
		Span spanBase = cells[0].heightSpan;
		for (int i = 1, count = cells.length; i < count; i++) {
			mergeSpans(spanBase, cells[i].heightSpan);
		}
	}

	private static void mergeSpans(Span s0, Span s1)
	{
		// -1 marks an unset span: an unset target takes the source's values, and an unset source
		// changes nothing. Otherwise each field takes the larger value, so (10,0,5) and (20,1,0)
		// give (20,1,5).
		if (s0.base == -1) {
			if (s1.base == -1) {
				return;
			}
            s0.base = s1.base;
			s0.weight = s1.weight;
            s0.limit = s1.limit;
		} else {
			if (s1.base == -1) {
				return;
			}
            s0.base = Math.max(s0.base, s1.base);
            s0.weight = Math.max(s0.weight, s1.weight);
            s0.limit = Math.max(s0.limit, s1.limit);
		}
	}

	private int preferredWidth() {
		// Sums the positive widths of the first row's cells only; -1 when none is positive.
		TemplateCell[] items = rows[0].cells;
		int width = 0;
		for (int i = items.length; --i >= 0;) {
			int item = items[i].width;
			if (item > 0) {
				width += item;
			}
		}
		return (width == 0) ? -1 : width;
	}

	private int preferredHeight() {
		int height = 0;
		LinkSet[] rows = this.rows;
		for (int i = rows.length; --i >= 0;) {
			// Uses the first cell of each row; empty rows count as 0, and -1 results when nothing
			// is positive.
			int item = rows[i].cells.length == 0 ? 0 : rows[i].cells[0].height;
			if (item > 0) {
				height += item;
			}
		}
		return (height == 0) ? -1 : height;
	}

	/**
	 * One record per grid slot, holding the hints written by the measure steps and the spans read
	 * by the distribute steps.
	 */
	private static class Cell
	{
	    /** pre-computed outer width */
	    public int width;
	    /** pre-computed outer height */
	    public int height;
	    /** pre-computed inner width */
	    public int innerWidth;
	    /** pre-computed inner height */
	    public int innerHeight;
	    public SizeInfo sizeInfo;
	    /**
	     * Twice the cell's border width, as computed in measureRows.
	     */
	    public int margin;
	    /** column size */
	    public Span widthSpan;
	    /** row size */
	    public Span heightSpan;
        /** layout pass that last filled this cell */
        public int index = -1;

	    Cell()
	    {
	        widthSpan = new Span();
	        heightSpan = new Span();
	    }

	    /**
	     * Stamping index with the current pass marks the slot as taken for the rest of
	     * measureRows.
	     */
	    public final void set(int width, int height, int innerWidth, int innerHeight, SizeInfo info, int margin, int layoutCount)
	    {
	        this.width = width;
	        this.height = height;
	        this.innerWidth = innerWidth;
	        this.innerHeight = innerHeight;
	        this.sizeInfo = info;
	        this.margin = margin;
            this.index = layoutCount;
	    }
	}

	/**
	 * Internal pass parameters holder.
	 */
	static class Probe
	{
		ItemDescriptor item;
		/**
		 * Width hint going in and out of the callback during the width pass; during the height
		 * pass it carries the content width.
		 */
		int value;
		/**
		 * Height hint going in and out of the callback during the height pass; -1 when unknown.
		 */
		int extra;
		boolean widthPass;
		boolean heightPass;
	}
}
