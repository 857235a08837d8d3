/*
 * Abstract base that is both an ItemSource and an ItemSink; its constructor stores neither
 * argument.
 */
package app.popup;

public abstract class PopupBase<T> implements ItemSource<T>, ItemSink<T> {
    public PopupBase(ItemSource<T> source, ItemSink<T> sink) {
    }
}
