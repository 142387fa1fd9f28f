/*
 * Stores the output rows of one opcode as an in-memory table and serves them through typed getters
 * and setters keyed by parameter id. The constructor reads the opcode's output definitions to fix
 * the column count, and builds a map from each parameter id to its column position. Each getter
 * and setter first checks the id and its declared type in isValidParamType, then finds the column
 * through that map. Writers call createNewRow before setting values; readers move a separate read
 * cursor with nextResult or goToRow. sort reorders the filled rows by one column and rewinds the
 * read cursor, and reset nulls the filled rows so the object can be filled again.
 */
package com.cisco.ics.persist;

import com.cisco.ics.persist.odl.ODLOpcode;
import com.cisco.ics.persist.odl.ODLOutput;
import com.cisco.ics.persist.odl.ODLParam;
import com.cisco.ics.persist.util.DatatypeComparitor;
import com.cisco.ics.util.crypt.WLPassword;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The read and write cursors are plain fields shared by every caller, and only sort is
 * synchronized, so filling and reading are expected to happen from one thread at a time.
 */
public class WLPersistenceResult implements WLParamRetrieval {

    /**
     * Maps a boxed parameter id to its zero-based column index in each row array. Lookups box the
     * int id with new Integer, so they match keys through Integer.equals. It is null when the
     * opcode passed to the constructor was null.
     */
    private Hashtable _map;

    /**
     * Supplies the column list (getOutputDefs) and the id-to-definition lookup
     * (getOutputDefsHash). When it is null, any getter, setter or sort reaches a null reference
     * and throws NullPointerException.
     */
    private ODLOpcode _opcode;

    /**
     * Vector of Object[] rows. Each element represents a row. Each entry of a
     * row represents a column in the row.
     */
    private Vector _rows;

    /**
     * Created on the first sort call that gets past validation and has rows, then reused by later
     * sorts.
     */
    private WLPersistenceResultSorter _sorter;

    /**
     * Only the isTruncated pair reads or writes this flag; nothing else in the class sets it.
     */
    private boolean _truncated = false;

    /**
     * Number of columns per row
     */
    private int _numberOfColumns;

    /**
     * Index of the current row for set operations.
     */
    private int _writeRowIndex;

    /**
     * Index of the current row for the get/next operations. -1 means before
     * the first row.
     */
    private int _readRowIndex;

    /**
     * Update count.
     */
    private int _updateCount;

    /**
     * Initial vector capacity, and also the slot count used when createNewRow finds the vector's
     * size is zero.
     */
    private static final int DEFAULT_BUFFER_SIZE = 100;

    /**
     * Growth switch in createNewRow: below this many slots the vector doubles, and at or above it
     * the vector grows by this amount.
     */
    private static final int CAPACITY_INCREMENT = 400;

    /**
     * A block of 48 nulls that reset copies over each row. A row wider than 48 columns is cleared
     * in several arraycopy chunks.
     */
    private static final Object[] _nullValues = { null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null };

