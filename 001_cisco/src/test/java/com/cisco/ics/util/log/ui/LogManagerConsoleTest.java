/*
 * Tests the log console window. Each of the four window tests passes the name of a static check to
 * runOnDisplay. That starts a child JVM with this class path, the WLROOT and WLPROPDIR properties,
 * and DISPLAY set to the Xvfb server started once for the class. The child's main invokes the
 * check reflectively and exits 0 or 1. Checks drive the window through helpers: choose fires a
 * menu item by label on the event thread, answer fills and confirms the add dialog, and rows
 * flushes the event queue before reading the list. commentLineParsesBack needs no window and runs
 * in the test JVM.
 */
package com.cisco.ics.util.log.ui;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.log.WLCommentMessage;
import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.test.ConsoleUITest;
import com.cisco.ics.util.log.test.ConsoleUITestApplet;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The window needs a display, and AWT takes DISPLAY only from the process environment: so the
 * class starts Xvfb (all its tests are skipped without one) and runs each check that needs the
 * window (the static methods below) in a child JVM on that display. One console per JVM, too:
 * a second ConsoleAdapter finds its name taken and receives nothing.
 */
class LogManagerConsoleTest {
	/**
	 * Display server started once for the class and destroyed after all its tests.
	 */
	static Process _xvfb;
	/**
	 * ":" followed by the display number; passed as DISPLAY to each child JVM.
	 */
	static String _display;

	@BeforeAll
	static void startXvfb() throws IOException {
		try {
			// With -displayfd 1 the server writes its display number to standard output, read
			// below, and -nolisten tcp keeps it to local connections. Its error output is
			// discarded so it cannot fill an unread pipe.
			_xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			// An assumption failing in BeforeAll skips every test of the class instead of failing
			// them.
			assumeTrue(false, "Xvfb is not installed (Debian package xvfb)");
		}
		// -displayfd picks a free display and writes its number once the server is ready.
		_display = ":" + new BufferedReader(new InputStreamReader(_xvfb.getInputStream())).readLine();
	}

	@AfterAll
	static void stopXvfb() {
		// Null when the server could not be started.
		if (_xvfb != null)
			_xvfb.destroy();
	}

