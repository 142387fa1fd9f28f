package com.cisco.ics.util.log.ui;

import com.cisco.ics.util.log.LogMessageColumnFilter;
import com.cisco.ics.util.log.WLCommentMessage;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.adapter.ConsoleAdapter;
import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.events.CommentInsertedEvent;
import com.cisco.ics.util.log.events.CommentInsertedListener;
import com.cisco.ics.util.log.events.LogMessageEvent;
import com.cisco.ics.util.log.events.LogMessageListener;
import com.cisco.ics.util.log.trace.WLTraceMessage;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.util.Date;

/**
 * The log console window. Shows the trace and error lines its ConsoleAdapter receives, oldest
 * first, one row per message held in the adapter's ring, and edits the adapter's local filters.
 * The list, the menus and the dialogs all reach handleEvent as Java 1.0 events; a window does not
 * pass its events on to its owner, so each dialog hands them over itself.
 */
public class LogManagerConsole extends Frame
	implements LogMessageListener, CommentInsertedListener
{
	ConsoleAdapter _consoleAdapter = new ConsoleAdapter();
	LogMessageColumnFilter _columnFilter = new LogMessageColumnFilter();
	ImageListBox _messageList = new ImageListBox(this, "", -1, false);
	// Message number shown in row 0; row r shows message _firstShown + r.
	int _firstShown;
	String _logConfigurationName = "logManager";
	Menu _verbosityMenu = new Menu("Verbosity");
	Menu _severityMenu = new Menu("Severity");
	AddDialog _addDialog;
	LogConfigurationSelectionDialog _configurationDialog;
	MessageColumnDialog _columnDialog;

	public LogManagerConsole() {
		super("Log Manager Console");
		MenuBar menuBar = new MenuBar();
		Menu menu = new Menu("File");
		menu.add("Log Configuration...");
		menu.add("Close");
		menuBar.add(menu);
		menu = new Menu("View");
		menu.add("Columns...");
		menu.add("Find...");
		menu.add("Insert Comment...");
		menuBar.add(menu);
		menu = new Menu("Filter");
		menu.add("Add Class...");
		menu.add("Add Package...");
		menu.add("Add Group...");
		for (int i = 0; i < WLTraceMessage.Verbosity._verbosityStrings.length; i++)
			_verbosityMenu.add(WLTraceMessage.Verbosity._verbosityStrings[i]);
		for (int i = 0; i < WLErrorMessage.Severity.getSeverityStrings().length; i++)
			_severityMenu.add(WLErrorMessage.Severity.getSeverityStrings()[i]);
		menu.add(_verbosityMenu);
		menu.add(_severityMenu);
		menuBar.add(menu);
		setMenuBar(menuBar);
		add("Center", _messageList);
		setSize(800, 400);
		// The list measures text only once it has a peer, so no row may be added before this.
		addNotify();
		_consoleAdapter.addLogMessageListener(this);
		_consoleAdapter.addCommentInsertedListener(this);
		_consoleAdapter.setEnabled(true);
	}

	/**
	 * A comment line "MM/dd/yyyy HH:mm:ss.SSS COM - text". WLCommentMessage only parses, and
	 * without a leading time stamp its date stays null and toString fails.
	 */
	static WLCommentMessage comment(String text) {
		String now;
		synchronized (WLLogMessage._dateFormatter) {
			now = WLLogMessage._dateFormatter.format(new Date());
		}
		WLCommentMessage comment = new WLCommentMessage(now + " COM - " + text);
		// Parsing keeps the blank after the dash.
		comment.setDescription(text);
		return comment;
	}

	String line(WLLogMessage message) {
		return message.toString(_columnFilter).trim();
	}

	/**
	 * Refills the list from the adapter's ring. Like every change to the list it runs on the event
	 * thread: ImageListBox locks itself before the tree lock, AWT layout the other way round.
	 */
	void showMessages() {
		_messageList.clear();
		_firstShown = _consoleAdapter.getFirstMessageNumber();
		for (int number = _firstShown; number <= _consoleAdapter.getLastMessageNumber(); number++)
			_messageList.addItem(line(_consoleAdapter.getMessageNumber(number)));
	}

	public void message(LogMessageEvent event) {
		EventQueue.invokeLater(() -> {
			// _messageNumber counts the message itself; a refill may already have shown it.
			if (event._messageNumber <= _firstShown + _messageList.countItems())
				return;
			_messageList.addItem(line(event._message));
			if (_messageList.countItems() > _consoleAdapter.ringBufferSize()) {
				_messageList.delItem(0);
				++_firstShown;
			}
		});
	}

	public void commentInserted(CommentInsertedEvent event) {
		EventQueue.invokeLater(this::showMessages);
	}

	public boolean handleEvent(Event e) {
		if (e.id == Event.WINDOW_DESTROY) {
			if (e.target == this)
				close();
			else
				((Window) e.target).dispose();
			return true;
		}
		if (e.id != Event.ACTION_EVENT)
			return super.handleEvent(e);
		if (e.target instanceof MenuItem)
			menuAction((MenuItem) e.target);
		else if (e.target instanceof Checkbox)
			readColumns();
		else if (_addDialog != null && (e.target == _addDialog.okButton || e.target == _addDialog.textField)) {
			if (apply(_addDialog.getTitle(), _addDialog.textField.getText()))
				_addDialog.dispose();
		} else if (_addDialog != null && e.target == _addDialog.cancelButton)
			_addDialog.dispose();
		else if (_configurationDialog != null && e.target == _configurationDialog._okButton) {
			_logConfigurationName = _configurationDialog._logConfigurationChoice.getSelectedItem();
			// The adapter leaves setLogConfiguration detached and disabled.
			_consoleAdapter.setLogConfiguration(_logConfigurationName);
			_consoleAdapter.setEnabled(true);
			_configurationDialog.dispose();
		} else if (_configurationDialog != null && e.target == _configurationDialog._cancelButton)
			_configurationDialog.dispose();
		else
			return super.handleEvent(e);
		return true;
	}

	void menuAction(MenuItem item) {
		String label = item.getLabel();
		// One dialog at a time: handleEvent knows only the latest of each kind.
		for (Window dialog : getOwnedWindows())
			dialog.dispose();
		if (item.getParent() == _verbosityMenu)
			_consoleAdapter.getLocalTraceFilter().setVerbosityThreshold(label);
		else if (item.getParent() == _severityMenu)
			_consoleAdapter.getLocalErrorFilter().setSeverityThreshold(label);
		else if (label.equals("Close"))
			close();
		else if (label.equals("Log Configuration...")) {
			_configurationDialog = new LogConfigurationSelectionDialog(this, "Log Configuration", _logConfigurationName, false) {
				public boolean handleEvent(Event e) { return LogManagerConsole.this.handleEvent(e); }
			};
			_configurationDialog.setVisible(true);
		} else if (label.equals("Columns...")) {
			_columnDialog = new MessageColumnDialog(this, false) {
				public boolean handleEvent(Event e) { return LogManagerConsole.this.handleEvent(e); }
			};
			_columnDialog.setState(_columnFilter);
			_columnDialog.setVisible(true);
		} else {
			// "Find...", "Insert Comment...", "Add Class..." and so on: the title names the action.
			String title = label.substring(0, label.length() - 3);
			_addDialog = new AddDialog(title + ":", this, title, false) {
				public boolean handleEvent(Event e) { return LogManagerConsole.this.handleEvent(e); }
			};
			_addDialog.setVisible(true);
		}
	}

	/**
	 * Carries out an AddDialog's action; false keeps the dialog open with the reason as its label.
	 */
	boolean apply(String action, String text) {
		int selected = _messageList.getSelectedIndex();
		if (action.equals("Find")) {
			// Searches on after the selected row, or from the oldest row.
			int number = _consoleAdapter.findMessage(_firstShown + selected + 1, text);
			if (number < 0) {
				_addDialog.aLabel.setText("Not found:");
				return false;
			}
			_messageList.select(number - _firstShown);
		} else if (action.equals("Insert Comment")) {
			// Goes before the selected row, or after the last one.
			_consoleAdapter.insertCommentAt(comment(text), selected < 0 ? _consoleAdapter.getLastMessageNumber() + 1 : _firstShown + selected);
		} else if (action.equals("Add Class")) {
			try {
				_consoleAdapter.getLocalTraceFilter().addClassFilter(text);
			} catch (ClassNotFoundException cnfe) {
				_addDialog.aLabel.setText("Unknown class:");
				return false;
			}
		} else if (action.equals("Add Package"))
			_consoleAdapter.getLocalTraceFilter().addPackageFilter(text);
		else
			_consoleAdapter.getLocalTraceFilter().addGroupFilter(text);
		return true;
	}

	void readColumns() {
		_columnFilter._displayType = _columnDialog._msgTypeCheckbox.getState();
		_columnFilter._displayVerbosity = _columnDialog._verbosityCheckbox.getState();
		_columnFilter._displayGroup = _columnDialog._groupCheckbox.getState();
		_columnFilter._displayObject = _columnDialog._objectCheckbox.getState();
		_columnFilter._displayMethod = _columnDialog._methodCheckbox.getState();
		_columnFilter._displayThreadName = _columnDialog._threadCheckbox.getState();
		_columnFilter._displayException = _columnDialog._exceptionCheckbox.getState();
		_columnFilter._displayDescription = _columnDialog._descriptionCheckbox.getState();
		_columnFilter._displayTimestamp = _columnDialog._timestampCheckbox.getState();
		showMessages();
	}

	/**
	 * Closing stops the adapter, which otherwise keeps all tracing on through its filter.
	 */
	void close() {
		_consoleAdapter.setEnabled(false);
		dispose();
	}
}
