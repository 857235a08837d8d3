/*
 * Plugs style handling into the markup pipeline. For the "HTML" tag it installs
 * StyleHtmlRenderer.Factory on the builder, and it registers a StyleParser on the listener.
 */
package app.style;

import app.markup.StyleHtmlRenderer;
import app.markup.StyleParser;

import e4.e_2;

import i4.i_2;

import v4.d_2;

public class HtmlTagListener implements i_2.c_2, e_2.c_2 {
	private HtmlTagListener() {
	}

	/**
	 * The constructor is private, so instances come only from here, typed as n3.a_2.
	 */
	public static n3.a_2 create() {
		return new HtmlTagListener();
	}

	@Override
	public void a(d_2 p) {

	}

	@Override
	public void c(d_2 visitor) {

	}

	@Override
	public void b(e_2.b_2 builder, String tagName) {
		// The match is case-sensitive, and any other tag name leaves the builder untouched.
		switch (tagName) {
		case "HTML":
			builder.h(new StyleHtmlRenderer.Factory());
			break;
		}
	}

	@Override
	public void d(i_2.b_2 listener) {
		 listener.o(new StyleParser());
	}
}
