/*
 * Stateless hooks for two interfaces, built only through create(): the "HTML" key passes a new
 * SegmentRenderer.Factory to builder.h, d passes a new SegmentProcessor to manager.o, and a and c
 * do nothing.
 */
package model;

import e4.e_2;

import i4.i_2;

import markup.SegmentProcessor;
import markup.SegmentRenderer;

import v4.d_2;

public class ExportHandlerFactory implements i_2.c_2, e_2.c_2 {
    private ExportHandlerFactory() {

    }

    public static n3.a_2 create() {
        return new ExportHandlerFactory();
    }

    @Override
    public void b(e_2.b_2 builder, String file) {
        // Matching is exact and case-sensitive, so other keys do nothing, and a null key throws
        // NullPointerException from the string switch.
        switch (file) {
            case "HTML":
                builder.h(new SegmentRenderer.Factory());
                break;
        }
    }

    @Override
    public void a(d_2 param) {
    }

    @Override
    public void c(d_2 param) {
    }

    @Override
    public void d(i_2.b_2 manager) {
        manager.o(new SegmentProcessor());
    }
}
