/*
 * Interface for anything that hands back a single untyped Object.
 */
package tasks.api;

public interface ResultProvider {
    Object provide();
}
