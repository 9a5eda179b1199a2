package app.viewmodel;

import androidx.fragment.app.m0_2;
import androidx.lifecycle.j0_2;

import app.arrays.KeyedArray;

public class ErrorStore extends j0_2 {

    public final KeyedArray errors = new KeyedArray();

    @Override
    public final void a() {
        KeyedArray errors = this.errors;
        int size = errors.size;
        // Any stored error ends this call: the first value is passed to m0_2.a and the result
        // thrown.
        if (size > 0) {
        	throw m0_2.a(errors.values[0]);
        }
        // Release the stored references before resetting the size.
        Object[] values = errors.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        errors.size = 0;
    }
}
