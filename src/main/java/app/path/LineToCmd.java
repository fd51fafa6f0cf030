package app.path;

public final class LineToCmd extends PathCmd {
	/**
	 * A straight segment to the point, stored unchanged.
	 */
	public LineToCmd(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Public and final, so each command is fixed once constructed and read directly.
	 */
	public final float x, y;

	@Override
	public final String toString() {
		return "MuPDFPathCmd_lineTo{"
				+ "x=" + x
				+ ", y=" + y
				+ '}';
	}
}
