package com.cisco.ics.util.log.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A list box drawn by hand on a Panel, with an optional image per row, single or multiple
 * selection, and AWT Event objects posted to a parent.
 */
public class ImageListBox extends Panel {
    Image offscreenBuffer;
    public static final int EVT_IMAGE_SELECT=16388;
    public static final int BORDER_REGULAR = 0;
    public static final int BORDER_NONE = 1;
    public static final int IMAGE_WIDTH = 19;
    private final int LINE_SLOP = 6;    // px to move text for edge view

    private Component ilbParent ;
    private String ilbLabel ;
    private Image SelectImage ;
    protected Vector items ;
    private Scrollbar VBar, HBar ;

    private boolean bAllDirty = true;
    private boolean bMultipleSelections = false;
    private boolean bBlockPaint = false;
    private boolean bVBarVisible = false;
    private boolean bHBarVisible = false;
    /**
     * Suppresses repaints during batched changes; it is separate from bBlockPaint, which callers
     * set through blockPaint.
     */
    private boolean bInternalBlockPaint = false;

    /**
     * Index of the first visible row.
     */
    protected int nTopRow;
    private int rowsToShow = -1;
    private int colsToShow = 10;
    /**
     * Stays -1 until the first paint computes it.
     */
    private int visibleRows = -1;
    private int visibleCols = -1;
    private int visibleIndex = -1;

    private Font font;
    private FontMetrics fm;
    private int fontHeight, fontDescent;

    private int lastDownModifiers = -1;
    private int lastSelected = -1;  // track for shift key multiples selections
    private int lastIndex = -1;     // if listbox -> last selected, if combo -> last mouse over
    private int lastTempIndex = -1;
    private int lastTempSelected = -1;
    private boolean lastTempSelectedSaved = false;
    private int countSelected;

    protected int lWidth;       // view area width
    protected int cellHt;       // standard cell height
    protected int yAdj = 6;     // pixels saved at end before Ok border

    private int borderType;
    protected int borderWidth=4, halfBorderWidth=2;       // double recommended for 3D border

    private int longestLineValue;
    private int longestStringSize;   // in characters

    private int barSize = 15;        // width of Vert. Bar, height of Horz. Bar
    private int xCoord;              // counts left, px shift, starts at 0
    private long prevSelectTime = -1, prevSelectRow = -1 ;
    private boolean bOsFlag;

    private boolean bComboMode = false;     // without textfield passed
    private boolean bCellBorders = false;   // right column line style
    private boolean bAllowShowVBar = true;  // per user demand
    private boolean bAllowShowHBar = true;  // per user demand
    private Color enabledColor = Color.black;
    private Color disabledColor = Color.gray;

    private int fastDownCount;
    private boolean bMouseDrawHandled = false;

    private boolean bDirectNotify = true;

    private int imageHeight = -1;
    private int imageDrawHeight = -1;       // calculated in setCellHeight
    private int imageWidth = IMAGE_WIDTH;

/* public ImageListBox() { {{{
 */
public ImageListBox() {
    this(null, "", -1, false);
}

/* public ImageListBox(String label) { {{{
 */
public ImageListBox(String label) {
    this(null, label, -1, false);
}

/* public ImageListBox(String label, boolean bMultipleSelections) { {{{
 */
public ImageListBox(String label, boolean bMultipleSelections) {
    this(null, label, -1, bMultipleSelections);
}

/* public ImageListBox(String label, int rows, boolean bMultipleSelections) { {{{
 */
public ImageListBox(String label, int rows, boolean bMultipleSelections){
    this(null, label, rows, bMultipleSelections);
}

/* public ImageListBox(Component parent,String label){ {{{
 */
public ImageListBox(Component parent, String label){
    this(parent, label, -1, false);
}

/* public ImageListBox(Component parent,String label,int rows, boolean bMultipleSelections){ {{{
 */
public ImageListBox(Component parent, String label,int rowsToShow,
                    boolean bMultipleSelections){

    // add correction for Solaris (and others?) ;(
    if (!System.getProperty("os.name").startsWith("S")) {
        bOsFlag = false;
        barSize = 15;
    }
    else {
        bOsFlag = true;

        // not sure why but it appears to differ between NT and UNIX by 2 pixels ???
        barSize = 17;
    }

    items = new Vector();
    ilbParent = parent ;
    ilbLabel = label ;
    this.rowsToShow = rowsToShow;
    this.bMultipleSelections = bMultipleSelections ;

    // 20x20 image with all pixels set to dark blue
    int width = 20;
    int height = 20;
    int pix[] = new int[width * height];
    int index = 0;

    for (int y = 0; y < height; ++y) {
        for (int x = 0; x < width; ++x) {
            pix[index++] = 0xff000080;      // alpha, R, G, B
        }
    }

    SelectImage = createImage(
        new MemoryImageSource(width, height, pix, 0, width));

    // No layout manager: paint places both scrollbars by hand with reshape.
    setLayout(null);

    setBackground( Color.white ) ;

    VBar = new Scrollbar ();
    VBar.setBackground( Color.lightGray ) ;
    add( VBar ) ;

    HBar = new Scrollbar( Scrollbar.HORIZONTAL );
    HBar.setBackground( Color.lightGray ) ;
    add( HBar ) ;
}

