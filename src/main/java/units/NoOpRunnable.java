/*
 * A Runnable whose run method returns at once without doing anything.
 */
package units;

final class NoOpRunnable implements Runnable {
    @Override public void run() {

    }
}
