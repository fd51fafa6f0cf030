package app.path;

public final class MoveToCmd extends PathCmd {
	/**
	 * Starts a new subpath at the point, stored unchanged.
	 */
	public MoveToCmd(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Public and final, so each command is fixed once constructed and read directly.
	 */
	public final float x, y;

	@Override
	public final String toString() {
		return "MuPDFPathCmd_moveTo{"
				+ "x=" + x
				+ ", y=" + y
				+ '}';
	}
}
