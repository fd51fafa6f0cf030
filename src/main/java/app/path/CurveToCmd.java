/*
 * Immutable path command holding six float operands, each set once by the constructor in argument
 * order; toString prints them by name.
 */
package app.path;

public final class CurveToCmd extends PathCmd {
	public CurveToCmd(final float cx1, final float cy1, final float cx2, final float cy2, final float ex, final float ey) {
		this.cx1 = cx1;
		this.cy1 = cy1;
		this.cx2 = cx2;
		this.cy2 = cy2;
		this.ex = ex;
		this.ey = ey;
	}

	/**
	 * Public final fields let callers read each coordinate directly but never reassign it.
	 */
	public final float cx1, cy1;
	public final float cx2, cy2;
	public final float ex, ey;

	@Override
	public final String toString() {
		return "MuPDFPathCmd_curveTo{"
				+ "cx1=" + cx1
				+ ", cy1=" + cy1
				+ ", cx2=" + cx2
				+ ", cy2=" + cy2
				+ ", ex=" + ex
				+ ", ey=" + ey
				+ '}';
	}
}
