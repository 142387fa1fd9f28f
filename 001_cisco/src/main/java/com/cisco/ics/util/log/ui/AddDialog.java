/*
 * Builds a fixed-size, light gray dialog with a labelled 30-column text field above an OK and a
 * Cancel button.
 */
package com.cisco.ics.util.log.ui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * An "Add" dialog
 */
public class AddDialog 
  extends Dialog 
{
	Panel panelA = new Panel();
	Panel panelB = new Panel();
	Label aLabel = new Label();
	Button cancelButton = new Button("Cancel");
	Button okButton = new Button("OK");
	TextField textField = new TextField();
	String labelString;

  /**
   * Constructor
   */
	public AddDialog(String sLabel, Frame aFrame, String sTitle, 
		boolean bModal) 
	{

		super(aFrame, sTitle, bModal);

		aLabel.setText(sLabel);
		textField.setColumns(30);
		// Zero rows and one column make each added panel a new full-width row, so panelA sits
		// above panelB.
		setLayout(new GridLayout(0,1,5,10));
		setBackground(Color.lightGray);
		panelA.add(aLabel);
		panelA.add(textField);
		panelB.add(okButton);
		panelB.add(cancelButton);
		add(panelA);
		add(panelB);
		setSize(400,100);
		setResizable(false);
	}
}
