package com.lvrenyang.nzio;

/**
 * Base of the port IO classes: a port is opened by its subclass, then read, written and closed
 * through these calls.
 */
public abstract class NZIO {
    public abstract boolean IsOpened();

    /**
     * Each subclass defines what the returned count and the timeout mean.
     */
    public abstract int Read(byte[] b, int off, int len, int timeout);

    public abstract int Write(byte[] b, int off, int len);

    public abstract void Close();
}
