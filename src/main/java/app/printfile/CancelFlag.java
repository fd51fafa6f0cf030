/*
 * Cancellation flag whose volatile field lets one thread tell another to stop.
 */
package app.printfile;

public final class CancelFlag {
    public volatile boolean canceled = false;

    public CancelFlag() {
    }
}
