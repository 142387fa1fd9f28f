/*
 * Splits a character stream into java_cup Symbol tokens, reading one line at a time through a
 * LineNumberReader. nextSymbol loops on getInputElement, which skips whitespace and comments by
 * returning null and otherwise hands off to the string, numeric or word scanners. Each token gets
 * left and right offsets counted across the whole input. Every line read is pushed onto a LineList
 * chain with its start offset, and errorMsg walks that chain to turn an offset back into a line
 * and column. setInputFile must run before nextSymbol, and the tracing flag is static, so it is
 * shared by every instance.
 */
package com.cisco.ics.persist.odl;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

import java_cup.runtime.Symbol;

public class Lexer {
	private LineNumberReader _reader;
	private String _line;
	/**
	 * Index of the next unread character in _line. The initial 1 makes the first LineList head -1,
	 * so nextLine gives the first real line head -1 + 1 = 0.
	 */
	private int _line_pos = 1;
	/**
	 * Count of lines read; 0 means nothing is read yet and makes getInputElement load the first
	 * line.
	 */
	private int _line_num;
	private String _last_comment;
	/**
	 * Line of the last caret printed by errorMsg; a second error on that line prints no caret.
	 */
	private int _lastErrLine = -1;
	private Symbol _lastSymbol;
	/**
	 * Newest-first chain of the lines read, each holding its absolute start offset.
	 */
	private LineList _lineList = new LineList(-_line_pos, null, null);
	private Symbol _prevSymbol;
	private static boolean _tracing;

	/**
	 * Sets the input source.
	 */
	public void setInputFile(Reader reader) {
		_reader = new LineNumberReader(reader);
		_line = null;
		_line_pos = 1;
		_line_num = 0;
		_last_comment = null;
		_lastErrLine = -1;
		_lastSymbol = null;
		_lineList = new LineList(-_line_pos, null, null);
		_prevSymbol = null;
	}

	public static void trace(boolean tracing) {
		_tracing = tracing;
	}

	public Symbol nextSymbol() throws IOException {
		Symbol rval = null;
		// skip whitespace and comments until a token is found
		while (true) {
			// Absolute offset = current line's start offset + position in it. It is taken before
			// the read, so left marks where scanning of the token began.
			int pos = _lineList._head + _line_pos;
			Symbol sym = getInputElement();
			if (sym != null) {
				int end_pos = _lineList._head + _line_pos;
				sym.left = pos;
				sym.right = end_pos;
				rval = sym;
				break;
			}
		}
		// On the very first call there is no earlier token, so _prevSymbol is set to the new token
		// itself.
		_prevSymbol = (_lastSymbol != null ? _lastSymbol : rval);
		_lastSymbol = rval;
		return rval;
	}

	Symbol getInputElement() throws IOException {
		if (_line_num == 0) {
			nextLine();
		}
		// End of input yields a Symbol with id 0, and every later call yields it again because
		// _line stays null.
		if (_line == null) {
			return new Symbol(0);
		}
		if (_line.length() <= _line_pos) {
			nextLine();
			if (_line == null) {
				return new Symbol(0);
			}
		}
		Symbol rval = null;
		char c = _line.charAt(_line_pos);
		// Whitespace characters and character code 16 are consumed and give null, which makes
		// nextSymbol loop and read again.
		switch (c) {
		case 9:
		case 10:
		case 12:
		case 32:
			consume();
			return null;

		case 47:
			return getComment();

		case 16:
			consume();
			return null;

		case 34:
			rval = getStringLiteral();
			break;

		default:
			rval = getSymbol();
			break;
		}

		return rval;
	}

	Symbol getComment() throws IOException {
		Symbol rval = null;
		// Indexing one past the '/' stays in range because every line ends with the newline that
		// nextLine appends.
		char c = _line.charAt(_line_pos + 1);
		switch (c) {
		case 47:
			_line_pos = _line.length();
			return null;

		case 42:
			_line_pos += 2;
			consumeComment();
			return null;
		}

		rval = getSymbol();

		return rval;
	}

	void consumeComment() throws IOException {
		while (true) {
			// Jumps to the next '*' on the line. With none left, it reads the next line and goes
			// on. At end of file reportError throws, which ends the loop.
			if (_line.charAt(_line_pos) != '*') {
				int k = _line.indexOf(42, _line_pos);
				if (k >= 0) {
					_line_pos = k;
				} else {
					_line_pos = _line.length();
					nextLine();
					if (_line != null) {
						continue;
					}
					reportError("Unterminated comment at end of file.");
				}
			} else {
				// A '*' is never the last character of a line, so checking the character after it
				// is in range; a lone '*' is stepped over.
				if (_line.charAt(_line_pos + 1) == '/') {
					_line_pos += 2;
					break;
				}
				_line_pos += 1;
			}
		}
	}

