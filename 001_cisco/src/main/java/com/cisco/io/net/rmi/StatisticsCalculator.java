package com.cisco.io.net.rmi;

import java.util.zip.DataFormatException;

/**
 * Calculates statistical information from the data of an RmiTimingBlock.
 */
public class StatisticsCalculator
{
    /**
     * StatisticsCalculator constructs an instance of StatisticsCalculator
     *
     * @param timingBlock RmiTimingBlock to get statistics of
     * @throws NullPointerException if timingBlock is null
     */
    public StatisticsCalculator(RmiTimingBlock timingBlock)
        throws NullPointerException
    {
        if (timingBlock == null) {
            throw new NullPointerException("timingBlock argument for StatisticsCalculator was null");
        }

        _timingBlock = timingBlock;
    }

    /**
     * Calculate the median value from the timing block
     *
     * @return median value
     * @throws DataFormatException if the timing block has fewer than 3 slots
     */
    public int getMedian()
        throws DataFormatException
    {
        // An all-zero block gives sum 0, so the check below is false and the first slot's centre is returned.
        int median = 0;
        int sum = 0;

        int[] dataArray = _timingBlock.getRawData();

        if (dataArray.length < 3) {
            throw new DataFormatException("Data array from timingBlock has less than 3 elements. Cannot calculate median");
        }

        for (int i = 0; i < dataArray.length; i++) {
            sum += dataArray[i];
        }

        // sum/2 truncates, so with sum 7 the half is 3.
        if (dataArray[0] < (sum/2)) { // median isn't in first slot
            // walk the cumulative frequencies until half of the total is reached
            int median_slot = 0;
            int freq_sum = 0;

            while (freq_sum < (sum/2)) {
                freq_sum += dataArray[median_slot];
                median_slot++;
            }
            // Steps back to the slot whose count reached the half.
            median_slot--;

            // Returns the slot's centre. Example: counts {1,2,5,2} and width 10 give half 5; the
            // walk stops after slot 2, so the result is 2*10+5 = 25.
            median = (int)(median_slot * _timingBlock.getSlotWidth() +
                0.5 * _timingBlock.getSlotWidth());
        } else {
            // Yields the first slot's centre.
            median = (int)(0.5 * _timingBlock.getSlotWidth());
        }

        return median;
    }

    private RmiTimingBlock _timingBlock = null;
}
