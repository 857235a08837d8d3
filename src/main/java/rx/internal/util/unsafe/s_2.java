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
	private long j() {
		return z_2.a.getLongVolatile(this, u_2.h);
	}
	
	// volatile read of the producer index
	private long k() {
		return z_2.a.getLongVolatile(this, y_2.g);
	}
	
	// ordered write of the consumer index
	private void l(final long updated) {
		z_2.a.putOrderedLong(this, u_2.h, updated);
	}

	// ordered write of the producer index
	private void m(final long updated) {
		z_2.a.putOrderedLong(this, y_2.g, updated);
	}

	@Override
	public boolean isEmpty() {
		return (k() == j());
	}

	@Override
	public boolean offer(final E e) {
		if (null == e) {
			throw new NullPointerException("null elements not allowed");
		}
		final E[] buffer = this.b;
		// A plain read of this field is enough because only one thread offers.
		final long producerIndex = this.producerIndex; 
		final long offset = a(producerIndex); 
		// A slot that still holds an element has not been reached by the consumer yet, so the
		// queue is full.
		if (null != f(buffer, offset)) { 
			return false; 
		}
		g(buffer, offset, e); 
		// The element is stored before the index is published, so a reader that sees the new index
		// also sees the element.
		m(producerIndex + 1); 
		return true; 
	}

	@Override
	public E peek() {
		return e(a(this.consumerIndex));
	}

	@Override
	public E poll() {
		final long consumerIndex = this.consumerIndex;
		final long offset = a(consumerIndex); 
		final E[] buffer = this.b;
		final E e = f(buffer, offset);
		// A null slot means nothing has been published there yet.
		if(null == e) {
			return null;
		}
		g(buffer, offset, null); // release element null reference for GC
		l(consumerIndex + 1); // publish the new consumer index
		return e;
	}

	/**
	 * This an estimate of the queue utilisation
	 * 
	 * @see java.util.Queue#size()
	 */
	@Override
	public int size() {
		long after = j();
		// Reads again until the consumer index did not move around the producer read, so both
		// values come from one snapshot; the result can still be stale.
		while(true){
			final long before = after;
			final long currentProducerIndex = k();
			after = j();
			if (before == after) {
				return (int) (currentProducerIndex - after);
			}
		}
	}

}
