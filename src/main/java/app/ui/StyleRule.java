/*
 * Holds one style rule: selectors parsed by SelectorEntry, plus rendering properties inherited
 * from TextStyle and set through parsing setters. A rule is built either from a selector string or
 * from an XML attribute table. The table constructor starts with selector "*"; applyAttributes
 * then overrides it and sets each property whose key is present, and absent keys leave the
 * inherited values untouched. Setters return this, so calls can be chained.
 */
package app.ui;

import com.motorola.wireless.bi.plugin.dp.di.StyleParser;

import java.util.Hashtable;

/**
 * Style rule defines rendering properties of UI units
 */

public final class StyleRule extends TextStyle {

  private final static LoggingMgr logger = LoggingMgr.getInstance(); 

  /** selectors of this style rule */
  public SelectorEntry[] selectors;

  /** 
   *  creates new rule matching all items from the given attributes
   *   
   *  @param item item node
   *  @param attrSoup attributes read from xml
   */
  public StyleRule(ItemNode item, Hashtable attrSoup) {
    // "*" is set first so the rule still has selectors when the table has no "selector" key.
    this.setSelectors("*");
    applyAttributes(attrSoup);
  }

  /**
   * Creates style rule from the selectors
   * @param selectorText stringified version of selectors
   */
  public StyleRule(String selectorText) {
    // A blank selector text falls back to "*".
    this.setSelectors(TextUtil.isBlank(selectorText) ? "*" : selectorText);
  }

  /**
   * Each value is cast to String, so a value of any other type in the table throws
   * ClassCastException.
   */
  private void applyAttributes(Hashtable attrSoup) {
    String value = null;
    // A "selector" key replaces the "*" set by the constructor.
    if ((value = (String) attrSoup.get("selector")) != null) {
      this.setSelectors(value);
    }
    if ((value = (String) attrSoup.get("foreground")) != null) {
      this.setForeground(value);
    }

    if ((value = (String) attrSoup.get("overlay")) != null) {
      this.setOverlay(value);
    }

    if ((value = (String) attrSoup.get("background")) != null) {
      this.setBackground(value);
    }

    if ((value = (String) attrSoup.get("background-destination")) != null) {
      this.setBackgroundDestination(value);
    }

    if ((value = (String) attrSoup.get("background-direction")) != null) {
      this.setBackgroundDirection(value);
    }
    
    if ((value = (String) attrSoup.get("background-image")) != null) {
      this.setBackgroundImage(value);
    }

 
    
    if ((value = (String) attrSoup.get("font")) != null) {
      this.setFont(value);
    }

    if ((value = (String) attrSoup.get("text-align")) != null) {
      this.setTextAlign(value);
    }


    if ((value = (String) attrSoup.get("vertical-align")) != null) {
      this.setVerticalAlign(value);
    }


    if ((value = (String) attrSoup.get("content-halign")) != null) {
      this.setContentHalign(value);
    }


    if ((value = (String) attrSoup.get("content-valign")) != null) {
      this.setContentValign(value);
    }

    
    if ((value = (String) attrSoup.get("height")) != null) {
      this.setHeight(value);
    }

    if ((value = (String) attrSoup.get("height-shrink")) != null) {
      this.setHeightShrink(value);
    }


    if ((value = (String) attrSoup.get("height-stretch")) != null) {
      this.setHeightStretch(value);
    }


    if ((value = (String) attrSoup.get("width")) != null) {
      this.setWidth(value);
    }

    if ((value = (String) attrSoup.get("width-shrink")) != null) {
      this.setWidthShrink(value);
    }


    if ((value = (String) attrSoup.get("width-stretch")) != null) {
      this.setWidthStretch(value);
    }


    if ((value = (String) attrSoup.get("content-width")) != null) {
      this.setContentWidth(value);
    }



    if ((value = (String) attrSoup.get("content-height")) != null) {
      this.setContentHeight(value);
    }


    attrSoup.get("mode");


    if ((value = (String) attrSoup.get("content-hresize")) != null) {
      this.setContentHresize(value);
    }

    if ((value = (String) attrSoup.get("content-vresize")) != null) {
      this.setContentVresize(value);
    }

  }

