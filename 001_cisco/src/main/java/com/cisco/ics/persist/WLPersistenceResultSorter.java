/*
 * Sorts a Vector of row arrays in place by one column, using the given comparator, with a top-down
 * merge sort. sort copies the rows into _objects and sorts the range [0, size). It writes the rows
 * back to the vector in ascending or reversed order. The instance fields carry the rows, the
 * scratch array, the comparator and the column between the recursive helpers for the length of one
 * call only.
 */
package com.cisco.ics.persist;

import com.cisco.ics.persist.util.DatatypeComparitor;

import java.util.Enumeration;
import java.util.Vector;

public final class WLPersistenceResultSorter {
    public void sort(
            Vector vector,
            int size,
            int columnId,
            DatatypeComparitor comparitor,
            boolean sortAsc ) {
		// Both arrays are sized by size, not by the vector. Rows beyond size are not copied and
		// are gone once the vector is cleared.
		_objects = new Object[size];
		_objects_temp = new Object[size];
		_comparitor = comparitor;
		_columnId = columnId;

        int capacity  = 0;
		Enumeration enumer = vector.elements();
        while ( enumer.hasMoreElements() && capacity < size )
			_objects[capacity++] = (Object[])enumer.nextElement();

		sort_partition( 0, size );

        vector.removeAllElements();
        // Descending order is the ascending result read backwards, so rows with equal keys come
        // out in reverse of their input order.
        if ( sortAsc ) {
        for(int index = 0; index < size; index++)
            vector.addElement(_objects[index]);
		} else {
        for(int index = size - 1; index >= 0; index--)
            vector.addElement(_objects[index]);
        }

		// Dropping the arrays releases the row references between calls.
		_objects = null;
		_objects_temp = null;
    }

    private void sort_partition(int start, int end) {
        int distance = end - start;
		// Ranges of up to four rows are sorted in place by passes of adjacent compare-and-swap.
		// For three rows the steps are (0,1), (1,2), (0,1), which carries the largest row to the
		// end and then orders the first two.
		if ( distance < 2 ) {
			return;
		} else if ( distance == 2 ) {
			sort_two( start, start + 1 );
			return;
		} else if ( distance == 3 ) {
			sort_two( start, start + 1 );
			sort_two( start + 1, start + 2 );
			sort_two( start, start + 1 );
			return;
		} else if ( distance == 4 ) {
			sort_two( start, start + 1 );
			sort_two( start + 1, start + 2 );
			sort_two( start + 2, start + 3 );
			sort_two( start, start + 1 );
			sort_two( start + 1, start + 2 );
			sort_two( start, start + 1 );
			return;
		} else {
  			// For example, a distance of 7 gives a pivot of 3, so [start, start+3) and [start+3,
  			// end) are sorted and then merged.
  			int pivot = distance / 2;
			sort_partition( start, start + pivot );
			sort_partition( start + pivot, end );
			merge( start, start + pivot, end );
    }
	}

    private void merge(int start, int pivot, int end) {
		int index1 = start, index2 = pivot, temp_index = start;

		while ( index1 < pivot && index2 < end ) {
			Object compared1 = ((Object[])_objects[index1])[_columnId];
			Object compared2 = ((Object[])_objects[index2])[_columnId];
			int error_code = _comparitor.compare( compared1, compared2 );
			if ( error_code < 0 )
				copy_to_temp( index1++, temp_index++ );
			else if ( error_code > 0 )
				copy_to_temp( index2++, temp_index++ );
			else {
				// On equal keys, the left run of equal rows is copied before the right run, so
				// rows that compare equal keep their input order.
				while(
						index1 < pivot &&
						_comparitor.compare(
                                ((Object[])_objects[index1])[_columnId],
								  compared1 ) == 0 )
					copy_to_temp( index1++, temp_index++ );
				while(
						index2 < end &&
		                _comparitor.compare(
                            ((Object[])_objects[index2])[_columnId],
								compared2 ) == 0 )
					copy_to_temp( index2++, temp_index++ );
			}
		}

		while ( index1 < pivot ) copy_to_temp( index1++, temp_index++ );
		while ( index2 < end ) copy_to_temp( index2++, temp_index++ );

		// Only the merged range [start, end) of the scratch array is copied back, so the rest of
		// _objects stays as it was.
		System.arraycopy( _objects_temp, start, _objects, start, end - start );
	}

    private void sort_two(int index1, int index2) {
		Object compared1 = ((Object[])_objects[index1])[_columnId];
		Object compared2 = ((Object[])_objects[index2])[_columnId];

		// Rows are swapped only when the first is strictly greater, so equal rows keep their
		// order.
		if ( _comparitor.compare( compared1, compared2 ) > 0 ) {
			Object temp = _objects[index1];

			_objects[index1] = _objects[index2];
			_objects[index2] = temp;
        }
	}

    private void copy_to_temp(int src, int dest) {
		_objects_temp[dest] = _objects[src];
    }

	Object[] _objects, _objects_temp;
	DatatypeComparitor _comparitor;
	int _columnId;
}
