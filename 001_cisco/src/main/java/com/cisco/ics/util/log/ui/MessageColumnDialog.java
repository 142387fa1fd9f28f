/*
 * Presents nine checkboxes, one per log message column, so the user can choose which columns are
 * visible. The boxes can be turned on together with selectAll, or copied from the display flags of
 * a LogMessageColumnFilter with setState.
 */
package com.cisco.ics.util.log.ui;

import com.cisco.ics.util.log.LogMessageColumnFilter;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;

class MessageColumnDialog extends Dialog {

  Checkbox _msgTypeCheckbox = new Checkbox("Event Type");
	Checkbox _verbosityCheckbox = new Checkbox("Verbosity");
  Checkbox _groupCheckbox = new Checkbox("Group");
  Checkbox _objectCheckbox = new Checkbox("Object");
  Checkbox _methodCheckbox = new Checkbox("Method");
  Checkbox _threadCheckbox = new Checkbox("Thread Name");
  Checkbox _exceptionCheckbox = new Checkbox("Exception");
  Checkbox _descriptionCheckbox = new Checkbox("Description");
  Checkbox _timestampCheckbox = new Checkbox("Time Stamp");

	public MessageColumnDialog(Frame parent, boolean bModal) {

		super(parent, "Visible Columns", bModal);

		// Zero rows and three columns lay the nine checkboxes out as three rows of three, in the
		// order they are added below.
		setLayout(new GridLayout(0,3,5,10));

		// Add components directly to the dialog
    add(_msgTypeCheckbox);
		add(_verbosityCheckbox);
    add(_groupCheckbox);
    add(_objectCheckbox);
    add(_methodCheckbox);
    add(_threadCheckbox);
    add(_exceptionCheckbox);
    add(_descriptionCheckbox);
    add(_timestampCheckbox);

		setBackground(Color.lightGray);
		setSize(400,100);
		setResizable(false);
	}

  /**
   * Turns on every column at once, regardless of any filter's current flags.
   */
  public void selectAll() {
    _msgTypeCheckbox.setState(true);
		_verbosityCheckbox.setState(true);
    _groupCheckbox.setState(true);
    _objectCheckbox.setState(true);
    _methodCheckbox.setState(true);
    _threadCheckbox.setState(true);
    _exceptionCheckbox.setState(true);
    _descriptionCheckbox.setState(true);
    _timestampCheckbox.setState(true);
  }

  /**
   * Copies each display flag of the filter onto its matching box; for example, _displayType drives
   * the Event Type box. A null filter throws NullPointerException on the first field read.
   */
  public void setState(LogMessageColumnFilter messageColumnFilter) {
    _timestampCheckbox.setState(messageColumnFilter._displayTimestamp);
	_msgTypeCheckbox.setState(messageColumnFilter._displayType);
	_verbosityCheckbox.setState(messageColumnFilter._displayVerbosity);
    _groupCheckbox.setState(messageColumnFilter._displayGroup);
    _objectCheckbox.setState(messageColumnFilter._displayObject);
    _methodCheckbox.setState(messageColumnFilter._displayMethod);
    _threadCheckbox.setState(messageColumnFilter._displayThreadName);
    _exceptionCheckbox.setState(messageColumnFilter._displayException);
    _descriptionCheckbox.setState(messageColumnFilter._displayDescription);
  }}
