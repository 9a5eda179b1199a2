package app.viewmodel;

import androidx.fragment.app.Codes;
import androidx.lifecycle.ViewModel;

import app.arrays.KeyedArray;

public class ErrorStore extends ViewModel {

    public final KeyedArray errors = new KeyedArray();

    @Override
    public final void onCleared() {
        KeyedArray errors = this.errors;
        int size = errors.size;
        // Any stored error ends this call: the first value is passed to Codes.asRuntimeException and the result
        // thrown.
        if (size > 0) {
        	throw Codes.asRuntimeException(errors.values[0]);
        }
        // Release the stored references before resetting the size.
        Object[] values = errors.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        errors.size = 0;
    }
}
