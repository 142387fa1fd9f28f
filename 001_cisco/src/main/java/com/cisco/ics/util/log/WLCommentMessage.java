package com.cisco.ics.util.log;

import java.text.ParsePosition;
import java.util.Vector;

/**
 * This class represents a wllog comment message string inside
 * an object form that can make it easier to fetch information about
 * the event from inside other objects.
 */
public class WLCommentMessage extends WLLogMessage {
	/**
	 * Constructs a WLCommentMessage by parsing the given string.
	 */
	public WLCommentMessage(String inputString) {
		super();

		Vector elements = parseMessage(inputString);

		// These two are set together; toString writes the "COM" tag back out.
		_eventType = 2;
		_eventTypeString = "COM";

		// The first two elements are joined with a space and parsed as the date. A failed parse
		// leaves _eventDate null.
		if (elements.size() >= 2) {
			StringBuffer stringBuffer = new StringBuffer(String.valueOf((String) elements.elementAt(0)));
			stringBuffer.append(" ").append((String) elements.elementAt(1));
			synchronized (_dateFormatter) {
				_eventDate = _dateFormatter.parse(stringBuffer.toString(), new ParsePosition(0));
			}
		}

		// If there were four elements in the string and the date parsed, save the contents of the fourth
		if (elements.size() == 4 && _eventDate != null) {
			_description = (String) elements.elementAt(3);
		} else {
			_description = inputString;
		}
	}

	/**
	 * Converts this object back into a string that looks like a wllog message
	 * entry.
	 */
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer(super.toString());

		insertToken(stringBuffer, _eventTypeString);
		// The description follows a " - " separator. A null description leaves only the separator
		// and newline.
		stringBuffer.append(' ').append('-').append(' ');

		if (_description != null) {
			stringBuffer.append(_description);
		}

		stringBuffer.append(_newline);

		return stringBuffer.toString();
	}

}
