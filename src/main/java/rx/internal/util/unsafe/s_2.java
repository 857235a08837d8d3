package rx.internal.util.unsafe;

/**
 * A queue backed by a pre-allocated buffer with one producer index and one consumer index.
 *
 * @param <E>
 */
public final class s_2<E> extends x_2<E> {
	
	public s_2(final int requestedCapacity) {
		super(requestedCapacity);
	}

	// volatile read of the consumer index
	private long lvConsumerIndex() {
		return z_2.a.getLongVolatile(this, u_2.h);
	}
	
	// volatile read of the producer index
	private long lvProducerIndex() {
		return z_2.a.getLongVolatile(this, y_2.g);
	}
	
	// ordered write of the consumer index
	private void soConsumerIndex(final long updated) {
		z_2.a.putOrderedLong(this, u_2.h, updated);
	}

	// ordered write of the producer index
	private void soProducerIndex(final long updated) {
		z_2.a.putOrderedLong(this, y_2.g, updated);
	}

	@Override
	public boolean isEmpty() {
		return (lvProducerIndex() == lvConsumerIndex());
	}

	@Override
	public boolean offer(final E e) {
		if (null == e) {
			throw new NullPointerException("null elements not allowed");
		}
		final E[] buffer = this.buffer;
		// A plain read of this field is enough because only one thread offers.
		final long producerIndex = this.producerIndex; 
		final long offset = calcElementOffset(producerIndex); 
		// A slot that still holds an element has not been reached by the consumer yet, so the
		// queue is full.
		if (null != lvElement(buffer, offset)) { 
			return false; 
		}
		soElement(buffer, offset, e); 
		// The element is stored before the index is published, so a reader that sees the new index
		// also sees the element.
		soProducerIndex(producerIndex + 1); 
		return true; 
	}

	@Override
	public E peek() {
		return lvElement(calcElementOffset(this.consumerIndex));
	}

	@Override
	public E poll() {
		final long consumerIndex = this.consumerIndex;
		final long offset = calcElementOffset(consumerIndex); 
		final E[] buffer = this.buffer;
		final E e = lvElement(buffer, offset);
		// A null slot means nothing has been published there yet.
		if(null == e) {
			return null;
		}
		soElement(buffer, offset, null); // release element null reference for GC
		soConsumerIndex(consumerIndex + 1); // publish the new consumer index
		return e;
	}

	/**
	 * This an estimate of the queue utilisation
	 * 
	 * @see java.util.Queue#size()
	 */
	@Override
	public int size() {
		long after = lvConsumerIndex();
		// Reads again until the consumer index did not move around the producer read, so both
		// values come from one snapshot; the result can still be stale.
		while(true){
			final long before = after;
			final long currentProducerIndex = lvProducerIndex();
			after = lvConsumerIndex();
			if (before == after) {
				return (int) (currentProducerIndex - after);
			}
		}
	}

}
