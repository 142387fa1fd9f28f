/*
 * Shows a dialog for picking one log configuration. Its choice list is filled with the names the
 * LogManager instance reports, and the name passed in is preselected. OK and Cancel buttons sit
 * beneath, in a one-column grid.
 */
package com.cisco.ics.util.log.ui;

import com.cisco.ics.util.log.LogManager;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;

public class LogConfigurationSelectionDialog extends Dialog {
	Choice _logConfigurationChoice = new Choice();
	Label  _logConfigurationLabel = new Label("Configuration: ");
	Panel panelA = new Panel();
	Panel panelB = new Panel();
	Button _okButton = new Button("OK");
	Button _cancelButton = new Button("Cancel");

	public LogConfigurationSelectionDialog(Frame parent, String sTitle, String selectedLogConfiguration,
		boolean bModal) {

		super(parent, sTitle, bModal);

		fillChoice();
		
		// This runs after fillChoice because select only changes the selection when the name is
		// already in the list. Otherwise the first item stays selected.
		_logConfigurationChoice.select(selectedLogConfiguration);
		setLayout(new GridLayout(0,1,5,10));
		setBackground(Color.lightGray);

		// Add components to a panel and then dialog
		panelA.add(_logConfigurationLabel);
		panelA.add(_logConfigurationChoice);
		
		panelB.add(_okButton);
		panelB.add(_cancelButton);
		
		add(panelA);
		add(panelB);
		setSize(400,100);
		setResizable(false);
	}
	
	public void fillChoice() {
		Enumeration e = LogManager.getInstance().getConfigurationNames();
		String configName;
		// Each element is cast to String, so the enumeration must yield only strings. A second
		// call appends every name again.
		while (e.hasMoreElements()) {
			configName = (String) e.nextElement();
			_logConfigurationChoice.add(configName);
		}
	}
	}
