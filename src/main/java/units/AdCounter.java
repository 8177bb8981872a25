package units;

// Keeps the counter and timestamps used to decide when an interstitial ad may be shown

public class AdCounter {
    static int counter = 0;
    /**
     * Both times are taken when the class is first initialized, so startTime counts from first
     * use.
     */
    static long lastAdTime = System.currentTimeMillis();
    static long startTime = System.currentTimeMillis();

    public static void setLastAdTime(long value)
    {
        lastAdTime = value;
    }

    public static long getLastAdTime()
    {
        return lastAdTime;
    }

    public static void setCounter(int value) { counter = value; }

    public static int getCounter() { return counter; }

    /**
     * Pre-increment returns the new value, e.g. 0 becomes 1 and 1 is returned.
     */
    public static int incrementCounter() { return ++counter; }

    public static void resetCounter()
    {
        // startTime is left unchanged.
        counter = 0;
        lastAdTime = System.currentTimeMillis();
    }

    public static long getStartTime()
    {
        return startTime;
    }
}
