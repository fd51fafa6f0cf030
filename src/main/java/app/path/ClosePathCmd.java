/*
 * Path command with no fields; its only behavior is a fixed string from toString.
 */
package app.path;

public final class ClosePathCmd extends PathCmd {
	@Override
	public final String toString() {
		return "MuPDFPathCmd_closePath";
	}
}
