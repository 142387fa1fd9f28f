/*
 * Holds the display state of one list entry: its image, text, flags, colour and cell border. It
 * also caches the pixel width of its text, measured with the font metrics given at construction.
 */
package com.cisco.ics.util.log.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Image;

//Helper class holding basic attributes of an item in a list

class ListItem {
  
  Image    image;
  String   sText;
  
  boolean bEnabled;
  boolean bSelected;
  boolean bDirty;
  
  Color color;
  
  int     lineWidth;
  boolean bCellBorder;
  Color   cellBorderColor;
  
  public ListItem(Image image, String sText, boolean bEnabled,
        FontMetrics metrics, boolean bCellBorder) {
    this.image      = image;
    this.sText      = sText;
    this.bEnabled   = bEnabled;
    bSelected       = false;
    // A new item starts dirty, so it is drawn at least once.
    bDirty          = true; 
    color			= null;  
    this.bCellBorder = bCellBorder;
    cellBorderColor  = Color.black;
    _fm = metrics;
  }

  boolean bEdited = false;
  public int getLineWidth() {
	  // Zero means not yet measured, so the width is measured once with the stored metrics and
	  // then reused. Text that measures zero pixels, such as an empty string, is measured again on
	  // every call.
	  if (lineWidth == 0)
		  lineWidth = _fm.stringWidth(sText);
      return lineWidth;
  }
	public String toString() {
		String str = "ListItem " + sText;
		if (this.image != null) {
			str += " [Image]";
		}
		if (this.color != null && this.color != Color.black) {
			str += " [Colored]";
		}
		if (this.bEnabled)
			str += " [Enabled]";
		else
			str += " [Disabled]";
		if (this.bSelected)
			str += " [Selected]";
		else
			str += " [Not Selected]";
		if (this.bDirty)
			str += " [Dirty]";
		return str;
	}
  FontMetrics _fm;
}