	Symbol getSymbol() {
		Symbol rval = null;
		char c = _line.charAt(_line_pos);
		switch (c) {
		// Each listed punctuation character gives a fixed token id, and trace names them; for
		// example id 4 prints COMMA.
		case 44:
			rval = new Symbol(4);
			consume();
			break;

		case 46:
			rval = new Symbol(5);
			consume();
			break;

		case 125:
			rval = new Symbol(6);
			consume();
			break;

		case 61:
			rval = new Symbol(7);
			consume();
			break;

		case 123:
			rval = new Symbol(2);
			consume();
			break;

		case 59:
			rval = new Symbol(14);
			consume();
			break;

		default:
			if (Character.isDigit(_line.charAt(_line_pos))) {
				rval = getNumericLiteral();
				break;
			}

			// Collects the longest run of characters accepted by alphanumeric; the trailing
			// newline always stops it. Keywords match case-insensitively, so "Opcode" gives id 11,
			// and any other word gives id 16 carrying its text.
			StringBuffer sb = new StringBuffer();
			for (; alphanumeric(_line.charAt(_line_pos)); sb.append(consume()))
				;
			String s = sb.toString();
			if (s.equalsIgnoreCase("opcode"))
				rval = new Symbol(11);
			else if (s.equalsIgnoreCase("param"))
				rval = new Symbol(13);
			else if (s.equalsIgnoreCase("import"))
				rval = new Symbol(9);
			else if (s.equalsIgnoreCase("input"))
				rval = new Symbol(10);
			else if (s.equalsIgnoreCase("filter"))
				rval = new Symbol(8);
			else if (s.equalsIgnoreCase("output"))
				rval = new Symbol(12);
			else if (s.equalsIgnoreCase("sort"))
				rval = new Symbol(15);
			else if (s.equalsIgnoreCase("code"))
				rval = new Symbol(3);
			else
				rval = new Symbol(16, s);
			break;
		}

		if (_tracing) {
			trace(rval);
		}

		return rval;
	}

	private void trace(Symbol rval) {
		switch (rval.sym) {
		case 2:
			System.out.println("BEGIN");
			break;

		case 3:
			System.out.println("CODE");
			break;

		case 4:
			System.out.println("COMMA");
			break;

		case 5:
			System.out.println("DOT");
			break;

		case 6:
			System.out.println("END");
			break;

		case 7:
			System.out.println("EQUALS");
			break;

		case 8:
			System.out.println("FILTER");
			break;

		case 9:
			System.out.println("IMPORT");
			break;

		case 10:
			System.out.println("INPUT");
			break;

		case 11:
			System.out.println("OPCODE");
			break;

		case 12:
			System.out.println("OUTPUT");
			break;

		case 13:
			System.out.println("PARAM");
			break;

		case 14:
			System.out.println("SEMICOLON");
			break;

		case 15:
			System.out.println("SORT");
			break;

		case 16:
			System.out.println("STRING " + rval.value);
			break;

		case 0:
			break;

		default:
			System.out.println("Unreported symbol: " + rval.sym);
			break;
		}
	}

	Symbol getNumericLiteral() {
		long rval = 0L;
		int base = 10;
		// Builds the value one decimal digit at a time: "123" goes 1, 12, 123. The line's newline
		// ends the run.
		while (Character.digit(_line.charAt(_line_pos), base) != -1) {
			rval = rval * (long) base + (long) Character.digit(consume(), base);
		}
		if (rval / 2L > 0x7fffffffL || rval < 0xffffffff80000000L) {
			throw new Error("Constant does not fit in integer on line " + _line_num);
		} else {
			return new Symbol(17, new Integer((int) rval));
		}
	}

	Symbol getStringLiteral() {
		// The opening quote is consumed first. An escaped quote is consumed by getEscapeSequence,
		// so only a bare '"' ends the loop.
		char open = consume();
		StringBuffer sb = new StringBuffer();
		while (true) {
			if (_line.charAt(_line_pos) == '"') {
				break;
			}
			switch (_line.charAt(_line_pos)) {
			// The literal goes on to the next line without its newline. If that line begins with
			// whitespace, one whitespace character is kept and the rest of the run dropped: "ab"
			// then "   cd" gives "ab cd", and "ab" then "cd" gives "abcd".
			case 10:
				try {
					nextLine();
				} catch (IOException e) {
					throw new Error("Invalid string literal on line " + _line_num);
				}
				if (Character.isWhitespace(_line.charAt(_line_pos))) {
					sb.append(consume());
					consumeWhitespace();
				}
				break;

			case 92:
				sb.append(getEscapeSequence());
				break;

			default:
				sb.append(consume());
				break;
			}
		}

		char close = consume();
		if (open != '"' || close != '"') {
			throw new Error("Invalid string literal on line " + _line_num);
		} else {
			// Interned, so equal literals share one String; id 16 is the same id that plain words
			// use.
			return new Symbol(16, sb.toString().intern());
		}
	}