    /* public void setComboMode(boolean bComboMode) { {{{
    *                                        // special version for Combo cells
     */
   public void setComboMode(boolean bComboMode) {
        // Combo mode makes pointer moves select, suppresses double clicks and restores the earlier
        // selection on MOUSE_EXIT.
        this.bComboMode = bComboMode;
        yAdj = LINE_SLOP;
    }

/* public void setRowsToShow(int rowsToShow) {
 * Allow the user to adjust the overall row dimension
 * rowsToShow - the rows to show in the viewing area
 * Usage: call just before usage
 */
public void setRowsToShow(int rowsToShow) {
    this.rowsToShow = rowsToShow;
}

/* public synchronized void setMultiColumnMode(boolean bCellBorders) {}} */
public synchronized void setMultiColumnMode(boolean bCellBorders) {
    // Leaves combo mode and uses a 2 px top offset with no outer border.
    bComboMode = false;
    yAdj = 2;
    setBorderType(BORDER_NONE);   // else only simple border
    setCellBorders(bCellBorders);
}

/* public void setShowVerticalScroll(boolean bAllowShowVBar) { {{{
 */
public void setShowVerticalScroll(boolean bAllowShowVBar) {
    if (this.bAllowShowVBar != bAllowShowVBar) {
        this.bAllowShowVBar = bAllowShowVBar;
        repaint();
    }
}

/* public void setShowHorizontalScroll(boolean bAllowShowHBar) { {{{
 */
public void setShowHorizontalScroll(boolean bAllowShowHBar) {
    if (this.bAllowShowHBar != bAllowShowHBar) {
        this.bAllowShowHBar = bAllowShowHBar;
        repaint();
    }
}

/* public synchronized void addItem(String sLine) { {{{
 */
public synchronized void addItem(String sLine) {
    addItem(new ListItem(null, sLine, true, fm, bCellBorders));
}

/* public synchronized void addItem(String sLine, boolean bEnabled) { {{{
 */
public synchronized void addItem(String sLine, boolean bEnabled) {
    addItem(new ListItem(null, sLine, bEnabled, fm, bCellBorders));
}

/* public synchronized void addItem(Image image, String sLine) { {{{
 */
public synchronized void addItem(Image image, String sLine) {
    addItem(new ListItem(image, sLine, true, fm, bCellBorders));
}

/* public synchronized void addItem(Image image, String sLine, boolean bEnabled) { {{{
 */
public synchronized void addItem(Image image, String sLine, boolean bEnabled) {
    addItem(new ListItem(image, sLine, bEnabled, fm, bCellBorders));
}

/* public synchronized void addItem(Image image, String sLine,
                                    boolean bEnabled, Color color) { {{{
 */
public synchronized void addItem(Image image, String sLine,
                                 boolean bEnabled, Color color) {
    ListItem item;

    item = new ListItem(image, sLine, bEnabled, fm, bCellBorders);
    item.color = color;

    addItem(item);
}

/* private void addItem(ListItem item) { {{{
 */
private void addItem(ListItem item) {
    items.addElement(item);
    updateWidth (item);
    bAllDirty = true;
    if (!bInternalBlockPaint) {
        repaint();  // for pass painting
    }
}

/* public synchronized void insertItem(int nPos, Image image,
                                       String sLine, boolean bEnabled) {} */
public synchronized void insertItem(int nPos, Image image, String sLine,
                                    boolean bEnabled) {
    ListItem item;

    if (validIndex(nPos)) {
        items.insertElementAt(item = new ListItem(image, sLine, bEnabled, fm, bCellBorders), nPos);

        bAllDirty = true;
        // Keeps lastSelected on the same item after later rows shift down.
        if (lastSelected >= nPos) lastSelected++;
    }
    else {
        // Out-of-range positions, including -1, append.
        items.addElement(item = new ListItem(image, sLine, bEnabled, fm, bCellBorders));
    }

    updateWidth (item);

    if (!bInternalBlockPaint) {
        repaint();  // for pass painting, ctrlSelect
    }
}

/* public synchronized void insertItems(int nPos,
    Vector vectorLines, Image image, boolean bEnabled) { {{{
 *                                        // does overwrite other selections
 */
public synchronized void insertItems(int nPos,
    Vector vectorLines, Image image, boolean bEnabled) {

    int nLines = vectorLines.size(), counter;

    if (validIndex(nPos)) {
        // nPos advances so that the lines keep their order.
        for (counter = 0 ; counter < nLines; counter++, nPos++) {
            items.insertElementAt (
                new ListItem(
                    image, (String)vectorLines.elementAt(counter),
                    bEnabled, fm, bCellBorders),
                    nPos);
        }
    } else {
        for (counter = 0 ; counter < nLines; counter++) {
            items.addElement (
                new ListItem(
                    image, (String)vectorLines.elementAt(counter),
                    bEnabled, fm, bCellBorders));
        }
    }

    // Any existing selection is cleared.
    deselectAll();

    bAllDirty = true;
    updateWidths ();

    if (!bInternalBlockPaint) {
        repaint();
    }
}

/* public int countItems() { {{{
 */
public int countItems() {
    return items.size () ;
}

/* public int getBorderType() { {{{ */
public int getBorderType() {
    return borderType;
}

/* public void setBorderType(int borderType) { {{{ */
public void setBorderType(int borderType) {
    this.borderType = borderType;

    // Any value other than BORDER_REGULAR removes the border. borderWidth covers both sides;
    // halfBorderWidth is the inset on one side.
    if (borderType == BORDER_REGULAR) {
        borderWidth = 4;
        halfBorderWidth = 2;
    } else {
        borderWidth = 0;
        halfBorderWidth = 0;
    }
}

/* public void setCellBorder(int nPos, boolean bCellBorder) { {{{
 */
public void setCellBorder(int nPos, boolean bCellBorder) {
    ListItem item;

    if (validIndex(nPos)) {
        if ((item = (ListItem) items.elementAt(nPos)).bCellBorder != bCellBorder) {
            item.bCellBorder = bCellBorder;
            item.bDirty = true;
            repaint();
        }
    }
}

/* public void setCellBorders(boolean bCellBorders) { {{{
 */
public void setCellBorders(boolean bCellBorders) {
    ListItem item;
    int counter = 0, nLines = items.size ();

    this.bCellBorders = bCellBorders;

    while (counter < nLines) {
        item = (ListItem) items.elementAt(counter++);
        item.bCellBorder = bCellBorders;
    }

    bAllDirty = true;
    repaint();
}

/* protected boolean validIndex(int val) { ; }} */
protected boolean validIndex(int val) {

    if (val < 0 || val >= items.size ()) {
        return false;
    }
    return true;
}

/* protected boolean isVisibleIndex(int val) { ; }} */
protected boolean isVisibleIndex(int val) {

    if (val < nTopRow || val >= nTopRow + visibleRows) {
        return false;
    }
    return true;
}

/* public String getItem(int nPos) { {{{
 */
public String getItem(int nPos) {
    if (validIndex(nPos)) {
        return ((ListItem)items.elementAt(nPos)).sText;
    }
    return null;
}

/* public String[] getItems() { {{{
 */
public String[] getItems() {
    String[] itemArray = new String[items.size ()];
    int counter = 0;
    Enumeration i;
    ListItem item;

    for (i = items.elements(); i.hasMoreElements();) {
        item = (ListItem) i.nextElement();
        itemArray[counter++] = item.sText;
    }

    return itemArray;
}

/* public Image getImage(int nPos) { {{{
 */
public Image getImage(int nPos) {
    if (validIndex(nPos)) {
        return ((ListItem)items.elementAt(nPos)).image;
    }
    return null;
}

/* public void changeImage(int nPos, Image image) { {{{
 */
public void changeImage(int nPos, Image image) {
    ListItem item;

    if (validIndex(nPos)) {
        item = (ListItem)items.elementAt(nPos);
        item.image = image;
        item.bDirty = true;

        if (!bInternalBlockPaint) {
            repaint();
        }
    }
}

/* public void changeText(int nPos, String sText) { {{{
 */
public void changeText(int nPos, String sText) {
    ListItem item;

    if (validIndex(nPos)) {
        item = (ListItem)items.elementAt(nPos);
        item.sText = sText;
        item.bDirty = true;
        updateWidth(item);

        if (!bInternalBlockPaint) {
            repaint();
        }
    }
}

/* public void setEdited(int nPos, boolean bEdited) { {{{
 */
public void setEdited(int nPos, boolean bEdited) {
    if (validIndex(nPos)) {
        ((ListItem)items.elementAt(nPos)).bEdited = bEdited;
    }
}

/* public boolean getEdited(int nPos) { {{{
 */
public boolean getEdited(int nPos) {
    if (validIndex(nPos)) {
        return ((ListItem)items.elementAt(nPos)).bEdited;
    }
    return false;
}

/* public void enable(int nPos) { {{{
 */
public void enable(int nPos) {
    ListItem item;

    if (validIndex(nPos)) {
        if (!(item = (ListItem)items.elementAt(nPos)).bEnabled) {
            item.bEnabled = true;
            item.bDirty = true;

            if (!bInternalBlockPaint) {
                repaint();  // for pass painting
            }
        }
    }
}

/* public void disable(int nPos) { {{{
 */
public void disable(int nPos) {
    ListItem item;

    if (validIndex(nPos)) {
        if ((item = (ListItem)items.elementAt(nPos)).bEnabled) {
            item.bEnabled = false;
            item.bDirty = true;
            deselect(nPos);

            if (!bInternalBlockPaint) {
                repaint();  // for pass painting
            }
        }
    }
}

/* public void enable(int nPos, boolean bEnabled) { {{{
 */
public void enable(int nPos, boolean bEnabled) {
    if (bEnabled) {
        enable(nPos);
    } else {
        disable(nPos);
    }
}

/* public boolean isEnabled(int nPos) { {{{
 */
public boolean isEnabled(int nPos) {
    if (validIndex(nPos)) {
        return (((ListItem)items.elementAt(nPos)).bEnabled);
    }
    return false;
}

/* public void setDefaultEnabledTextColor(Color color) { {{{
 */
public void setDefaultEnabledTextColor(Color color) {
    enabledColor = color;
}

/* public void setDisabledTextColor(Color color) { {{{
 */
public void setDisabledTextColor(Color color) {
    disabledColor = color;
}

/* public void setEnabledTextColor(int nPos, Color color) { {{{
 */
public void setEnabledTextColor(int nPos, Color color) {
    if (validIndex(nPos)) {
        ((ListItem)items.elementAt(nPos)).color = color;
    }
}

/* public synchronized void clear() { {{{
 */
public synchronized void clear() {
    items = new Vector();

    nTopRow = 0;
    visibleIndex = lastDownModifiers = lastSelected = lastIndex =
        lastTempIndex = -1;
    countSelected = 0;

    prevSelectTime = prevSelectRow = -1;

    // The scrollbars get a minimal range and are hidden; paint shows them again when needed.
    VBar.setValues (1, 1, 0, 2) ;

    VBar.hide(); bVBarVisible = false;

    HBar.setValues (1, 1, 0, 2) ;
    HBar.hide(); bHBarVisible = false;

    bAllDirty = true;
    // Also lifts any paint block.
    bInternalBlockPaint = bBlockPaint = false;

    longestLineValue = 0;
    longestStringSize = 0;
    xCoord = 0;
    repaint();
}

/* public synchronized void delItem(int nPos) { {{{
 */
public synchronized void delItem (int nPos) {
    if (validIndex(nPos)) {
        // Deselects before removing so that countSelected and lastSelected stay in step.
        deselect(nPos);
        items.removeElementAt (nPos) ;
        if (lastSelected > nPos) lastSelected--;
        bAllDirty = true;
        // Re-clamps the top row now that the list is shorter.
        scrollVertical(nTopRow, true);
        updateWidths ();
        if (!bInternalBlockPaint) {
            repaint();  // for pass painting
        }
    }
}

/* public synchronized void delItems(int nPos_first, int nPos_last) { {{{
 */
public synchronized void delItems(int nPos_first, int nPos_last) {

    int nLines = items.size ();

    if (nLines > 0) {
        // The range is clamped to the list, and a reversed range removes nothing.
        if (nPos_last >= nLines) {
            nPos_last = nLines -1;
        }

        if (nPos_first < 0) {
            nPos_first = 0;
        }

        if (nPos_first <= nPos_last) {
            bInternalBlockPaint = true;
            // Removes from the end backward so that lower indexes stay valid.
            for ( ; nPos_last >= nPos_first; nPos_last--) {
                deselect(nPos_last);
                items.removeElementAt (nPos_last) ;
                if (lastSelected > nPos_last) lastSelected--;
            }
            bInternalBlockPaint = false;
            bAllDirty = true;
            scrollVertical(nTopRow, true);
            updateWidths();
            repaint();  // for pass painting
        }
    }
}

/* public void removeAll() { {{{
 * removes all list items, same as clear()
 */
public void removeAll() {
    clear();
}

/* public synchronized void delSelectedItems() { {{{
 */
public synchronized void delSelectedItems () {
    ListItem item;
    int counter = 0, nLines = items.size ();

    // Repaints are held off while rows are removed one by one.
    bInternalBlockPaint = true;
    while (counter < nLines) {
        // The counter is not advanced after a removal, because the next item has shifted into this
        // index.
        if ((item = (ListItem)items.elementAt(counter)).bSelected) {
            deselect(counter);
            items.removeElementAt(counter);
            nLines--;
        } else {
            counter++;
        }
    }

    bAllDirty = true;
    scrollVertical(nTopRow, true);
    updateWidths ();
    bInternalBlockPaint = false;
    repaint();
}

/* public synchronized int getSelectedIndex() { {{{
 */
public synchronized int getSelectedIndex() {
    return lastSelected;
}

/* public synchronized int[] getSelectedIndexes() { {{{
 */
public synchronized int[] getSelectedIndexes() {

    // Sized from countSelected; the scan stops once that many rows are found.
    int[] nArray = new int [countSelected];

    if (countSelected > 0) {
        ListItem item;
        int counter, counter2 = 0, nLines;

        nLines = items.size ();
        for (counter = 0; counter < nLines; counter++) {
            item = (ListItem)items.elementAt(counter);
            if (item.bSelected) {
                nArray[counter2++] = counter;
                if (counter2 == countSelected) break;
            }
        }
    }

    return nArray;
}

/* public synchronized String getSelectedItem() { {{{
 */
public synchronized String getSelectedItem() {
    if (lastSelected < 0) return null;
    else return (getItem(lastSelected));
}

/* public synchronized String[] getSelectedItems() { {{{
 */
public synchronized String[] getSelectedItems() {
    String[] sArray = new String[countSelected];

    if (!bMultipleSelections) {
        if (lastSelected != -1) {
            sArray[0] = ((ListItem)items.elementAt(lastSelected)).sText;
        }
    }
    else {
        if (countSelected > 0) {

            ListItem item;
            int counter,counter2,nLines;

            counter2=0;
            nLines = items.size ();
            for (counter = 0; counter < nLines; counter++) {
                item = (ListItem)items.elementAt(counter);
                if (item.bSelected) {
                    sArray[counter2] = item.sText;
                    counter2++;
                    if (counter2 == countSelected) break;
                }
            }
        }
    }

    return sArray;
}

/* public synchronized String getLabel() { {{{
 */
public synchronized String getLabel() {
    return (new String( ilbLabel)) ;
}

/* public synchronized void select(int nPos) { {{{
 */
public synchronized void select(int nPos) {
    ListItem item;

    // isEnabled is false for invalid indexes too, so out-of-range and disabled rows are ignored.
    if (isEnabled(nPos)) {
        if (bMultipleSelections) {

            int counter, nLines = items.size ();

            // In multiple mode every other row is deselected, leaving only nPos.
            for (counter=0; counter < nLines; counter++) {

                // quick pass
                item = (ListItem)items.elementAt(counter);

                if (counter == nPos) {
                    if (!item.bSelected) {
                        item.bSelected = true;
                        item.bDirty = true;
                    }
                } else {
                    if (item.bSelected) {
                        item.bSelected = false;
                        item.bDirty = true;
                    }
                }
            }
        } else {
            if (lastSelected != nPos) {
                if (lastSelected != -1) {
                    deselect(lastSelected);
                }
                item = (ListItem) items.elementAt(nPos);
                item.bSelected = true;
                item.bDirty = true;
            }
        }

        lastSelected = nPos;
        // countSelected is 1 in both modes after this.
        countSelected = 1;
        makeVisible(nPos);
    }
}

/* public synchronized void select(String sSelect) { {{{
 */
public synchronized void select(String sSelect) {

    int counter, nLines = items.size ();
    ListItem item;

    // Only the first row with equal text counts; if that row is disabled, nothing is selected.
    for (counter=0; counter < nLines; counter++) {
        if ((item = (ListItem)items.elementAt(counter)).sText.equals (sSelect)) {
            if (item.bEnabled) {
                select (counter) ;
            }
            break;
        }
    }
}

/* public synchronized void selectMultiple(int nPos, boolean bShift, boolean bCtrl) { {{{
 */
public synchronized void selectMultiple(int nPos, boolean bShift, boolean bCtrl){
    // Without multiple selection the modifiers are ignored, and this is a plain select.
    if (!bMultipleSelections) {
        bShift = bCtrl = false;
    }
    if (bShift) {
        shiftSelect (nPos, bCtrl);
    }
    else if (bCtrl) {
        ctrlSelect (nPos);
    }
    else {
        select (nPos);
    }
}

/* public synchronized void selectAll() { {{{
 */
public synchronized void selectAll() {

    if (!bMultipleSelections) {
        return;
    }

    int counter;

    ListItem item ;
    int nLines = items.size ();
    countSelected = 0;
    for (counter=0; counter< nLines; counter++) {
        item = (ListItem) items.elementAt(counter);
        if (item.bEnabled) {
            item.bSelected = true;
            countSelected++;
        }
    }

    lastSelected = nLines-1;        // important for update direct multiselect
    repaint();
}

/* public synchronized void deselect(int nPos) { {{{
 */
public synchronized void deselect(int nPos) {
    ListItem item;

    if (validIndex(nPos)) {
        item = (ListItem)items.elementAt(nPos);
        if (item.bSelected) {
            // lastSelected is cleared only when it pointed at this row, and countSelected drops
            // only for a row that was selected.
            if (lastSelected == nPos) {
                lastSelected = -1;
            }
            item.bSelected = false;
            item.bDirty = true;
            countSelected--;

            if (!bInternalBlockPaint) {
                repaint();
            }
        }
    }
}

/* public synchronized void deselectAll() { {{{
 */
public synchronized void deselectAll() {
    int counter, nLines;
    ListItem item;

    if (bMultipleSelections) {
        nLines = items.size ();
        for (counter=0; counter < nLines; counter++) {
            if ((item = (ListItem)items.elementAt(counter)).bSelected) {
                item.bSelected = false;
                item.bDirty = true;
            }
        }
    } else {
        // In single mode only lastSelected can be selected, so only that row is touched.
        if (lastSelected != -1) {
            item = (ListItem)items.elementAt(lastSelected);
            item.bSelected = false;
            item.bDirty = true;
        }
    }

    lastSelected = -1;
    countSelected = 0;
    repaint();
}

/* public synchronized boolean isSelected(int nPos) { {{{
 */
public synchronized boolean isSelected(int nPos) {
    if (validIndex(nPos)) {
        return (((ListItem)items.elementAt(nPos)).bSelected);
    }
    return false;
}

/* public int getRows() { {{{
 */
public int getRows() {
    return visibleRows;
}

/* public boolean allowsMultipleSelections() { {{{
 */
public boolean allowsMultipleSelections() {
    return bMultipleSelections;
}

/* public void setMultipleSelections(boolean bMultipleSelections) { {{{
 *            // as the functions reset every time bMultipleSelections changes
 *        note: slightly costly (deselectAll())
 */
public void setMultipleSelections(boolean bMultipleSelections) {
    if (bMultipleSelections != this.bMultipleSelections) {
        if (!bMultipleSelections) {
            deselectAll();
        }

        this.bMultipleSelections = bMultipleSelections;
    }
}

/* public int getVisibleIndex() { {{{
 */
public int getVisibleIndex() {
    return visibleIndex;
}

/* public synchronized void makeVisible(int nPos) { {{{
 */
public synchronized void makeVisible(int nPos) {
    // make the specified row visible, scroll vertically if necessary
    if (visibleRows > 0) {

        // Scrolls as little as needed: a row above the view becomes the top row, and a row below
        // becomes the bottom row, so 10 visible rows and nPos 25 give top row 16. Before the first
        // paint visibleRows is -1 and nothing happens.
        visibleIndex = nPos;

        // see if on top then scroll, or below bot, then scroll
        if (nTopRow > nPos) {
            scrollVertical(nPos, true);
        }
        else if (nPos >= nTopRow + visibleRows) {
            scrollVertical(nPos-visibleRows+1, true);
        }
    }
}

/* public void setTopRow(int topRow) {*/
public void setTopRow(int topRow) {
    // Clamped like scrollVertical: 30 items with 10 visible rows allow a top row of at most 20.
    // The scrollbar is not set here; the next paint sets it from nTopRow.
    int items_count = items.size();
    if (items_count < visibleRows) {
        topRow = 0;
    }
    else if (topRow > items_count - visibleRows) {
        topRow = items_count - visibleRows;
    }

    if (nTopRow != topRow) {
        nTopRow = topRow;
        bAllDirty = true;
        repaint ();
    }
}

/* public Dimension preferredSize(int rows) { {{{
 */
public Dimension preferredSize(int rows) {
    // Never smaller than the current size, so it can grow but not shrink.
    Dimension min = minimumSize(rows);

    Dimension size = size();

    return new Dimension(Math.max(min.width, size.width),
        Math.max(min.height, size.height));
}

/* public Dimension preferredSize() { {{{
 */
public Dimension preferredSize() {
    return preferredSize (items.size ());
}

/* public void setImageHeight(int imageHeight) { {{{
 */
public void setImageHeight(int imageHeight) {
    // -1 lets setCellHeight derive the drawn image height from the cell height.
    this.imageHeight = imageHeight;
    bAllDirty = true;
}

/* public void setImageWidth(int imageWidth) { {{{
 */
public void setImageWidth(int imageWidth) {
    // -1 restores IMAGE_WIDTH.
    if (imageWidth == -1) this.imageWidth = IMAGE_WIDTH;
    else this.imageWidth = imageWidth;
    bAllDirty = true;
    updateWidths();
}

/* private void setCellHeight() { {{{
 =*/
private void setCellHeight() {
    // Cell height is the taller of image and font, plus 5 px with cell borders or 1 px without.
    // For example, fontHeight 15 and no image height give cellHt 16 and images drawn 13 px tall.
    if (imageHeight > fontHeight) cellHt = imageHeight;
    else cellHt = fontHeight;
    if (bCellBorders) cellHt += 5;
    else cellHt++;

    if (imageHeight == -1) {
        imageDrawHeight = cellHt - 3;
    }
    else imageDrawHeight = imageHeight;
}

/* public Dimension minimumSize(int rows) { {{{
 */
public Dimension minimumSize(int rows) {

    // Also refreshes fm, fontHeight and cellHt. The height is rows * cellHt + borderWidth + 4: 5
    // rows at cellHt 16 with the regular border give 88. Without a font, only border and slop are
    // returned.
    font = getFont();
    if (font != null) {
        fm = getFontMetrics(font);
        if (fm != null || (fm = getFontMetrics()) != null) {

            fontHeight = fm.getHeight();
            // pad for cell item separator, focus/index ,...
            setCellHeight();
            return new Dimension(longestLineValue + LINE_SLOP,
                rows * cellHt + borderWidth + 4 );
        }
    }

    return new Dimension(borderWidth + LINE_SLOP,
                borderWidth + 4 );
}

/* public Dimension minimumSize() { {{{
 */
public Dimension minimumSize() {
    return minimumSize (items.size ());
}

/* public void addNotify() { {{{
 */
public void addNotify() {
    // Font metrics are read only once the peer exists.
    super.addNotify();

    font = getFont();
    fm = getFontMetrics(font);
    if (fm == null) {
        fm = getFontMetrics();
    }

    fontHeight = fm.getHeight();

    updateWidths ();
}

/* private void updateWidth(ListItem item) {|| private void updateWidths() { {{{
 */
private void updateWidth(ListItem item) {
    // Pixel width is measured only for text with more characters than any seen so far; otherwise
    // newWidth holds just the image width, if any. longestLineValue only grows here, and clear
    // resets it.
    int newWidth = 0, nLength = item.sText.length() ;

    // if Res longer then longest, recalc
    if (nLength > longestStringSize) {
        longestStringSize = nLength ;
        newWidth = item.getLineWidth () + LINE_SLOP ;
    }
    if(item.image != null) {
        newWidth += imageWidth;
    }

    if(newWidth > longestLineValue) {
        longestLineValue = newWidth ;
    }
}
private void updateWidths() {
    /**
     * note: calculation performed directly in the add/methods above
     *       this method is disabled
     **/
}

/* public synchronized void setColumns(int colsToShow) { {{{
 */
public synchronized void setColumns(int colsToShow) {
    if (this.colsToShow != colsToShow) {
        this.colsToShow = colsToShow;
        repaint();
    }
}

/* public synchronized void blockPaint(boolean bBlockPaint) { {{{
 */
public synchronized void blockPaint (boolean bBlockPaint) {
    this.bBlockPaint = bBlockPaint;
    // Lifting the block repaints once to catch up.
    if (!this.bBlockPaint) {
        repaint();      // force update
    }
}

/* public synchronized void setFont(Font font) {void setFont(Font font)} */
public synchronized void setFont(Font font) {
    super.setFont(font);
    fm = getFontMetrics(font);
    if (fm == null) {
        fm = getFontMetrics();
    }

    fontHeight = fm.getHeight();
    updateWidths ();
    // Line widths change with the font, so horizontal scrolling restarts at the left edge.
    xCoord = 0;
    bAllDirty = true;
    repaint();
}

/* public synchronized void setDirty() { {{{
 */
public synchronized void setDirty() {
    bAllDirty = true;
}

/* protected String paramString() { {{{
 */
protected String paramString() {
    return (super.paramString()) + ",selected=" + getSelectedItem();
}

/* protected void shiftSelect(int nPos, boolean bReplace) { {{{
 * bReplace -> replace all selections with current to cursoe selection
 */
protected void shiftSelect(int nPos, boolean bReplace) {
    //need to do at least one

    int nStart, nEnd;
    ListItem obj;

    // lastSelected is the anchor. Range selection never moves it, so repeated shift clicks extend
    // from the same row.
    if (lastSelected == -1) {
        select(nPos);
    }
    else if (lastSelected == nPos) {
        // Shift on the anchor itself collapses the selection to that row. With bReplace set,
        // nothing changes.
        if (!bReplace) {
            bInternalBlockPaint = true;
            select(nPos);
            bInternalBlockPaint = false;
        }
    }
    else if (lastSelected < nPos) {    // forward selection
        // A disabled target leaves the selection as it is.
        if (isEnabled(nPos)) {
            // With bReplace, only rows after the anchor up to nPos are scanned, so they are added
            // and other selections are kept: anchor 5 and nPos 8 select rows 6 to 8. Without
            // bReplace the whole list is rescanned and only anchor..nPos stays selected.
            if (bReplace) {
                nStart = lastSelected + 1;
                nEnd = Math.min (items.size (), nPos+1);
            } else {
                nStart = 0;
                nEnd = items.size ();
            }

            while (nStart < nEnd) {
                obj = (ListItem)(items.elementAt(nStart));

                if (nStart >= lastSelected && nStart <= nPos) {
                    if (!obj.bSelected) {
                        obj.bDirty = true;
                        obj.bSelected = true;
                        countSelected++;
                    }
                }
                else {
                    if (obj.bSelected) {
                        obj.bDirty = true;
                        obj.bSelected = false;
                        countSelected--;
                    }
                }
                nStart++;
            }
        }
    }
    else {       // backward selection
        if (isEnabled(nPos)) {

            // With bReplace, rows 0 to anchor-1 are scanned: anchor 5 and nPos 2 select rows 2 to
            // 4, clear rows 0 and 1, and leave rows after 5 unchanged.
            if (bReplace) {
                nStart = 0;
                nEnd = Math.min (items.size (), lastSelected);
            } else {
                nStart = 0;
                nEnd = items.size ();
            }

            while (nStart < nEnd) {
                obj = (ListItem)(items.elementAt(nStart));

                if (nStart >= nPos && nStart <= lastSelected) {
                    if (!obj.bSelected) {
                        obj.bDirty = true;
                        obj.bSelected = true;
                        countSelected++;
                    }
                }
                else {
                    if (obj.bSelected) {
                        obj.bDirty = true;
                        obj.bSelected = false;
                        countSelected--;
                    }
                }
                nStart++;
            }
        }
    }

    if (!bInternalBlockPaint) {
        repaint();  // for pass painting
    }
}

/* protected void ctrlSelect(int nPos) { {{{
 */
protected void ctrlSelect(int nPos) {
    ListItem item;

    if (!validIndex(nPos)) {
        return;
    }
    item = (ListItem)items.elementAt(nPos);

    // can not ctrl select 'disabled'
    if (!item.bEnabled) {
        return;
    }

    // Toggles the row. Deselecting clears the anchor; selecting makes this row the anchor for the
    // next shift click.
    if (item.bSelected) {
        //deselect
        item.bSelected = false;
        countSelected--;
        lastSelected = -1;
    } else {
        //select
        item.bSelected = true;
        countSelected++;
        lastSelected = nPos;
    }

    item.bDirty = true;

    if (!bInternalBlockPaint) {
        repaint();  // for pass painting
    }
}

/* public boolean allSelected() { {{{
 */
public boolean allSelected() {

    // An empty list counts as all selected.
    if (countSelected != items.size ()) {
        return false;
    }

    return true;
}

/* public void setDirectNotify(boolean bDirectNotify) { {{{
 */
public void setDirectNotify(boolean bDirectNotify) {
    this.bDirectNotify = bDirectNotify;
}

/* private void notifyParent(Event e, int nPos, boolean doubleClick) { {{{
 * posts an action event on double click, otherwise an image select event
 * (click in the image column) and a list select event
 */
private void notifyParent(Event e, int nPos, boolean doubleClick) {

    // Events go to the explicit parent if one was given, else to the container when direct notify
    // is on, else back to this list.
    Component parent = null;

    if (ilbParent != null) {
        parent = ilbParent;
    } else {
        if (bDirectNotify) {
            parent = getParent();
        }
    }
    if (parent == null) {
        parent = this;
    }

    if (doubleClick) {
        // A double click posts ACTION_EVENT carrying the selected text. All events carry
        // lastDownModifiers rather than e.modifiers.
        parent.postEvent(new Event(this, e.when, Event.ACTION_EVENT,
            e.x, e.y, e.key, lastDownModifiers, getSelectedItem()));
    }
    else {
        // e.x - xCoord is the x within unscrolled content: with xCoord -10, a click at x 5 lands
        // at 15, inside a 19 px image column. The image event is posted before LIST_SELECT.
        if (e.x >= 0 && (e.x - xCoord) < imageWidth && validIndex(nPos) &&
            ((ListItem)items.elementAt(nPos)).image != null) {
            parent.postEvent(new Event(this, e.when, EVT_IMAGE_SELECT,
                e.x, e.y, e.key, lastDownModifiers, new Integer(nPos)));
        }
        parent.postEvent(new Event(this, e.when, Event.LIST_SELECT,
            e.x, e.y, e.key, lastDownModifiers, new Integer(nPos)));
    }
}

/* protected int mouseCalcIndex(int y) { {{{
 */
protected int mouseCalcIndex(int y) {

    int nPos;

    // calc current
    if (y < yAdj) {
        // A point above the first row maps to the row above the view, so dragging upward can
        // scroll. The clamp below keeps the result at 0 or more.
        nPos = nTopRow - 1;
    } else {
        // Example: yAdj 6, cellHt 16, y 40 and nTopRow 10 give 10 + 34 / 16 = 12.
        nPos = ((y - yAdj) / cellHt) + nTopRow;
    }

    // handle out of range events
    if (nPos >= items.size ()) {
        // Below the last item the result is -1, meaning no row.
        nPos = -1;
    }
    else if (nPos < 0) {
        nPos = 0;
    }

    return nPos;
}

/* private int keyCalcIndex(int nPos, boolean absolute) { {{{
 */
private int keyCalcIndex(int nPos, boolean absolute) {

    // Relative moves start from lastIndex, which is -1 before any key, so the first DOWN lands on
    // row 0. The result is clamped to 0..size-1.
    if (absolute) lastIndex = nPos;
    else lastIndex += nPos;

    // handle out of range events
    if (lastIndex >= items.size ()) {
        lastIndex = items.size () - 1;
    }
    else if (lastIndex < 0) {
        lastIndex = 0;
    }

    return lastIndex;
}

/* public boolean handleEvent(Event e) { {{{
 * call to parent in notifyParent only!
 */
public boolean handleEvent(Event e) {

    int nPos = -1;

    switch (e.id) {
        case Event.KEY_ACTION:
            // SHIFT_MASK is the lowest modifier bit, so any combination other than none or shift
            // alone is left unhandled and passed on.
            if (e.modifiers > Event.SHIFT_MASK) {
                return false;
            }

            switch (e.key) {
                case Event.HOME:  nPos = keyCalcIndex(0, true);                 break;
                case Event.END:   nPos = keyCalcIndex(items.size() - 1, true);  break;
                case Event.PGUP:  nPos = keyCalcIndex(-visibleRows, false);     break;
                case Event.PGDN:  nPos = keyCalcIndex(visibleRows, false);      break;
                case Event.UP:    nPos = keyCalcIndex(-1, false);               break;
                case Event.DOWN:  nPos = keyCalcIndex(1, false);                break;
                default:                                                        break;
            }

            // keyCalcIndex clamps to the list, which yields -1 on an empty list, so keys then
            // select nothing. Unlisted keys also leave -1.
            if (nPos != -1) {
                if (bMultipleSelections) {
                    // In multiple mode a plain key falls through to a single select, shift extends
                    // from the anchor, and any other modifier is swallowed.
                    switch (e.modifiers) {
                        case 0:
                            break;  // else continue

                        case Event.SHIFT_MASK:
                            makeVisible(nPos);
                            shiftSelect (nPos, false);
                            return true;

                        default:
                            return true;
                    }
                }
                select(nPos);
                repaint();
                // A key event has no meaningful x; -1 keeps notifyParent from posting an
                // image-select event.
                e.x = -1;
                notifyParent(e, nPos, false);
                // Forget the last click so that a following mouse release is not paired into a
                // double click.
                prevSelectTime = prevSelectRow = -1;
                return true;
            }
            break;
        case Event.MOUSE_DOWN:
            // Paired with the decrement on MOUSE_UP; the balance between them detects fast double
            // clicks.
            fastDownCount++;
            bMouseDrawHandled = false;
            lastDownModifiers = e.modifiers;

            // Presses at or beyond lWidth, over the vertical scrollbar, do not select.
            if (e.x > -1 && e.x < lWidth) {
                nPos = mouseCalcIndex(e.y);
                if (nPos == -1) {
                    return true;
                }
                lastTempSelectedSaved = false;
                if (bMultipleSelections) {
                    switch (lastDownModifiers) {
                        case Event.SHIFT_MASK:
                            bMouseDrawHandled = true;
                            shiftSelect(nPos, false);
                            break;

                        case Event.CTRL_MASK:
                            bMouseDrawHandled = true;
                            ctrlSelect(nPos);
                            break;

                        case Event.SHIFT_MASK | Event.CTRL_MASK:
                            bMouseDrawHandled = true;
                            shiftSelect(nPos, true);
                            break;

                        default:
                            select (nPos);
                            break;
                    }
                    repaint();
                }
                else {
                    // Remembered so that MOUSE_UP can fall back to this row when the release
                    // happens off the list.
                    lastTempIndex = nPos;
                    if (lastSelected == nPos) {
                        return true;
                    }
                    select(nPos);
                    repaint();
                }
            }
            return true;

        // In single-selection mode moves fall through to the drag handling, so combo mode follows
        // the pointer with no button held. In multiple mode plain moves are ignored.
        case Event.MOUSE_MOVE:
            if (bMultipleSelections) {
                break;
            }
        case Event.MOUSE_DRAG:
            if (e.x > -1 && e.x < lWidth) {
                if (bComboMode) {
                    // Saves the selection before hovering starts, so MOUSE_EXIT can restore it.
                    if (!lastTempSelectedSaved) {
                        lastTempSelected = lastSelected;
                        lastTempSelectedSaved = true;
                    }
                    nPos = mouseCalcIndex(e.y);
                    if (nPos == -1 || nPos == lastIndex) {
                        return true;
                    }
                    lastIndex = nPos;
                    select(nPos);
                    repaint();
                }
                else if (e.id == Event.MOUSE_DRAG) {
                    nPos = mouseCalcIndex(e.y);
                    if (nPos == -1 || nPos == lastIndex) {
                        break;
                    }

                    if (bMultipleSelections) {
                        // Dragging extends the range only after a press without modifiers.
                        if (lastDownModifiers != 0) {
                            break;      // don't mess with bInternalBlockPaint
                        }

                        // Scrolls without repainting, so shiftSelect below paints the new top row
                        // and the new selection together.
                        bInternalBlockPaint = true;
                        makeVisible(nPos);
                        bInternalBlockPaint = false;
                        shiftSelect(nPos, false);
                    }
                    else {
                        select(nPos);
                    }
                    lastIndex = nPos;
                }
            }
            break;

        case Event.MOUSE_EXIT:
            // primary use: walk selection up/down in ComboMode
            if (bComboMode && lastTempSelectedSaved) {
                // Restores the pre-hover selection. If the saved value is -1, select ignores it
                // and nothing is left selected.
                deselect(lastSelected);
                select(lastTempSelected);
                lastTempSelectedSaved = false;
            }
            if (!bMultipleSelections && bComboMode) {
                lastIndex = -1;
            }
            break;

        case Event.MOUSE_UP:
            fastDownCount--;

            // Shift and ctrl clicks were already applied on MOUSE_DOWN, so the release only posts
            // LIST_SELECT with index -1. Setting e.x to -1 keeps the image-column test from
            // firing.
            if (bMouseDrawHandled) {
                e.x = -1;
                notifyParent(e, -1, false);
                return true;
            }

            // Only single-selection mode maps the release to a row. A release off the rows or
            // outside the text area falls back to the row pressed on MOUSE_DOWN, or is dropped if
            // there was none.
            if (!bMultipleSelections) {
                nPos = mouseCalcIndex(e.y);

                if (nPos == -1 || e.x < 0 || e.x >= lWidth) {
                    fastDownCount= 0;
                    if ((nPos = lastTempIndex) == -1) {
                        return true;
                    }
                }
            }

            boolean doubleClick;
            long systemClick;

            // Combo mode never reports a double click and drops any pending press count.
            if (bComboMode) {
                fastDownCount = 0;
                doubleClick= false;
            }
            else {
                // Presses and releases are counted. If the count is still positive after this
                // release, a second press arrived before the first release was handled, and that
                // is taken as a double click.
                if (fastDownCount > 0) {
                    fastDownCount = 0;
                    doubleClick = true;
                    prevSelectTime = prevSelectRow = -1;
                }
                // two releases on the same row within 250 ms count as a double click
                else {
                    systemClick = System.currentTimeMillis ();
                    // A release within 250 ms of the previous one on the same row is a double
                    // click. Time and row are then reset, so a third click starts a new pair. In
                    // multiple-selection mode nPos is still -1 here, so only the time is compared.
                    if (prevSelectTime != -1 && prevSelectRow == nPos &&
                            (prevSelectTime + 250) > systemClick) {
                        doubleClick = true;
                        prevSelectTime = prevSelectRow = -1;
                    }
                    else {
                         doubleClick = false;
                         prevSelectTime = systemClick;
                         prevSelectRow = nPos;
                    }
                }
            }

            // select ignores -1 because isEnabled(-1) is false, so in multiple-selection mode this
            // changes nothing.
            if (lastSelected != nPos) {
                select(nPos);
                repaint();
            }

            if (bMultipleSelections) {
                notifyParent(e, lastSelected, doubleClick);
                lastIndex = lastSelected;     // standard
            }
            else {
                notifyParent(e, nPos, doubleClick);
                lastIndex = nPos;
            }

            if (!bComboMode) {
                lastTempIndex = -1;
            }

            // Cleared so that a later event with no press before it does not carry stale modifiers
            // into notifyParent.
            lastDownModifiers = -1;

            return true;

        case Event.SCROLL_LINE_DOWN:
        case Event.SCROLL_PAGE_DOWN:
            // The event id is passed as a relative step, and e.target tells which bar sent it.
            if (e.target == VBar) {
                scrollVertical (e.id,false);
            }
            else {
                scrollHorizontal (e.id,false);
            }

            // forced display update
            repaint();
            break;

        case Event.SCROLL_LINE_UP:
        case Event.SCROLL_PAGE_UP:

            if (e.target == VBar) {
                scrollVertical (e.id,false);
            }
            else {
                scrollHorizontal (e.id,false);
            }

            // forced display update
            repaint();
            break;

        case Event.SCROLL_ABSOLUTE:
            if (e.target == VBar) {
                // e.arg holds the bar's new value. For the horizontal bar that is a positive pixel
                // offset, which scrollHorizontal negates into xCoord.
                scrollVertical (((Integer)e.arg).intValue(),true);
            }
            else {
                scrollHorizontal (((Integer)e.arg).intValue(),true);
            }

            // forced display update
            repaint();
            break;

        default:
            break;
    }

    // Scroll events and unhandled events return false, so they continue to propagate.
    return false;
}

/* public synchronized void scrollVertical(int nPos, boolean isAbsolute) { {{{
 */
public synchronized void scrollVertical(int nPos, boolean isAbsolute) {
    int nTmpTopRow = nTopRow;

    // visibleRows is 0 for an empty list or for an area too short for one row, and the top row is
    // then pinned to 0.
    if (visibleRows == 0) {
        nTmpTopRow = 0;
    }
    else {
        if (isAbsolute) {
            nTmpTopRow = nPos;
        }
        else {
            switch (nPos) {
                case Event.SCROLL_LINE_UP:    nTmpTopRow--;               break;
                case Event.SCROLL_LINE_DOWN:  nTmpTopRow++;               break;
                case Event.SCROLL_PAGE_UP:    nTmpTopRow -= visibleRows;  break;
                case Event.SCROLL_PAGE_DOWN:  nTmpTopRow += visibleRows;  break;
                default:                                                  break;
            }
        }

        if (nTmpTopRow < 0) {
            nTmpTopRow = 0;
        }
        else if (nTmpTopRow > items.size () - visibleRows) {
            nTmpTopRow = items.size () - visibleRows;
            if (nTmpTopRow < 0) {
                nTmpTopRow = 0;
            }
        }
    }

    if (nTopRow != nTmpTopRow) {

        // update fields if change
        nTopRow = nTmpTopRow;
        // Keeps the bar in step when scrolling comes from keys or code rather than from the bar.
        VBar.setValue(nTmpTopRow);          // update scrollbar.value
        bAllDirty = true;

        if (!bInternalBlockPaint) {
            repaint();      // for pass painting
        }
    }
}

/* public synchronized void scrollHorizontal(int nPos, boolean isAbsolute) { {{{
 */
public synchronized void scrollHorizontal(int nPos, boolean isAbsolute) {

    // calc valid new pos
    int nTmpXCoord = xCoord;

    // right xCoord is '-', Left is '+'
    if (isAbsolute) {
        // xCoord is 0 or negative: a bar value of 30 gives xCoord -30, which shifts all text 30 px
        // to the left.
        nTmpXCoord = -nPos;
    }
    else {
        // Line steps move one pixel, and page steps move one view width.
        switch (nPos) {
            case Event.SCROLL_LINE_UP:      nTmpXCoord++;       break;
            case Event.SCROLL_LINE_DOWN:    nTmpXCoord--;       break;
            case Event.SCROLL_PAGE_UP:      nTmpXCoord += lWidth; break;
            case Event.SCROLL_PAGE_DOWN:    nTmpXCoord -= lWidth; break;
            default:                                            break;
        }
    }

    // handle out of range events
    if (nTmpXCoord > 0) {
        nTmpXCoord = 0;
    }
    else if (-nTmpXCoord > HBar.getMaximum () - HBar.getVisibleAmount ()) {
        nTmpXCoord = -(HBar.getMaximum () - HBar.getVisibleAmount ());
    }

    if (xCoord != nTmpXCoord) {
        // update fields if change
        xCoord = nTmpXCoord;
        HBar.setValue(-nTmpXCoord);          // update scrollbar.value
        bAllDirty = true;

        if (!bInternalBlockPaint) {
            repaint();      // for pass painting
        }
    }
}

/* public synchronized void update(Graphics g) { {{{
 */
public synchronized void update(Graphics g) {
    // Overriding update skips AWT's default background clear. Painting goes to an offscreen image,
    // recreated whenever the size changes, and is then copied in one step. While painting is
    // blocked, nothing is drawn.
    if (!bBlockPaint && !bInternalBlockPaint) {

        // check if offscreen buffer is created
        if ( offscreenBuffer == null ||
            offscreenBuffer.getWidth( this ) != size().width ||
                 offscreenBuffer.getHeight( this ) != size().height
            ) {
            offscreenBuffer = createImage( size().width, size().height );
        }

        // paint graphic into offscreen buffer
        Graphics offscreenGraphics = offscreenBuffer.getGraphics();
        paint( offscreenGraphics );
        offscreenGraphics.dispose();

        // draw double buffers on screen
        g.drawImage( offscreenBuffer, 0, 0, this );
    }

    // paint clears bAllDirty, so this runs only when painting was blocked.
    if (bAllDirty) {
        invalidate();
    }
}

/* public synchronized void paint(Graphics g) { {{{
 */
public synchronized void paint(Graphics g) {
    // general
    Rectangle clipRect = g.getClipRect ();
    int nLines, counter;
    ListItem item;

    Rectangle rect = getBounds (); // taken out to avoid calculating for multiple checks

    font = g.getFont ();
    fm = g.getFontMetrics (font) ;
    fontHeight = fm.getHeight();
    fontDescent = fm.getDescent ();
    nLines = items.size ();
    setCellHeight (); // composite of imageHeight & fontHeight
    // One horizontal line step is half the pixel width of "WN".
    HBar.setUnitIncrement (fm.stringWidth ("WN") / 2) ;

    boolean bHBarEnabled;       // drawing state usage
    int itemHeight;             // if vbar pushes below text area

    if (nLines == 0) {
        nTopRow = 0;
        visibleRows = 0;
        xCoord = 0;
        if (bVBarVisible) {
            bVBarVisible = false;
            VBar.hide();
        }
        if (bHBarVisible) {
            bHBarVisible = false;
            HBar.hide();
        }
    }
    else {
        itemHeight = 0;     // default state
        // A horizontal bar is needed when the longest line is wider than the inside width. It
        // takes barSize pixels off the usable height.
        if (bAllowShowHBar && longestLineValue > rect.width - borderWidth) {
            bHBarEnabled = true;
            itemHeight = barSize;
        }
        else {
            bHBarEnabled = false;
        }

        // calc new visible rows
        int nVBarWidth;
        // Example: height 200, no horizontal bar, borderWidth 4 and cellHt 17 give (200 - 0 - 4 -
        // 4) / 17 = 11 rows. The 4 matches the padding in minimumSize.
        int newVisibleRows = (rect.height - itemHeight - borderWidth - 4) / cellHt;

        // The vertical bar narrows the text area, which can make a line too wide after all. Rows
        // are then recomputed once for the horizontal bar; no further pass is needed because the
        // vertical bar is already counted.
        if (bAllowShowVBar && nLines > newVisibleRows) {
            nVBarWidth = barSize;

            // if not enabled, but calc newRows says need to be (needs actual hOffset)
            if (!bHBarEnabled && bAllowShowHBar &&
                longestLineValue > rect.width - borderWidth - nVBarWidth) {
                bHBarEnabled = true;
                itemHeight = barSize;

                newVisibleRows = (rect.height - itemHeight - borderWidth - 4) / cellHt;
            }
        }
        else {
            nVBarWidth = 0;
        }

        // if # visible rows changed, force repaint as something has changed
        if (visibleRows != newVisibleRows) {
            // The row count changed, so every row must be cleared and redrawn.
            visibleRows = newVisibleRows;
            bAllDirty = true;
        }

        // VBar display/hide
        if (nVBarWidth != 0) {
            // The vertical bar sits inside the right border and stops above the horizontal bar.
            VBar.reshape (rect.width - barSize - halfBorderWidth, halfBorderWidth, barSize,
                                    rect.height - borderWidth - itemHeight) ;
            // The range is 0..nLines with visibleRows visible, so the bar's value is the top row
            // itself.
            VBar.setValues (nTopRow, visibleRows, 0, nLines) ;
            VBar.setBlockIncrement (visibleRows);
            // lWidth is also the limit for mouse hit tests in handleEvent.
            lWidth = rect.width - nVBarWidth - borderWidth;
            if (!bVBarVisible) {
                bVBarVisible = true;
                VBar.show();
            }
        }
        else {
            lWidth = rect.width - borderWidth;
            if (bVBarVisible) {
                bVBarVisible = false;
               VBar.hide();
            }
        }

        // HBar display/hide
        if (bHBarEnabled) {
            HBar.reshape (halfBorderWidth, rect.height - itemHeight - halfBorderWidth,
                            rect.width - borderWidth - nVBarWidth, barSize);
            // The bar value is the positive form of xCoord, and its maximum is the longest line
            // width in pixels.
            HBar.setValues (-xCoord, lWidth, 0, longestLineValue);
            HBar.setBlockIncrement(lWidth);

            if (!bHBarVisible) {
                bHBarVisible = true;
                HBar.show();
            }
        }
        else if (bHBarVisible) {
            bHBarVisible = false;
            HBar.hide();
        }
    }

    //  if have no items or new stuff, must refresh whole screen
    if (nLines == 0 || bAllDirty) {
        // Only the inside is cleared; the border is redrawn right after.
        g.clearRect (halfBorderWidth, halfBorderWidth, rect.width - borderWidth, rect.height - borderWidth);
    }

    // boarder
    if (borderType == BORDER_REGULAR) {
        // A two-pixel sunken bevel, darker on top and left and lighter on bottom and right. Its
        // thickness matches halfBorderWidth 2.
        g.setColor (Color.black) ;
        g.drawLine(0, 0, rect.width - 2, 0) ;
        g.drawLine(0, 0, 0, rect.height - 2) ;
        g.setColor (Color.gray) ;
        g.drawLine(1, 1, rect.width - 3, 1) ;
        g.drawLine(1, 1, 1, rect.height - 3) ;
        g.setColor (Color.lightGray) ;
        g.drawLine(1, rect.height - 2, rect.width - 2, rect.height - 2) ;
        g.drawLine(rect.width - 2, 1, rect.width - 2, rect.height-3) ;
        g.setColor (Color.white) ;
        g.drawLine(0, rect.height - 1, rect.width - 1, rect.height - 1) ;
        g.drawLine(rect.width - 1, 0, rect.width - 1, rect.height - 1) ;
    }

    // paint items
    int topItem = nTopRow;
    // Stops at the list end when the last page is not full.
    int bottomItem = Math.min(nTopRow+visibleRows, nLines);
    int bottom;    // across cell pixel usage, bottom/topnextcell

    // reset to avoid flash when change image
    g.clipRect (halfBorderWidth, halfBorderWidth, lWidth, rect.height - halfBorderWidth);

    for (   counter = topItem;
            counter < bottomItem;
            counter++) {
        // itemHeight is reused as the row's top y. With cellHt 16 and yAdj 6, the third visible
        // row spans y 38 to 54.
        itemHeight = (counter - topItem) * cellHt + yAdj;
        bottom = (counter - topItem + 1) * cellHt + yAdj ;

        item = (ListItem)items.elementAt(counter);
        // if selected or last selection or dirty...
        if (item.bDirty || bAllDirty) {
            // Rows off screen keep their flag and are cleared when they scroll into view.
            item.bDirty = false;        // necessary
            g.clearRect (halfBorderWidth, itemHeight, lWidth, cellHt);
        }

        int x,y;

        // take into account presence of image
        if(item.image != null) {
            x = halfBorderWidth+imageWidth+2;
            y = bottom;
        }
        else {
            x = halfBorderWidth+0;
            // y is the row bottom; text sits on the baseline fontDescent above it.
            y = bottom;
        }

        // handle cell borders
        int nInstYAdj;
        // A two-pixel indent applied to the selection, text and image of rows with a cell border.
        if (item.bCellBorder) {
            nInstYAdj = 2;
        }
        else {
             nInstYAdj = 0;
        }

        // The highlight stretches SelectImage from the text start, after the image column. Because
        // xCoord is 0 or less, the width lWidth - xCoord grows as the view scrolls, so the
        // highlight still reaches the clip edge.
        if(item.bSelected) {

            // draw selection background with image
            g.drawImage(
                SelectImage,
                xCoord + x + nInstYAdj, itemHeight,
                lWidth - xCoord, cellHt, this );

            // Selected rows always use white text, ignoring item and disabled colors.
            g.setColor (Color.white );
        }
        else {
            if (item.bEnabled) {
                if (item.color == null) {
                    g.setColor (enabledColor);
                } else {
                    g.setColor (item.color);
                }
            } else {
                g.setColor (disabledColor);
            }
        }

        // draw text on top
        g.drawString(item.sText, nInstYAdj + xCoord + x, y - fontDescent) ;
        if(item.image != null) {
            g.drawImage(
                item.image, halfBorderWidth + nInstYAdj + xCoord + 2, itemHeight + 2,
                imageWidth, imageDrawHeight, this);
        }

        // now cell specific borders, must be in the clip rectangle to paint
        if (item.bCellBorder) {
            g.setColor (item.cellBorderColor);
            g.drawRect (halfBorderWidth, itemHeight, lWidth, cellHt);
        }
    }

    // Subclasses draw here after the rows, while the clip to the text area is still set.
    extraPaint (g, rect);
    // Cleared last; update relies on this to skip invalidate after a completed paint.
    bAllDirty = false;
}

/* public void extraPaint(Graphics g, Rectangle rect) { {{{
 */
public void extraPaint(Graphics g, Rectangle rect) {}

/* public synchronized void show() { {{{
 * Forces re-painting on show.
 */
public synchronized void show() {
    bAllDirty = true;
    super.show();
}

/* public synchronized void reshape(int x, int y, int width, int height) { {{{
 * Forces re-painting on reshape.
 */
public synchronized void reshape(int x, int y, int width, int height) {

    bAllDirty = true;

    super.reshape (x, y, width, height);
}

/* private FontMetrics getFontMetrics() { {{{
 * Get font metrics from the Default Toolkit, not from a specific component.
 */
private FontMetrics getFontMetrics() {
    // Fallback metrics from the default toolkit, used when the component returns none.
    Font font;
    Toolkit toolkit;
    FontMetrics fm = null;

    if( ( font = getFont() ) != null ) {
        if( ( toolkit = Toolkit.getDefaultToolkit() ) != null ) {
            fm = toolkit.getFontMetrics( font );
        }
    }
    return fm;
}

}
