package com.cisco.io.net.rmi;

/** Class for recording durations. */
public final class RmiTimingBlock implements java.io.Serializable {
  /**
   * Complete constructor.
   * 
   * @param period
   *            number of milliseconds to record, i.e. period is 10,000 for the last 10 seconds.
   * @param slotWidth
   *            precision number of milliseconds, i.e. slot width is 5 for data array to count
   *            values that occurred within 5-millisecond increments as determined by the period,
   *            i.e. array[0] is the number of times those records were collected within [0,5) and
   *            array[1] is the number of times those records were collected within [5,10), etc
   * @see #reset
   */
  public RmiTimingBlock(int period, int slotWidth) {
    _period = period;
    _slotWidth = slotWidth;
    this.reset();
  }

  /** Clear the contents of the timing array and summary results as well. */
  public void reset() {
    _slots = (getPeriod() / getSlotWidth());
    _durationArray = new int[_slots];

    _durationMin = Integer.MAX_VALUE;
    _durationMax = 0;

    _durationPeak = 0;
    _durationPeakVal = 0;

    _durationOverage = 0;
  }

  /** Get the lowest value recorded */
  public int getMin() {
    if (_durationMin == Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    return (_durationMin * _slotWidth);
  }

  /** Get the highest value recorded */
  public int getMax() {
    return (_durationMax * _slotWidth);
  }

  /** Get the center value of the slot that had the higher occurrence */
  public int getPeak() {
    return (_durationPeak * _slotWidth);
  }

  /** Get the number of values that were dropped */
  public int getOverage() {
    return (_durationOverage);
  }

  /** Get the contents of the timing block */
  public int[] getRawData() {
    return _durationArray;
  }

  /** Get the period of the timing block */
  public int getPeriod() {
    return _period;
  }

  /** Get the slot width of the timing block */
  public int getSlotWidth() {
    return _slotWidth;
  }

  /** Record an individual millisecond value */
  public void recordDuration(long duration) {

    int slot = (int) Math.round((double) duration / (double) _slotWidth);

    // slot numbers are also indexes
    if (slot >= _slots) {
      _durationOverage++;
      if (slot > _durationMax) {
        _durationMax = slot;
      }
    } else {
      _durationArray[slot]++;
      int val = _durationArray[slot];

      if (slot < _durationMin) {
        _durationMin = slot;
      }
      if (slot > _durationMax) {
        _durationMax = slot;
      }

      if (val > _durationPeakVal) {
        _durationPeak = slot;
        _durationPeakVal = val;
      }
    }
  }

  /** Create a copy of this timer block */
  public RmiTimingBlock createSnapshot() {
    RmiTimingBlock retVal = new RmiTimingBlock(_period, _slotWidth);

    // DEEP COPY
    retVal._slots = _durationArray.length;
    retVal._durationArray = new int[retVal._slots];
    System.arraycopy(_durationArray, 0, retVal._durationArray, 0, retVal._slots);

    // SHALLOW COPY (primitives)
    retVal._durationMin = _durationMin;
    retVal._durationMax = _durationMax;

    retVal._durationPeak = _durationPeak;
    retVal._durationPeakVal = _durationPeakVal;

    retVal._durationOverage = _durationOverage;

    return retVal;
  }

  /**
   * Given 2 RmiTimingBlocks, find the net difference by subtracting the contents of two arrays. We
   * assume that a) the number of entries in each array is the same, and b) that each position in
   * the array means the same thing, i.e. the same slot width for both
   * 
   * What is the use of negative results? A small negative number just means noise. Medium/large
   * numbers could be cyclic events (e.g. timers) lining up, or traffic moving out.
   */
  public RmiTimingBlock calculateDifference(RmiTimingBlock block)
      throws IllegalArgumentException {
    String desc = null;

    if (block == null) {
      desc = "RmiTimingBlock argument cannot be null";
    } else if (_period != block._period) {
      desc = "Period of the two timing blocks differ! " + _period + "!=" + block._period;
    } else if (_slotWidth != block._slotWidth) {
      desc = "Slot Width of the two timing blocks differ! " + _slotWidth + "!=" + block._slotWidth;
    } else if (_slots != block._slots) {
      desc = "Number of slots blocks differ! " + _slots + "!=" + block._slots;
    }

    if (desc != null) {
      java.lang.IllegalArgumentException iae = new java.lang.IllegalArgumentException(desc);
      throw iae;
    }

    RmiTimingBlock retBlock = new RmiTimingBlock(_period, _slotWidth);

    for (int slotCntr = 0; slotCntr < retBlock._slots; slotCntr++) {
      retBlock._durationArray[slotCntr] = _durationArray[slotCntr]
          - block._durationArray[slotCntr];
      int val = retBlock._durationArray[slotCntr];

      if (val == 0) {
        // skip
      } else {
        if (slotCntr < retBlock._durationMin) {
          retBlock._durationMin = slotCntr;
        }
        if (slotCntr > retBlock._durationMax) {
          retBlock._durationMax = slotCntr;
        }

        if (val > retBlock._durationPeakVal) {
          retBlock._durationPeakVal = val;
          retBlock._durationPeak = slotCntr;
        }
      }
    }

    return retBlock;
  }

  private int _period = 0; // duration period
  private int _slotWidth = 0; // precision
  private int _slots = 0; // number of duration slots
  private int[] _durationArray = null; // durations
  private int _durationMin = Integer.MAX_VALUE; // value of lowest value recorded
  private int _durationMax = 0; // value of highest value recorded
  private int _durationPeak = 0; // center value of greatest occurrence
  private int _durationPeakVal = 0; // # of hits at the peak
  private int _durationOverage = 0; // # of values dropped after the period

}