	void consumeWhitespace() {
		while (Character.isWhitespace(_line.charAt(_line_pos))) {
			consume();
		}
	}

	char getEscapeSequence() {
		char c = consume();
		if (c != '\\') {
			throw new Error("Invalid escape sequence on line " + _line_num);
		}
		c = _line.charAt(_line_pos);
		switch (c) {
		case 110:
			consume();
			return '\n';

		case 92:
			consume();
			return '\\';

		case 114:
			consume();
			return '\r';

		case 39:
			consume();
			return '\'';

		case 102:
			consume();
			return '\f';

		case 34:
			consume();
			return '"';

		case 116:
			consume();
			return '\t';

		case 98:
			consume();
			return '\b';

		// A first digit of 4 to 7 allows two octal digits and 0 to 3 allows three, which keeps the
		// value within 255: \101 gives 65 and \77 gives 63.
		case 52:
		case 53:
		case 54:
		case 55:
			return (char) getOctal(2);

		case 48:
		case 49:
		case 50:
		case 51:
			return (char) getOctal(3);

		default:
			throw new Error("Invalid escape sequence on line " + _line_num);
		}
	}

	int getOctal(int maxDigits) {
		int rval = 0;
		// Stops early at a non-octal character, so \7x reads only the 7.
		for (int i = 0; i < maxDigits && Character.digit(_line.charAt(_line_pos), 8) != -1; i++) {
			rval = rval * 8 + Character.digit(consume(), 8);
			if (rval > 255) {
				throw new Error("Invalid octal escape sequence " + "in line " + _line_num);
			}
		}

		return rval;
	}

	char consume() {
		return _line.charAt(_line_pos++);
	}

	void nextLine() throws IOException {
		_line = _reader.readLine();
		if (_line != null) {
			// The appended newline is the end marker that the scanners rely on to stop their loops
			// and to look one character ahead.
			_line = new String(_line) + '\n';
		}
		// The new head is the old head plus the current position. After a fully consumed
		// 3-character line at head 0, the next head is 3. At end of file a node with a null line
		// is still pushed.
		_lineList = new LineList(_lineList._head + _line_pos, _lineList, _line);
		_line_pos = 0;
		_line_num++;
		if (_tracing) {
			System.err.println("nextLine: " + _line);
		}
	}

	public void errorMsg(String error, Symbol t) {
		// With no token given, the token before the last one returned is used.
		if (t == null) {
			t = _prevSymbol;
		}
		int line_num = _line_num;
		int char_num = t.left - _lineList._head;
		String line = null;
		// Walks from the newest line back. The first line whose head is at or below t.left holds
		// the symbol, and each step back lowers line_num by one.
		for (LineList p = _lineList; p != null; p = p._tail) {
			// Walks from the newest line back; the first line whose head is at or below t.left
			// holds the token, and each step back lowers line_num by one.
			if (p._head <= t.left) {
				char_num = t.left - p._head;
				line = p._line;
				break;
			}
			line_num--;
		}

		System.err.println(error + " at line " + line_num + " character " + char_num);
		System.err.print(line);
		// A repeat error on the same line prints the message and the source line but no caret.
		if (_lastErrLine == line_num) {
			return;
		}
		_lastErrLine = line_num;
		// One space per character before the token, so a tab in the line counts as one column.
		for (int k = 0; k < char_num; k++) {
			System.err.print(" ");
		}

		System.err.println("^-- " + error);
	}

	

	public void reportError(String error) {
		throw new Error(error + " at line " + _line_num + " character " + _line_pos);
	}

	private boolean alphanumeric(char c) {
		// Backslash, underscore and square brackets also count, so "a[0]" and "x_y" each scan as
		// one word.
		String known = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\\_[]";
		return known.indexOf(c) >= 0;
	}

	/**
	 * Node of the line chain: a line's start offset in the whole input, the older line, and the
	 * text with its trailing newline, which is null at end of file.
	 */
	class LineList {

		/**
		 * Constructor for the lineList
		 */
		LineList(int head, LineList tail, String line) {
			this._head = head;
			this._tail = tail;
			this._line = line;
		}

		int _head;
		LineList _tail;
		String _line;

	}

}
