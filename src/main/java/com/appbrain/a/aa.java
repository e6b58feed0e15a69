/*
 * Stores a value into whichever of three known builder types it is given by casting and calling
 * that type's a method; any other builder type throws IllegalArgumentException.
 */
package com.appbrain.a;

import android.content.Context;

public final class aa extends u {
    public aa(Context context) {
        super(context);
    }

    @Override
    public final void a(com.appbrain.b.n.a builder, com.appbrain.f.b.a value) {
        if (builder instanceof com.appbrain.f.c.o.a) {
            ((com.appbrain.f.c.o.a) builder).a(value);
        } else if (builder instanceof com.appbrain.f.c.k.a) {
            ((com.appbrain.f.c.k.a) builder).a(value);
        } else if (builder instanceof com.appbrain.f.c.f.a) {
            ((com.appbrain.f.c.f.a) builder).a(value);
        } else {
            throw new IllegalArgumentException("Unknown builder type.");
        }
    }
}
