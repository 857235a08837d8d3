package app.popup;

/**
 * Sink side of a popup item of type T.
 */
public interface ItemSink<T> {
}
