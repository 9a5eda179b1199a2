package runtime;

import core.ValueHolder;
import inject.Source;

/**
 * The sources of the transport runtime's parts, filled in by MultiTypeHolder.build.
 */
public final class TransportComponent {
    public ValueHolder contextHolder;
    public Source executorSource;
    public Source registrySource;
    public Source storeSource;
    public Source runtimeSource;
}