	static void runOnDisplay(String check) throws Exception {
		// Child output goes to a temporary file rather than a pipe, so a talkative child never
		// blocks on a full pipe.
		File output = File.createTempFile(check, ".log");
		// The child runs the same java executable and the same class path, and it gets WLROOT and
		// WLPROPDIR so it loads the same log configuration. Its only argument is the name of the
		// check method.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), "-DWLROOT=" + System.getProperty("WLROOT"),
			"-DWLPROPDIR=" + System.getProperty("WLPROPDIR"), LogManagerConsoleTest.class.getName(), check)
			.redirectErrorStream(true).redirectOutput(output);
		builder.environment().put("DISPLAY", _display);
		Process child = builder.start();
		// Waits up to 60 s. destroyForcibly kills a hung child and changes nothing for one that
		// has ended. Because of the && below, exitValue is only read when the child ended in time.
		boolean ended = child.waitFor(60, TimeUnit.SECONDS);
		child.destroyForcibly();
		String log = new String(Files.readAllBytes(output.toPath()));
		output.delete();
		// On failure the message carries only the last 4000 characters of the child's output.
		assertTrue(ended && child.exitValue() == 0, check + " failed:\n" + log.substring(Math.max(0, log.length() - 4000)));
	}

	/** Child JVM: runs the named check and exits, since the AWT threads would keep it alive. */
	public static void main(String[] args) {
		try {
			// Finds the static no-argument check by name and invokes it with no instance. A
			// failure inside arrives wrapped in an InvocationTargetException, whose printed trace
			// shows the cause.
			LogManagerConsoleTest.class.getDeclaredMethod(args[0]).invoke(null);
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}

	@Test
	void consoleUITestShowsWhatItLogs() throws Exception {
		runOnDisplay("consoleUITest");
	}

	@Test
	void appletRunsInABrowserLikeHost() throws Exception {
		runOnDisplay("consoleUITestApplet");
	}

	@Test
	void menuActionsChangeRowsAndFilters() throws Exception {
		runOnDisplay("menuActions");
	}

	@Test
	void ringKeepsTheNewestRows() throws Exception {
		runOnDisplay("ring");
	}

	@Test
	void commentLineParsesBack() {
		String line = LogManagerConsole.comment("two words").toString();
		// Expected shape: a date with a four-digit year, a time to milliseconds, then COM, a dash
		// and the text. Trailing whitespace is allowed, hence the trim below.
		assertTrue(line.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3} COM - two words\\s*"), line);
		// The console's own line must give back a date, or the comment cannot be shown.
		assertNotNull(new WLCommentMessage(line.trim())._eventDate);
	}

	static void consoleUITest() throws Exception {
		// Once the demo's main returns, the showing console must already hold both its trace and
		// its error.
		ConsoleUITest.main(new String[0]);
		String rows = rows(console());
		assertTrue(rows.contains("A test trace using a random verbosity."), rows);
		assertTrue(rows.contains("Something is wrong!"), rows);
	}

	static void consoleUITestApplet() throws Exception {
		// Set before the applet runs, so any date or number formatting it does uses German
		// conventions.
		Locale.setDefault(Locale.GERMANY); // a machine whose locale is not en_US
		// The browser's part: a window holding the applet, then init and start.
		Frame browser = new Frame("ConsoleUITestApplet");
		ConsoleUITestApplet applet = new ConsoleUITestApplet();
		browser.add(applet);
		browser.setSize(300, 200);
		browser.setVisible(true);
		// init, then start, as a browser calls them, after the frame is visible.
		applet.init();
		applet.start();
		String rows = rows(console());
		assertTrue(rows.contains("A test trace using a random verbosity.") && rows.contains("Assertion failed: Something is wrong!"), rows);
	}

	static void menuActions() throws Exception {
		LogManagerConsole console = new LogManagerConsole();
		console.setVisible(true);
		// Each shows call traces a line and reports whether it reached the list. These two fill
		// rows 0 and 1, and Find then selects row 1.
		assertTrue(shows(console, LogManagerConsoleTest.class, WLTraceManager.InfGroup, WLTraceMessage.METHOD_CALL, "first"));
		assertTrue(shows(console, LogManagerConsoleTest.class, WLTraceManager.InfGroup, WLTraceMessage.METHOD_CALL, "second"));
		choose(console, "Find...");
		answer(console._addDialog, "second");
		assertEquals(1, console._messageList.getSelectedIndex());
		choose(console, "Insert Comment...");
		answer(console._addDialog, "a note");
		// The inserted comment now sits at row 1, the row Find selected.
		assertTrue(console._messageList.getItem(1).endsWith("COM - a note"));

		// Only Group and Description stay on, so every checkbox must land in its own column.
		choose(console, "Columns...");
		// Every component of the column dialog is cast to Checkbox; any other kind would fail
		// here.
		Component[] boxes = console._columnDialog.getComponents();
		for (int i = 0; i < boxes.length; i++)
			((Checkbox) boxes[i]).setState(boxes[i] == console._columnDialog._groupCheckbox || boxes[i] == console._columnDialog._descriptionCheckbox);
		// setState fires no event, so one ItemEvent is dispatched by hand to make the dialog apply
		// all states. The row then shows only group and description: "Inf - first".
		fire(boxes[0], new ItemEvent((Checkbox) boxes[0], ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.DESELECTED));
		assertEquals("Inf - first", console._messageList.getItem(0));

		// After choosing CODE_BRANCH, a CODE_BRANCH trace is shown and a METHOD_CALL trace no
		// longer is.
		choose(console, "CODE_BRANCH");
		assertTrue(shows(console, LogManagerConsoleTest.class, WLTraceManager.InfGroup, WLTraceMessage.CODE_BRANCH, "branch"));
		assertFalse(shows(console, LogManagerConsoleTest.class, WLTraceManager.InfGroup, WLTraceMessage.METHOD_CALL, "call"));
		// Each added filter is checked by a trace it must keep out: after group Inf a Persist
		// trace, after the log package a trace whose source is a String, and after this class a
		// trace from AddDialog. A trace from this class must still show.
		choose(console, "Add Group...");
		answer(console._addDialog, "Inf");
		assertFalse(shows(console, LogManagerConsoleTest.class, WLTraceManager.PersistGroup, WLTraceMessage.GLOBAL_EVENT, "persist"));
		choose(console, "Add Package...");
		answer(console._addDialog, "com.cisco.ics.util.log");
		assertFalse(shows(console, "a String", WLTraceManager.InfGroup, WLTraceMessage.GLOBAL_EVENT, "string"));
		choose(console, "Add Class...");
		answer(console._addDialog, LogManagerConsoleTest.class.getName());
		assertFalse(shows(console, AddDialog.class, WLTraceManager.InfGroup, WLTraceMessage.GLOBAL_EVENT, "dialog"));
		assertTrue(shows(console, LogManagerConsoleTest.class, WLTraceManager.InfGroup, WLTraceMessage.GLOBAL_EVENT, "still"));

		// With CRITICAL chosen, the LegacyError error is left out while the assertion from Assert
		// still appears.
		choose(console, "CRITICAL");
		CommonErrorManager.Get().LegacyError(console, null, "menuActions", WLErrorMessage.ERROR, "an error");
		CommonErrorManager.Get().Assert(console, "menuActions", "a fatal one");
		assertFalse(rows(console).contains("an error"));
		assertTrue(rows(console).contains("a fatal one"));

		// Another configuration: WLTraceManager's traces no longer reach the console.
		choose(console, "Log Configuration...");
		// select fires no event; the dispatched OK action reads the chosen configuration and
		// applies it.
		console._configurationDialog._logConfigurationChoice.select("debugTrace");
		fire(console._configurationDialog._okButton, new ActionEvent(console._configurationDialog._okButton, ActionEvent.ACTION_PERFORMED, "OK"));
		assertFalse(shows(console, LogManagerConsoleTest.class, WLTraceManager.InfGroup, WLTraceMessage.GLOBAL_EVENT, "elsewhere"));

		choose(console, "Close");
		// Close must both disable the console's adapter and dispose the window.
		assertFalse(console._consoleAdapter.isEnabled() || console.isDisplayable());
	}

	static void ring() throws Exception {
		LogManagerConsole console = new LogManagerConsole();
		console.setVisible(true);
		int size = console._consoleAdapter.ringBufferSize();
		for (int i = 0; i < size + 5; i++)
			WLTraceManager.Get().Trace(LogManagerConsoleTest.class, WLTraceManager.InfGroup, WLTraceMessage.GLOBAL_EVENT, "ring", "line " + i + ".");
		// An empty task run with invokeAndWait returns only after every event queued before it has
		// run, so the list reflects all traces.
		EventQueue.invokeAndWait(() -> {});
		assertEquals(size, console._messageList.countItems());
		assertTrue(console._messageList.getItem(0).endsWith("line 5."));
		assertTrue(console._messageList.getItem(size - 1).endsWith("line " + (size + 4) + "."));
	}

	static LogManagerConsole console() {
		// Returns the first showing LogManagerConsole among all frames; a console that was closed
		// is skipped.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof LogManagerConsole && frame.isShowing())
				return (LogManagerConsole) frame;
		throw new AssertionError("no console window");
	}

	static boolean shows(LogManagerConsole console, Object source, WLTraceManager.Group group, WLTraceMessage.Verbosity verbosity, String text) throws Exception {
		// The trace goes through WLTraceManager to whatever adapters are attached, the console's
		// among them.
		WLTraceManager.Get().Trace(source, group, verbosity, "shows", text);
		return rows(console).contains(text);
	}

	static String rows(LogManagerConsole console) throws Exception {
		EventQueue.invokeAndWait(() -> {});
		return String.join("\n", console._messageList.getItems());
	}

	/** Delivers the event as AWT would, on the event thread, then lets queued refills run. */
	static void fire(Object target, AWTEvent event) throws Exception {
		// dispatchEvent is declared separately on MenuComponent and Component, so the target is
		// cast to the matching type.
		EventQueue.invokeAndWait(() -> {
			if (target instanceof MenuComponent)
				((MenuComponent) target).dispatchEvent(event);
			else
				((Component) target).dispatchEvent(event);
		});
		// A second flush lets tasks that the handler itself queued, such as list refills, run
		// before the caller reads the window.
		EventQueue.invokeAndWait(() -> {});
	}

	static void choose(LogManagerConsole console, String label) throws Exception {
		// Searches the bar's menus in order, and the first item with exactly this label is fired.
		for (int i = 0; i < console.getMenuBar().getMenuCount(); i++) {
			MenuItem item = item(console.getMenuBar().getMenu(i), label);
			if (item != null) {
				fire(item, new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
				return;
			}
		}
		fail("no menu item " + label);
	}

	static MenuItem item(Menu menu, String label) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getLabel().equals(label))
				return item;
			// Recurses into submenus; a hit there is searched a second time to return the matching
			// item.
			if (item instanceof Menu && item((Menu) item, label) != null)
				return item((Menu) item, label);
		}
		return null;
	}

	static void answer(AddDialog dialog, String text) throws Exception {
		// setText alone triggers nothing; the OK action below reads the text field.
		dialog.textField.setText(text);
		fire(dialog.okButton, new ActionEvent(dialog.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
	}
}
