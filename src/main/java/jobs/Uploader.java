package jobs;

import core.ValueHolder;
import inject.Source;
import support.SharedHolder;

/**
 * Uploads stored events; its parts are set by MultiTypeHolder.build.
 */
public final class Uploader {
    public ValueHolder context;
    public Source registry;
    public Source store;
    public SharedHolder scheduler;
    public Source executor;
    public Source guard;
}
