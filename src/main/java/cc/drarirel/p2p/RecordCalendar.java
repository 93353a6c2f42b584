package cc.drarirel.p2p;

/**
 * The camera's record summary for a range of days: daySummary[i] is the number of recordings on
 * the i-th day from the start of the range.
 */
public class RecordCalendar {
    private int[] daySummary = new int[31];

    public int[] getDaySummary() {
        return daySummary;
    }
}
