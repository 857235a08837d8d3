package app.popup;

/**
 * Source side of a popup item of type T.
 */
public interface ItemSource<T> {
}
