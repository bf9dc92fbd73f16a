package edu.zenvero.ssl.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed length buffer of objects that overwrites itself.
 * To store Strings, use new TailBuffer<String>(lines)
 * To read the buffer, call getTail(n) to recover up to n of the stored
 * objects, starting with the oldest one
 * @param <E> type of the stored objects
 */
public class TailBuffer<E> {
	/**
	 * length of buffer to allocate
	 */
	private final int length;
	/**
	 * buffer of stored objects
	 */
	private final List<E> buffer;
	/**
	 * index in buffer of the oldest stored object
	 */
	private int first;
	
	/**
	 * Create a buffer to hold length objects
	 * @param length maximum number of objects kept
	 * @throws AssertionError if assertions are enabled and length is not greater than zero
	 */
	public TailBuffer(int length) {
		assert length > 0;
		this.length = length;
		buffer = new ArrayList<E>(length);
	}
	
	/**
	 * add object to the buffer, overwriting the oldest object once the buffer is full
	 * @param e object to add
	 */
	public void add(E e) {
		synchronized (buffer) {
			// Once full, the slot at first holds the oldest object, so it is overwritten and first
			// advances. With length 3, adding a, b, c, d leaves [d, b, c] with first at 1.
			if (buffer.size() == length) {
				buffer.set(first, e);
				first = getNext(first);
			} else {
				buffer.add(e);
			}
		}
	}
	
	public int getSize() {
		return buffer.size();
	}
	/**
	 * return up to length objects in buffer.
	 * @return objects in order added
	 */
	public List<E> getTail() {
		return getTail(length);
	}
	/**
	 * return up to maxSize objects in buffer, starting with the oldest
	 * @param maxSize maximum number of objects to return
	 * @return objects in order added
	 */
	public List<E> getTail(int maxSize) {
		assert maxSize > 0;
		synchronized (buffer) {
			int qty = Math.min(maxSize, buffer.size());
			if (qty > 0) {
				List<E> tail = new ArrayList<E>(qty);
				int current = first;
				// Reading wraps from first, so getTail(3) on [d, b, c] gives b, c, d. While the
				// buffer is not full, first stays 0 and index order is already insertion order.
				for (int i = 0; i < qty; i++) {
					tail.add(buffer.get(current));
					current = getNext(current);
				}
				return tail;
			}
		}
		// An empty buffer gives a new empty list.
		return new ArrayList<E>();
	}
	
	public boolean isEmpty() {
		if (getSize() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Wraps the last index back to 0.
	 */
	private int getNext(int current) {
		if (current != length - 1) {
			return ++current;
		}
		return 0;
	}

}