    /**
     * Constructor - uses default buffer size (100).
     */
    public WLPersistenceResult(ODLOpcode opcode) {
        this(opcode, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Constructor - uses specified number of rows for buffer.
     */
    public WLPersistenceResult(ODLOpcode opcode, int numberOfRows) {
        _opcode = opcode;
        // -1 on both cursors means no row has been written yet and the reader sits before the
        // first row.
        _readRowIndex = -1;
        _writeRowIndex = -1;

        if (opcode != null) {
            // One column per output definition, so every row array created in createNewRow is this
            // wide.
            _numberOfColumns = opcode.getOutputDefs().size();
            _map = new Hashtable();
            // The argument sets only the backing capacity; the vector's size stays 0 until
            // createNewRow calls setSize.
            _rows = new Vector(numberOfRows);
            // Must run after _numberOfColumns and _map are assigned, because it reads both.
            mapIdsToColumns();
        } else {
            _numberOfColumns = 0;
            _map = null;
            _rows = null;
        }
    }

    /**
     * Constructor - uses specified buffering cursor. Buffering is NOT
     * implemented yet so this just throws an exception.
     */
    public WLPersistenceResult(ODLOpcode opcode,
            WLPersistenceBufferCursor cursor) throws WLPersistenceException {
        throw new WLPersistenceException("Buffering is currently not implemented");
    }

    /**
     * Constructor - uses specified buffering cursor and specified number of
     * rows. Buffering is NOT implemented yet so this just throws an
     * exception.
     */
    public WLPersistenceResult(ODLOpcode opcode, WLPersistenceBufferCursor rs,
            int numberOfRows) throws WLPersistenceException {
        throw new WLPersistenceException("Buffering is currently not implemented");
    }

    /**
     * Clears all data from the result object, allowing it to be reused.
     */
    public void reset() {
        // Only rows 0 through _writeRowIndex are cleared. The row arrays stay in the vector, so
        // createNewRow can reuse them later.
        int idx = 0, cnt = 0;
        boolean cleared = false;

        for (idx = 0; idx <= _writeRowIndex; idx++) {
            cnt = 0;
            cleared = false;

            while (!cleared) {
                // Copies whole 48-null chunks while more than 48 columns remain, then copies the
                // remainder. For 100 columns: copy 48 (cnt 48), copy 48 (cnt 96), then 100-96-48
                // is not positive, so copy the last 4 and stop. With exactly 48 columns, the first
                // test is 0, so one copy of 48 finishes the row.
                if (_numberOfColumns - cnt - _nullValues.length > 0) {
                    System.arraycopy(_nullValues, 0, _rows.elementAt(idx), cnt,
                            _nullValues.length);
                    cnt += _nullValues.length;
                } else {
                    System.arraycopy(_nullValues, 0, _rows.elementAt(idx), cnt,
                            _numberOfColumns - cnt);
                    cleared = true;
                }
            }
        }

        // Cursors go back to their constructor values, so the next createNewRow writes row 0 again
        // over an array that was nulled above.
        _updateCount = 0;
        _readRowIndex = -1;
        _writeRowIndex = -1;
    }

    /**
     * Go to the specified row.
     */
    public void goToRow(int idx) throws WLInvalidArgumentException {
        // Accepts 1 through the number of written rows. With 3 rows (_writeRowIndex 2), goToRow(3)
        // sets _readRowIndex to 1, and the next nextResult moves it to 2, which is the third row.
        // Any index is rejected when there are no rows.
        if ((idx > _writeRowIndex + 1) || (idx < 1)) {
            throw new WLInvalidArgumentException(
                    "WLPersistenceResult:goToRow()",
                    "Requested row '" + idx + "' is out of bounds for this result.");
        }

        // Rows are 1 based externally and 0 based internally; the index is
        // set one before the row so the next nextResult() lands on it
        _readRowIndex = idx - 2;
    }

    /**
     * Indicates whether or not there is a row beyond the current row.
     */
    public boolean hasNext() {
        // Compares the read cursor against the last written row, not the vector size, so padded
        // null slots are never reached. With no rows, 0 <= -1 is false.
        if (_readRowIndex + 1 <= _writeRowIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Advances to the next row, if there is one.
     */
    public boolean nextResult() {
        // Getters read the row at _readRowIndex, so they are valid only after this returns true.
        // At -1, elementAt throws ArrayIndexOutOfBoundsException.
        if (hasNext() == true) {
            _readRowIndex++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the number of rows in the result.
     */
    public int getNumResults() throws WLNumResultsNotKnownException {
        // Counts written rows, not the vector's size, which includes the empty slots added by
        // setSize.
        return _writeRowIndex + 1;
    }

    /**
     * Gets the number of rows updated when an UPDATE persistence op is called.
     */
    public int getUpdateCount() {
        return _updateCount;
    }

    /**
     * Sets the number of rows updated when an UPDATE persistence op is called.
     */
    public void setUpdateCount(int count) {
        // Stored only for callers to read back; reset sets it to 0.
        _updateCount = count;
    }

    /**
     * Setup the next row for a set operation. Note that it grows the size of
     * the backing table as necessary.
     */
    public void createNewRow() {
        // Uses the vector's logical size, which setSize raises, as the capacity measure. The first
        // call sees size 0, computes 0 * 2 = 0 and falls back to 100. Later growth goes 100 to 200
        // to 400, then 800, 1200 and so on.
        int rowCapacity = _rows.size();

        // Grow the rows vector storage if necessary
        if (_writeRowIndex + 1 >= rowCapacity) {
            int newCapacity = rowCapacity < CAPACITY_INCREMENT ? rowCapacity * 2
                    : rowCapacity + CAPACITY_INCREMENT;

            if (newCapacity == 0) {
                newCapacity = DEFAULT_BUFFER_SIZE;
            }

            // setSize pads the vector with null elements, which the null check below turns into
            // row arrays one at a time.
            _rows.setSize(newCapacity);
        }

        // Must precede any setParam for the row: setters write at _writeRowIndex, and at -1
        // elementAt would throw.
        _writeRowIndex++;

        // An array left from before a reset is reused as is; reset has already nulled its columns.
        // A new array starts all null.
        if (_rows.elementAt(_writeRowIndex) == null) {
            Object[] cols = new Object[_numberOfColumns];
            _rows.setElementAt(cols, _writeRowIndex);
        }
    }

    public boolean isTruncated() {
        return _truncated;
    }

    /**
     * Named like the getter but takes the new flag value.
     */
    public void isTruncated(boolean truncated) {
        _truncated = truncated;
    }

    /**
     * Get a parameter of a given type
     */
    public boolean get_boolean(int id) throws WLInvalidValueException,
            WLNoSuchParameterException, WLNullValueException {
        // The primitive getters delegate to their boxed counterparts and turn a stored null into
        // WLNullValueException, since a primitive cannot carry null.
        Boolean p = get_Boolean(id);
        if (p == null) {
            throw new WLNullValueException();
        }
        return p.booleanValue();
    }

    public byte get_byte(int id) throws WLInvalidValueException,
            WLNoSuchParameterException, WLNullValueException {
        Byte b = get_Byte(id);
        if (b == null) {
            throw new WLNullValueException();
        }
        return b.byteValue();
    }

    public char get_char(int id) throws WLInvalidValueException,
            WLNoSuchParameterException, WLNullValueException {
        Character c = get_Character(id);
        if (c == null) {
            throw new WLNullValueException();
        }
        return c.charValue();
    }

    public double get_double(int id) throws WLInvalidValueException,
            WLNoSuchParameterException, WLNullValueException {
        Double d = get_Double(id);
        if (d == null) {
            throw new WLNullValueException();
        }
        return d.doubleValue();
    }

    public float get_float(int id) throws WLInvalidValueException,
            WLNoSuchParameterException, WLNullValueException {
        Float f = get_Float(id);
        if (f == null) {
            throw new WLNullValueException();
        }
        return f.floatValue();
    }

    public int get_int(int id) throws WLInvalidValueException,
            WLNoSuchParameterException, WLNullValueException {
        Integer i = get_Integer(id);
        if (i == null) {
            throw new WLNullValueException();
        }
        return i.intValue();
    }

    public long get_long(int id) throws WLInvalidValueException,
            WLNoSuchParameterException, WLNullValueException {
        Long l = get_Long(id);
        if (l == null) {
            throw new WLNullValueException();
        }
        return l.longValue();
    }

    public short get_short(int id) throws WLInvalidValueException,
            WLNoSuchParameterException, WLNullValueException {
        Short s = get_Short(id);
        if (s == null) {
            throw new WLNullValueException();
        }
        return s.shortValue();
    }

    public Boolean get_Boolean(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        // Boolean.TYPE and the Boolean class are both passed, so a column declared as either
        // primitive boolean or Boolean passes the check.
        isValidParamType(id, Boolean.TYPE, booleanClass != null ? booleanClass
                : (booleanClass = loadClass("java.lang.Boolean")));
        // Reads the column found through _map from the row under the read cursor. The value is
        // cast to the requested type and returned as stored.
        return (Boolean) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Byte get_Byte(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, byteClass != null ? byteClass
                : (byteClass = loadClass("java.lang.Byte")), Byte.TYPE);
        return (Byte) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Character get_Character(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, characterClass != null ? characterClass
                : (characterClass = loadClass("java.lang.Character")),
                Character.TYPE);
        return (Character) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Date get_Date(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        // Date has no primitive form, so the same class is passed for both accepted types. The
        // other object-typed getters and setters follow the same pattern.
        isValidParamType(id, dateClass != null ? dateClass
                : (dateClass = loadClass("java.util.Date")), dateClass != null ? dateClass
                : (dateClass = loadClass("java.util.Date")));
        return (Date) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Double get_Double(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, doubleClass != null ? doubleClass
                : (doubleClass = loadClass("java.lang.Double")), Double.TYPE);
        return (Double) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Float get_Float(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, floatClass != null ? floatClass
                : (floatClass = loadClass("java.lang.Float")), Float.TYPE);
        return (Float) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Integer get_Integer(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        // Example: a column declared int.class matches the second argument (Integer.TYPE), and one
        // declared Integer matches the first. A column declared Long throws
        // WLInvalidValueException.
        isValidParamType(id, integerClass != null ? integerClass
                : (integerClass = loadClass("java.lang.Integer")), Integer.TYPE);
        return (Integer) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Long get_Long(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, longClass != null ? longClass
                : (longClass = loadClass("java.lang.Long")), Long.TYPE);
        return (Long) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Short get_Short(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, shortClass != null ? shortClass
                : (shortClass = loadClass("java.lang.Short")), Short.TYPE);
        return (Short) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public ModelObjectRefPersistence get_ModelObjectRefPersistence(int id)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, modelObjectRefPersistenceClass != null ? modelObjectRefPersistenceClass
                : (modelObjectRefPersistenceClass = loadClass("com.cisco.ics.persist.ModelObjectRefPersistence")),
                modelObjectRefPersistenceClass != null ? modelObjectRefPersistenceClass
                        : (modelObjectRefPersistenceClass = loadClass("com.cisco.ics.persist.ModelObjectRefPersistence")));
        return (ModelObjectRefPersistence) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Object get_Object(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        // The check is by class identity, so this accepts only columns declared exactly as Object.
        // A column declared String is rejected here even though a String is an Object.
        isValidParamType(id, objectClass != null ? objectClass
                : (objectClass = loadClass("java.lang.Object")),
                objectClass != null ? objectClass
                        : (objectClass = loadClass("java.lang.Object")));
        return ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public Properties get_Properties(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, propertiesClass != null ? propertiesClass
                : (propertiesClass = loadClass("java.util.Properties")),
                propertiesClass != null ? propertiesClass
                        : (propertiesClass = loadClass("java.util.Properties")));
        return (Properties) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public String get_String(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, stringClass != null ? stringClass
                : (stringClass = loadClass("java.lang.String")),
                stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")));
        return (String) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public StreamedString get_Streamed_String(int id)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, streamedStringClass != null ? streamedStringClass
                : (streamedStringClass = loadClass("com.cisco.ics.persist.StreamedString")),
                streamedStringClass != null ? streamedStringClass
                        : (streamedStringClass = loadClass("com.cisco.ics.persist.StreamedString")));
        return (StreamedString) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public StreamedOutputString get_Streamed_Output_String(int id)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, streamedOutputStringClass != null ? streamedOutputStringClass
                : (streamedOutputStringClass = loadClass("com.cisco.ics.persist.StreamedOutputString")),
                streamedOutputStringClass != null ? streamedOutputStringClass
                        : (streamedOutputStringClass = loadClass("com.cisco.ics.persist.StreamedOutputString")));
        return (StreamedOutputString) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public StreamedBytes get_Streamed_Bytes(int id)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, streamedBytesClass != null ? streamedBytesClass
                : (streamedBytesClass = loadClass("com.cisco.ics.persist.StreamedBytes")),
                streamedBytesClass != null ? streamedBytesClass
                        : (streamedBytesClass = loadClass("com.cisco.ics.persist.StreamedBytes")));
        return (StreamedBytes) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    public String get_String(int id, boolean returnEmptyStringIfNull)
            throws WLInvalidValueException, WLNoSuchParameterException {
        // With the flag true, a stored null comes back as an empty string. With it false, null is
        // returned unchanged.
        String result = get_String(id);
        if (returnEmptyStringIfNull && (result == null)) {
            result = "";
        }
        return result;
    }

    public WLPassword get_Password(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, wlPasswordClass != null ? wlPasswordClass
                : (wlPasswordClass = loadClass("com.cisco.ics.util.crypt.WLPassword")),
                wlPasswordClass != null ? wlPasswordClass
                        : (wlPasswordClass = loadClass("com.cisco.ics.util.crypt.WLPassword")));
        return (WLPassword) ((Object[]) _rows.elementAt(_readRowIndex))[((Integer) _map.get(new Integer(
                id))).intValue()];
    }

    /**
     * Not supported.
     */
    public Vector getParamList() {
        // Always returns null.
        return null;
    }

    /**
     * Set a given parameter for the current row to a given value
     */
    public void setParam(int id, boolean val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        // Each primitive setter boxes the value and calls the boxed overload, where the type check
        // and store happen.
        setParam(id, new Boolean(val));
    }

    public void setParam(int id, byte val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        setParam(id, new Byte(val));
    }

    public void setParam(int id, char val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        setParam(id, new Character(val));
    }

    public void setParam(int id, double val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        setParam(id, new Double(val));
    }

    public void setParam(int id, float val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        setParam(id, new Float(val));
    }

    public void setParam(int id, int val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        setParam(id, new Integer(val));
    }

    public void setParam(int id, long val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        setParam(id, new Long(val));
    }

    public void setParam(int id, short val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        setParam(id, new Short(val));
    }

    /**
     * Boxed setters check the id and type, find the column, and store the reference into the row
     * at the write cursor. createNewRow must already have been called for that row.
     */
    public void setParam(int id, Boolean val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, Boolean.TYPE, booleanClass != null ? booleanClass
                : (booleanClass = loadClass("java.lang.Boolean")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, Byte val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, byteClass != null ? byteClass
                : (byteClass = loadClass("java.lang.Byte")), Byte.TYPE);
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, Character val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, characterClass != null ? characterClass
                : (characterClass = loadClass("java.lang.Character")),
                Character.TYPE);
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, Long val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, longClass != null ? longClass
                : (longClass = loadClass("java.lang.Long")), Long.TYPE);
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, Short val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, shortClass != null ? shortClass
                : (shortClass = loadClass("java.lang.Short")), Short.TYPE);
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, String val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, stringClass != null ? stringClass
                : (stringClass = loadClass("java.lang.String")),
                stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, ModelObjectRefPersistence ref)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, modelObjectRefPersistenceClass != null ? modelObjectRefPersistenceClass
                : (modelObjectRefPersistenceClass = loadClass("com.cisco.ics.persist.ModelObjectRefPersistence")),
                modelObjectRefPersistenceClass != null ? modelObjectRefPersistenceClass
                        : (modelObjectRefPersistenceClass = loadClass("com.cisco.ics.persist.ModelObjectRefPersistence")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = ref;
    }

    /**
     * Overloads are chosen by the argument's static type, so a String held in an Object variable
     * lands here. It then fails unless the column is declared exactly Object.
     */
    public void setParam(int id, Object val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, objectClass != null ? objectClass
                : (objectClass = loadClass("java.lang.Object")),
                objectClass != null ? objectClass
                        : (objectClass = loadClass("java.lang.Object")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setNull(int id) throws WLInvalidValueException,
            WLNoSuchParameterException {
        // Passing two nulls skips the datatype check, so any declared column can be set to null.
        // Only the id's existence is verified.
        isValidParamType(id, null, null);
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = null;
    }

    public void setParam(int id, Properties props)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, propertiesClass != null ? propertiesClass
                : (propertiesClass = loadClass("java.util.Properties")),
                propertiesClass != null ? propertiesClass
                        : (propertiesClass = loadClass("java.util.Properties")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = props;
    }

    public void setParam(int id, Date date) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, dateClass != null ? dateClass
                : (dateClass = loadClass("java.util.Date")), dateClass != null ? dateClass
                : (dateClass = loadClass("java.util.Date")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = date;
    }

    public void setParam(int id, Double val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, doubleClass != null ? doubleClass
                : (doubleClass = loadClass("java.lang.Double")), Double.TYPE);
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, Float val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, floatClass != null ? floatClass
                : (floatClass = loadClass("java.lang.Float")), Float.TYPE);
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, Integer val) throws WLInvalidValueException,
            WLNoSuchParameterException {
        isValidParamType(id, integerClass != null ? integerClass
                : (integerClass = loadClass("java.lang.Integer")), Integer.TYPE);
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, WLPassword val)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, wlPasswordClass != null ? wlPasswordClass
                : (wlPasswordClass = loadClass("com.cisco.ics.util.crypt.WLPassword")),
                wlPasswordClass != null ? wlPasswordClass
                        : (wlPasswordClass = loadClass("com.cisco.ics.util.crypt.WLPassword")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, StreamedString val)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, streamedStringClass != null ? streamedStringClass
                : (streamedStringClass = loadClass("com.cisco.ics.persist.StreamedString")),
                streamedStringClass != null ? streamedStringClass
                        : (streamedStringClass = loadClass("com.cisco.ics.persist.StreamedString")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, StreamedOutputString val)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, streamedOutputStringClass != null ? streamedOutputStringClass
                : (streamedOutputStringClass = loadClass("com.cisco.ics.persist.StreamedOutputString")),
                streamedOutputStringClass != null ? streamedOutputStringClass
                        : (streamedOutputStringClass = loadClass("com.cisco.ics.persist.StreamedOutputString")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void setParam(int id, StreamedBytes val)
            throws WLInvalidValueException, WLNoSuchParameterException {
        isValidParamType(id, streamedBytesClass != null ? streamedBytesClass
                : (streamedBytesClass = loadClass("com.cisco.ics.persist.StreamedBytes")),
                streamedBytesClass != null ? streamedBytesClass
                        : (streamedBytesClass = loadClass("com.cisco.ics.persist.StreamedBytes")));
        Integer colIdx = (Integer) _map.get(new Integer(id));
        ((Object[]) _rows.elementAt(_writeRowIndex))[colIdx.intValue()] = val;
    }

    public void sort(int paramId) throws WLNoSuchParameterException {
        sort(paramId, true);
    }

    /**
     * Sort the results using the parameter identified by paramId.
     */
    public synchronized void sort(int paramId, boolean ascending)
            throws WLNoSuchParameterException {
        // colIdx counts positions while walking getOutputDefs in order, the same order
        // mapIdsToColumns uses to assign column indexes.
        int colIdx = 0;
        ODLOutput output = null;
        Enumeration outputDefs = _opcode.getOutputDefs().elements();
        while (outputDefs.hasMoreElements()) {
            output = (ODLOutput) outputDefs.nextElement();
            if (output.getId().intValue() == paramId) {
                break;
            }
            // Cleared on each mismatch, so after the loop output is non-null only if an id
            // matched.
            output = null;
            colIdx += 1;
        }
        if (output == null) {
            throw new WLInvalidParameterException("Parameter "
                    + paramId
                    + " is not valid for this result object.");
        }
        // The comparator is chosen from the column's declared type id; no comparator means the
        // type cannot be sorted.
        DatatypeComparitor comparitor = DatatypeComparitor.find(output.getTypeId());
        if (comparitor == null) {
            throw new WLInvalidParameterException(
                    "The specified parameter cannot be sorted -- the datatype is not sortable.");
        }

        // Returns without sorting or moving the cursor when the result has no rows.
        if (_writeRowIndex < 0) {
            // This check comes after validation, so an unknown or unsortable id still throws on an
            // empty result.
            return;
        }

        if (_sorter == null) {
            _sorter = new WLPersistenceResultSorter();
        }

        // Passes the count of written rows, so the null slots past the last row stay out of the
        // sort.
        _sorter.sort(_rows, _writeRowIndex + 1, colIdx, comparitor, ascending);

        // Leaves the read cursor before the first row (index -1). The caller must call nextResult
        // before reading the new first row.
        goToRow(1);
    }

    /**
     * Converts the object to a String.
     */
    public String toString() {
        String s = super.toString();
        // Appends the number of written rows to the default Object string.
        s = s + "(" + getNumResults() + ")";
        return s;
    }

    /**
     * Dumps the WLPersistenceResult to standard out, one row per line.
     */
    public void dump() {
        String s = this.toString() + "\n";
        // Walks every written row regardless of the read cursor and prints each column's toString,
        // or "null" for an empty column. The whole text is built first and printed in one call.
        for (int i = 0; i < getNumResults(); i++) {
            s = s + "  Row " + (i + 1) + " > ";
            Object[] cols = (Object[]) _rows.elementAt(i);
            for (int j = 0; j < cols.length; j++) {
                if (cols[j] != null) {
                    s = s + cols[j].toString() + " ";
                } else {
                    s = s + "null ";
                }
            }
            s = s + "\n";
        }
        System.out.println(s);
    }

    /**
     * Map of parameter IDs to columns numbers
     */
    void mapIdsToColumns() {
        Vector outputs = _opcode.getOutputDefs();
        // The column index is the definition's position in getOutputDefs, keyed by the id from its
        // parameter definition. If two definitions share an id, the later put overwrites the
        // earlier one.
        for (int colIdx = 0; colIdx < _numberOfColumns; colIdx++) {
            ODLOutput output = (ODLOutput) outputs.elementAt(colIdx);
            ODLParam odlParam = output.getParamDef();
            _map.put(odlParam.getId(), new Integer(colIdx));
        }
    }

    void isValidParamType(int id, Class objectType, Class objectComponentType)
            throws WLInvalidValueException, WLNoSuchParameterException {
        // Existence is checked against the opcode's own id-keyed definitions, not against _map.
        ODLOutput odlOutput = (ODLOutput) _opcode.getOutputDefsHash().get(
                new Integer(id));
        if (odlOutput != null) {
            // No datatype checking is done when both types are null.
            if (objectType != null || objectComponentType != null) {
                Class c = odlOutput.getType();
                // The declared type must match one of the two given types.
                if (objectType != c && objectComponentType != c) {
                    throw new WLInvalidValueException(
                            "Attempt to set parameter " + id
                                    + " using datatype " + objectType.getName()
                                    + " is not allowed.");
                }
            }
        } else {
            throw new WLNoSuchParameterException("Parameter " + id
                    + " not valid for OpCode");
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the getters
     * and setters need not declare it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Each of these class caches starts null and is filled by the conditional expression in the
     * first getter or setter that needs it. Later calls reuse the cached Class.
     */
    static Class booleanClass;

    static Class byteClass;

    static Class characterClass;

    static Class dateClass;

    static Class doubleClass;

    static Class floatClass;

    static Class integerClass;

    static Class longClass;

    static Class shortClass;

    static Class modelObjectRefPersistenceClass;

    static Class objectClass;

    static Class propertiesClass;

    static Class stringClass;

    static Class streamedStringClass;

    static Class streamedOutputStringClass;

    static Class streamedBytesClass;

    static Class wlPasswordClass;
}
