package rx.internal.util.unsafe;

import java.util.Iterator;

import sun.misc.Unsafe;

/**
 * Base for array-backed queues that address slots by raw byte offset, worked out from a mask and
 * shifts, instead of by array index.
 */
public abstract class a_2<E> extends ConcurrentCircularArrayQueueL0Pad<E> {
	
	protected static final int SPARSE_SHIFT = Integer.getInteger("sparse.shift", 0);
	private static int REF_ELEMENT_SHIFT;
	private static final long REF_ARRAY_BASE;
	static {
		final Unsafe unsafe = UnsafeAccess.UNSAFE;
		// the element shift follows the size of an array reference
		final int scale = unsafe.arrayIndexScale(Object[].class);
		if (4 == scale) {
			REF_ELEMENT_SHIFT = SPARSE_SHIFT + 2;
		}
		else if (8 == scale) {
			REF_ELEMENT_SHIFT = SPARSE_SHIFT + 3;
		}
		else {
			throw new IllegalStateException("Unknown pointer size");
		}
		// The front padding is always 32 references, whatever SPARSE_SHIFT is: 32 << (REF_ELEMENT_SHIFT
		// - SPARSE_SHIFT) is 128 bytes for 4-byte references and 256 for 8-byte ones.
		REF_ARRAY_BASE = unsafe.arrayBaseOffset(Object[].class) + (32 << REF_ELEMENT_SHIFT - SPARSE_SHIFT);
	}
	protected final long mask;
	protected final E[] buffer;

	@SuppressWarnings("unchecked")
	public a_2(final int requestedCapacity) {
		final int actualCapacity = Pow2.roundToPowerOfTwo(requestedCapacity);
		// This value is used as a mask, so every slot is reachable only if the capacity from
		// Pow2.roundToPowerOfTwo is a power of two.
		this.mask = actualCapacity - 1;
		// The 64 extra slots give 32 slots of padding before the elements and 32 after; capacity 8
		// with SPARSE_SHIFT = 0 allocates 72.
		this.buffer = (E[]) new Object[(actualCapacity << SPARSE_SHIFT) + 64];
	}

	protected final long calcElementOffset(final long index){
		return calcElementOffset(index, this.mask);
	}

	protected final long calcElementOffset(final long index, final long mask){
		final long offset = index & mask;
		// Example with 4-byte references and SPARSE_SHIFT = 0: index 11 with mask 7 gives slot 3, so
		// the offset is REF_ARRAY_BASE + 12.
		return REF_ARRAY_BASE + (offset << REF_ELEMENT_SHIFT);
	}
	
	protected final E lpElement(final long index){
		return lpElement(buffer, index);
	}

	@Override
	public void clear() {
		// This stops only when poll finds nothing and the indices also agree that the queue is
		// empty.
		while (null != poll() || !isEmpty()) {
		}
	}

	@SuppressWarnings("unchecked")
	protected final E lpElement(final E[] buffer, final long index) {
		return (E) UnsafeAccess.UNSAFE.getObject(buffer, index);
	}

	protected final E lvElement(final long index){
		return lvElement(this.buffer, index);
	}

	@SuppressWarnings("unchecked")
	protected final E lvElement(final E[] buffer, final long index) {
		return (E) UnsafeAccess.UNSAFE.getObjectVolatile(buffer, index);
	}

	protected final void soElement(final E[] buffer, final long index, final E e){
		UnsafeAccess.UNSAFE.putOrderedObject(buffer, index, e);
	}
	
	protected final void spElement(final long index,final E newValue){
		spElement(buffer, index, newValue);
	}

	protected final void spElement(final E[] buffer, final long index, final E newValue) {
		UnsafeAccess.UNSAFE.putObject(buffer, index, newValue);
	}
	
	@Override
	public Iterator<E> iterator() {
		throw new UnsupportedOperationException();
	}
}
