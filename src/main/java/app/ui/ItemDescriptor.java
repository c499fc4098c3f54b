package app.ui;

/**
 *  Descriptor of UI element
 */

public interface ItemDescriptor {
  
  /** Returns the id of item in string form. */
  public String getId();
  
  /** returns the type of the item */
  public String getType();

  /** returns the text of the item */
  public String getText();
  
  /**
   * @return true if and only if this item is a NestedTable
   */ 
  public boolean isNested();


  /** @return whether this item is a text cell */
  public boolean isText();
  
  /** @return whether this item is an image cell */
  public boolean isImage();
  
  /**
   * @return true if item is a scroller
   */
  public boolean isScroller();

  /**
   * Returns parent item descriptor 
   * 
   * @return parent item descriptor instance
   */
  public ItemDescriptor getParent();

  
  /**
   * Returns bounds of item after layout.  
   * 
   * @return actual bounds of item
   */
  public Rect getBounds();
  
  /**
   * Returns value of padding for current item  
   */
  public Rect getPadding();


  /** @return the subtitle of the item */
  public String getSubtitle();
    
  /**
   * @return the image of the item
   */
  public ImageBytes getImage();
  
  /**
   * returns current item textual alternative if it is presented.
   * @return the textual alternative or null if there is none
   */
  public String getAltText();


  /** 
   *  @return alternative ImageBytes that is presented instead of original item's image,
   *  or null if there is none
   */
  public ImageBytes getAltImage();

  /** @return the background image of the item, or null if there is none */
  public ImageBytes getBackgroundImage();

  /** @return the path of the item's image */
  public String getImagePath();
  
  /**
   * returns item style. This may be used for tasks like getting foreground 
   * font and etc.
   * 
   * @return style of item
   */
  public TextStyle getStyle();

  /**
   * Returns the border width of the given side. It is used during
   * layout phase to compute bounds of item.
   * 
   *  @param borderType side of border (top border or left border and so on)
   *  
   *  @return actual border width
   */
  public int measureBorder(Border borderType);
  
  /**
   * It initiates rendering phase of item and
   * items in it's tree
   * 
   * @param vis rendering visitor
   */
  public void accept(Visitor vis);
}
