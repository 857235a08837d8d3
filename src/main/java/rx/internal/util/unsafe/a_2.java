package rx.internal.util.unsafe;

import java.util.Iterator;

import sun.misc.Unsafe;

/**
 * Base for array-backed queues that address slots by raw byte offset, worked out from a mask and
 * shifts, instead of by array index.
 */
public abstract class a_2<E> extends ConcurrentCircularArrayQueueL0Pad<E> {
	
	protected static final int c = Integer.getInteger("sparse.shift", 0);
	private static int e;
	private static final long d;
	static {
		final Unsafe unsafe = UnsafeAccess.UNSAFE;
		// the element shift follows the size of an array reference
		final int scale = unsafe.arrayIndexScale(Object[].class);
		if (4 == scale) {
			e = c + 2;
		}
		else if (8 == scale) {
			e = c + 3;
		}
		else {
			throw new IllegalStateException("Unknown pointer size");
		}
		// The front padding is always 32 references, whatever c is: 32 << (e - c) is 128 bytes for
		// 4-byte references and 256 for 8-byte ones.
		d = unsafe.arrayBaseOffset(Object[].class) + (32 << e - c);
	}
	protected final long a;
	protected final E[] b;

	@SuppressWarnings("unchecked")
	public a_2(final int requestedCapacity) {
		final int actualCapacity = Pow2.roundToPowerOfTwo(requestedCapacity);
		// This value is used as a mask, so every slot is reachable only if the capacity from j_2.a
		// is a power of two.
		this.a = actualCapacity - 1;
		// The 64 extra slots give 32 slots of padding before the elements and 32 after; capacity 8
		// with c = 0 allocates 72.
		this.b = (E[]) new Object[(actualCapacity << c) + 64];
	}

	protected final long a(final long index){
		return b(index, this.a);
	}

	protected final long b(final long index, final long mask){
		final long offset = index & mask;
		// Example with 4-byte references and c = 0: index 11 with mask 7 gives slot 3, so the
		// offset is d + 12.
		return d + (offset << e);
	}
	
	protected final E c(final long index){
		return d(b, index);
	}

	@Override
	public void clear() {
		// This stops only when poll finds nothing and the indices also agree that the queue is
		// empty.
		while (null != poll() || !isEmpty()) {
		}
	}

	@SuppressWarnings("unchecked")
	protected final E d(final E[] buffer, final long index) {
		return (E) UnsafeAccess.UNSAFE.getObject(buffer, index);
	}

	protected final E e(final long index){
		return f(this.b, index);
	}

	@SuppressWarnings("unchecked")
	protected final E f(final E[] buffer, final long index) {
		return (E) UnsafeAccess.UNSAFE.getObjectVolatile(buffer, index);
	}

	protected final void g(final E[] buffer, final long index, final E e){
		UnsafeAccess.UNSAFE.putOrderedObject(buffer, index, e);
	}
	
	protected final void h(final long index,final E newValue){
		i(b, index, newValue);
	}

	protected final void i(final E[] buffer, final long index, final E newValue) {
		UnsafeAccess.UNSAFE.putObject(buffer, index, newValue);
	}
	
	@Override
	public Iterator<E> iterator() {
		throw new UnsupportedOperationException();
	}
}