  ///////////////////////////////////////////////////////////////////////////
  //            Styler operations
  ///////////////////////////////////////////////////////////////////////////


  /** helper function to parse and set background property */
  public StyleRule setBackground(String spec) {
    // Color strings for background, foreground, overlay and background destination are all parsed
    // by StyleParser.parseColor.
    this.background = StyleParser.parseColor(spec);
    return this;
  }

  /** helper function to parse and set foreground property */
  public StyleRule setForeground(String spec) {
    this.foreground = StyleParser.parseColor(spec);
    return this;
  }

  /** helper function to parse and set overlay property */
  public StyleRule setOverlay(String spec) {
    this.overlay = StyleParser.parseColor(spec);
    return this;
  }

  /**
   * Stores the given Border in the border field.
   */
  public StyleRule setColor(Border border){
	  this.border = border;
	  return this;
  }
  
  private StyleRule setBackgroundDestination(String spec) {
    this.backgroundDestination = StyleParser.parseColor(spec);
    return this;
  }

  private StyleRule setBackgroundDirection(String spec) {
    StyleParser.parseDirection(spec);
    return this;
  }
  
  /**
   * The image spec is stored as given, without parsing.
   */
  public StyleRule setBackgroundImage(String spec) {
	this.backgroundImage = spec;
	return this;
  }

  /**
   * A PushException from either call is logged and swallowed. If parseFontSpec throws, font keeps
   * its earlier value; if fromFontSpec throws, font already holds the newly parsed spec.
   */
  private StyleRule setFont(String spec) {
    try {
      this.font = FontParser.parseFontSpec(spec);
      DeviceFont.fromFontSpec(this.font);
    } catch (PushException e) {
      this.logger.warn("parsing error while parsing font spec: " + spec);
    }
    return this;
  }

  private StyleRule setTextAlign(String spec) {
    StyleParser.parseTextAlign(spec);
    return this;
  }

  public StyleRule setVerticalAlign(String spec) {
    this.verticalAlign = StyleParser.parseVerticalAlign(spec);
    return this;
  }

  public StyleRule setHeight(String spec) {
    // Height, width, content width and content height all go through Length.parse.
    this.height = Length.parse(spec);
    return this;
  }

  private StyleRule setHeightShrink(String spec) {
    // Shrink and stretch factors take the leading integer of the spec through
    // TextUtil.parseLeadingInt.
    this.heightShrink = TextUtil.parseLeadingInt(spec);
    return this;
  }

  private StyleRule setHeightStretch(String spec) {
    this.heightStretch = TextUtil.parseLeadingInt(spec);
    return this;
  }

  public StyleRule setWidth(String spec) {
    this.width = Length.parse(spec);
    return this;
  }

  private StyleRule setWidthShrink(String spec) {
    this.widthShrink = TextUtil.parseLeadingInt(spec);
    return this;
  }

  private StyleRule setWidthStretch(String spec) {
    this.widthStretch = TextUtil.parseLeadingInt(spec);
    return this;
  }

  public StyleRule setContentWidth(String spec) {
    this.contentWidth = Length.parse(spec);
    return this;
  }

  private StyleRule setContentHeight(String spec) {
    this.contentHeight  = Length.parse(spec);
    return this;
  }

  private StyleRule setContentHresize(String spec) {
    // Both resize modes are parsed by StyleParser.parseOffsetMode.
    this.contentHresize = StyleParser.parseOffsetMode(spec);
    return this;
  }

  private StyleRule setContentVresize(String spec) {
    this.contentVresize = StyleParser.parseOffsetMode(spec);
    return this;
  }
  
  public StyleRule setContentHalign(String spec) {
    // Content alignment reuses the text-align and vertical-align parsers.
    this.contentHalign = StyleParser.parseTextAlign(spec);
    return this;
  }

  public StyleRule setContentValign(String spec) {
    this.contentValign= StyleParser.parseVerticalAlign(spec);
    return this;
  }
  
  ///////////////////////////////////////////////////////////////////////////
  //             selector stuff
  ///////////////////////////////////////////////////////////////////////////

  private void setSelectors(String spec) {
    // Replaces the whole selector array. A spec made only of commas or blanks yields an empty
    // array.
    this.selectors = SelectorEntry.parse(spec);
  }


}
