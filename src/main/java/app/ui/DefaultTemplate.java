package app.ui;

/**
 * The default XML template that is used when it is more appropriate
 * to build this file from the executable than by reading it from a file.
 */
public final class DefaultTemplate extends NamedRegistry
{
	// stores the singleton instance of the DefaultTemplate class
	private static DefaultTemplate instance;
	
	/**
	 * Gets the singleton instance of the class, creating it only
	 * if it's needed.
	 * 
	 * @return DefaultTemplate instance
	 */
	
	public static NamedRegistry getInstance()
	{
		// Built on the first call; later calls return that same object.
		return (instance != null) ? instance : (instance = new DefaultTemplate());
	}

	/**
	 * Adds a set of display items and stylesheets to the default
	 * layout.
	 */
	private void addAll(LayoutElement[] layouts, ItemNode[] styles)
	{
		// Both loops walk from the last element to the first, so items are added in reverse of
		// their listed order. A null array throws NullPointerException.
		for (int i = layouts.length; --i >= 0;) {
			addItem(layouts[i]);
		}

		for (int i = styles.length; --i >= 0;) {
			addChild(styles[i]);
		}
	}

	/**
	 * The default constructor is private so as to prevent this
	 * class from being instantiated from outside.
	 */
	
	private DefaultTemplate()
	{
		// The template is registered under the id "default".
		super("default");
		// The selectors tie to the cells above: ".cs-image" and ".csio-image" match the style
		// classes, "#scroll1" the scroller id, "#title" and "#descr" the text cell ids. "standard"
		// and "highlighted" build on "base", and the two "v" sheets build on those, adding only an
		// overlay on "layout". Because addAll reverses order, "base" is added after the sheets
		// based on it.
		this.addAll(
			new LayoutElement[] {
				new LayoutElement("cs").withChildren(new Row[] {
					new Row(new TemplateCell[] {
						new Spacer("").setPrefWidth("3"),
						new TemplateCell("image", "image").setStyleClass("cs-image"),
						new Spacer("").setPrefWidth("5"),
						new NestedTable("scroll1", "scroller").setRows(new Column[] {
							new Column(new TemplateCell[] {
								new TemplateCell("title", "text"),
								new TemplateCell("descr", "text").setModelProperty("description")
							})
						}),
						new Spacer("").setPrefWidth("11")
					})
				}),
				new LayoutElement("csio").withChildren(new Row[] {
					new Row(new TemplateCell[] {
						new NestedTable("scroll1", "scroller")
						.setCell(new TemplateCell("image", "image")
							.setStyleClass("csio-image")),
						new Spacer("").setPrefWidth("9")
					})
				})
			},
			new ItemNode[] {
				new ItemNode("base").setRules(new StyleRule[] {
					new StyleRule("layout").setColor(new Border("1px", "", "")),
					new StyleRule("scroller").setVerticalAlign("bottom"),
					new StyleRule(".cs-image").setContentHalign("center")
						.setContentValign("middle")
						.setContentWidth("100%")
						.setVerticalAlign("middle"),
					new StyleRule(".csio-image").setContentHalign("center")
						.setContentValign("middle")
						.setHeight("100%")
						.setWidth("100%"),
					new StyleRule("#scroll1").setHeight("100%"),
					new StyleRule("#title").setHeight("0px")
						.setVerticalAlign("top")
						.setWidth("100%"),
					new StyleRule("#descr").setHeight("0px")
						.setVerticalAlign("top")
						.setWidth("100%"),
					new StyleRule("*").setBackground("none")
						.setForeground("#ffffff")
				}),
				new ItemNode("standard").setBasedOn("base").setRules(new StyleRule[] {
					new StyleRule("#title").setForeground("#ffffff"),
					new StyleRule("#descr").setForeground("#ffffff"),
					new StyleRule("layout").setBackgroundImage("dc:bkgstd.png")
				}),
				new ItemNode("highlighted").setBasedOn("base").setRules(new StyleRule[] {
					new StyleRule("#title").setForeground("#4e5b73"),
					new StyleRule("#descr").setForeground("#000000"),
					new StyleRule("layout").setBackgroundImage("dc:bkghlt.png")
				}),
				new ItemNode("standardv").setBasedOn("standard").setRules(new StyleRule[] {
					new StyleRule("layout").setOverlay("#80ffffff")
				}),
				new ItemNode("highlightedv").setBasedOn("highlighted").setRules(new StyleRule[] {
					new StyleRule("layout").setOverlay("#80ffffff")
				})				
			}
		);
	}
}
