package app.path;

/**
 * Base of the recorded path commands.
 */
public abstract class PathCmd {
}
