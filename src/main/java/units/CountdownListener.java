/*
 * Receives each countdown value, then whether zero was reached.
 */
package units;

public interface CountdownListener {
    public void onTick(int n);

    public void onFinished(boolean reachedZero);
}
