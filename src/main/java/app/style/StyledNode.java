/*
 * A node that holds three styles, which B0 returns in a fixed order. Only the middle style can be
 * replaced through i.
 */
package app.style;

import o3.n_2;
import o3.o_2;

public class StyledNode extends n_2 implements o_2 {
	//	左中右样式
	protected w4.a_2 firstStyle = w4.a_2.E;
	protected w4.a_2 secondStyle = w4.a_2.E;
	protected w4.a_2 thirdStyle = w4.a_2.E;

	public StyledNode() {
	}

	public StyledNode(w4.a_2 firstStyle, w4.a_2 secondStyle, w4.a_2 thirdStyle) {
		// The parent receives a value built from firstStyle.f() and thirdStyle.j(). The no-arg
		// constructor skips this and keeps all three styles at w4.a_2.E.
		super(firstStyle.P(firstStyle.f(), thirdStyle.j()));
		this.firstStyle = firstStyle;
		this.secondStyle = secondStyle;
		this.thirdStyle = thirdStyle;
	}

	/**
	 * A new array is built on each call, so writing into it does not change the fields.
	 */
	@Override
	public w4.a_2[] B0() {
		return new w4.a_2[]{firstStyle, secondStyle, thirdStyle};
	}

	public w4.a_2 getSecondStyle() {
		return secondStyle;
	}

	/**
	 * This setter replaces only secondStyle.
	 */
	@Override
	public void i(w4.a_2 style) {
		secondStyle = style;
	}
}
