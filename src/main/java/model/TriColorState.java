/*
 * Holds three w4.a_2 values and an index. B0 returns the three in fixed order, and i replaces only
 * the secondary one. The four-argument constructor builds the superclass value from primary and
 * tertiary before it stores its arguments, so neither of those two may be null.
 */
package model;

import o3.n_2;
import o3.o_2;

public class TriColorState extends n_2 implements o_2 {
    protected w4.a_2 primary;
    protected w4.a_2 secondary;
    protected w4.a_2 tertiary;
    protected int index;

    @Override
    public w4.a_2[] B0() {
        // Each call builds a new array, so writing into it leaves the fields unchanged.
        return new w4.a_2[]{this.primary, this.secondary, this.tertiary};
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public void i(w4.a_2 line) {
        this.secondary=line;
    }

    public TriColorState() {
        this.primary = w4.a_2.E;
        this.secondary = w4.a_2.E;
        this.tertiary = w4.a_2.E;
        this.index = 0;
    }

    public TriColorState(int index, w4.a_2 primary, w4.a_2 secondary, w4.a_2 tertiary) {
        super(primary.P(primary.f(), tertiary.j()));
        this.primary = w4.a_2.E;
        this.secondary = w4.a_2.E;
        this.tertiary = w4.a_2.E;
        this.index = 0;
        this.index = index;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

   
}
