package collection;

public class SparseObjectArray<E> implements Cloneable {
	/**
	 * Marker stored in a value slot in place of a removed entry, so the slot can be reused or
	 * dropped by compact(). It is compared by identity and never handed out as an element.
	 */
	private static final Object DELETED = new Object();//已删除条目的占位标记
	private boolean needsGarbageCollection = false;//是否有待压缩的已删除条目
	private int[] keys;//存key的数组
	private Object[] values;//存values的数组
	private int size;//已存条目数

	/**
	 * Creates a new SparseObjectArray containing no mappings.
	 */
	public SparseObjectArray() {
        this(10);
    }

	/**
	 * Creates a new SparseObjectArray containing no mappings that will not
	 * require any additional memory allocation to store the specified number of
	 * mappings.
	 */
	public SparseObjectArray(int initialCapacity) {
		if (initialCapacity == 0) {
			this.keys = ContainerHelpers.EMPTY_INTS;
			this.values = ContainerHelpers.EMPTY_OBJECTS;
		} else {
			initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
			this.keys = new int[initialCapacity];
			this.values = new Object[initialCapacity];
		}
	}

	/**
	 * Moves the live entries to the front of the arrays, dropping deleted slots.
	 */
	private void compact() {
		// Moves live entries down so that keys[0..size) stays sorted with no gaps. Emptied slots
		// are nulled so they do not keep objects reachable. With size 4 and slots 1 and 2 deleted,
		// entry 3 moves to index 1 and size becomes 2.
		int size = this.size;
		int outputIndex = 0;
		int[] mKeys = this.keys;
		Object[] mValues = this.values;
		for (int inputIndex = 0; inputIndex < size; inputIndex++) {
			Object value = mValues[inputIndex];
			if (value != DELETED) {
				if (inputIndex != outputIndex) {
					mKeys[outputIndex] = mKeys[inputIndex];
					mValues[outputIndex] = value;
					mValues[inputIndex] = null;
				}
				outputIndex++;
			}
		}
		needsGarbageCollection = false;
		this.size = outputIndex;
	}

	/**
	 * Adds a mapping from the specified key to the specified value, replacing
	 * the previous mapping from the specified key if there was one.
	 */
	public void append(int key, E element) {
		// A key not above the current last key would break the ascending order of the keys, so it
		// goes through put(), which searches and inserts in place.
		if (size != 0 && key <= keys[this.size - 1]) {
			put(key, element);
			return;
		}
		// Compacting only when the arrays are full can free slots and avoid growing them.
		if (this.size >= keys.length && needsGarbageCollection) {
			compact();
		}
		final int n = this.size;
		if (n >= keys.length) {
			int capacity = ContainerHelpers.idealIntArraySize(n + 1);
			int[] nkeys = new int[capacity];
			Object[] nvalues = new Object[capacity];
			// Copying keys.length entries is enough here because n >= keys.length at this point.
			System.arraycopy(keys, 0, nkeys, 0, keys.length);
			System.arraycopy(values, 0, nvalues, 0, values.length);
			keys = nkeys;
			values = nvalues;
		}
		keys[n] = key;
		values[n] = element;
		this.size = n+1;
	}

    /**
	 * Removes all key-value mappings from this SparseObjectArray.
	 */
	public void clear() {
		// Only the first size slots can hold references, so only those need nulling. The arrays
		// keep their capacity.
		int n = this.size;
		Object[] values = this.values;
		for (int i = 0; i < n; i++) {
			values[i] = null;
		}
        this.size = 0;
		needsGarbageCollection = false;
	}
    /**
	 * Returns a copy of this SparseObjectArray.
	 */

    @Override
    public SparseObjectArray<E> clone() {
        SparseObjectArray<E> clone = null;
        try {
            clone = (SparseObjectArray<E>) super.clone();
            // super.clone() copies only the array references. Both arrays are copied so the clone
            // and the original do not share storage.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

	/**
	 * Gets the Object mapped from the specified key, or null if no such mapping
	 * has been made.
	 */
	public E get(int key) {
		return get(key, null);
	}
	/**
	 * Gets the Object mapped from the specified key, or the specified default
	 * if no such mapping has been made.
	 */
	public E get(int key, E defValue) {
		// The search covers only the first size keys, since slots past size are unused.
		int i = ContainerHelpers.binarySearch(keys, size, key);
		if (i < 0) {
			return defValue;
		}
		if (values[i] == DELETED) {
			return defValue;
		}
		return (E) values[i];
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the key
	 * from the <code>index</code>th key-value mapping that this
	 * SparseObjectArray stores.
	 * <p/>
	 * <p>The keys corresponding to indices in ascending order are guaranteed to
	 * be in ascending order, e.g., <code>keyAt(0)</code> will return the
	 * smallest key and <code>keyAt(size()-1)</code> will return the largest
	 * key.</p>
	 *
	 * @see #valueAt(int)
	 */
	public int keyAt(int index) {
		// Indices count only live entries, so deleted slots are compacted out before any index is
		// used.
		if (this.needsGarbageCollection) {
			compact();
		}
		return this.keys[index];
	}

	/**
	 * Adds a mapping from the specified key to the specified value, replacing
	 * the previous mapping from the specified key if there was one.
	 */
	public void put(int key, E value) {
		int index = ContainerHelpers.binarySearch(keys, size, key);
		if (index >= 0) {
			values[index] = value;
		} else {
			index = ~index;
			// When the insertion point holds a deleted entry, it is reused without shifting. The
			// key order still holds because the new key falls between its neighbours.
			if (index < this.size && this.values[index] == DELETED) {
				this.keys[index] = key;
				this.values[index] = value;
				return;
			}
			if (this.needsGarbageCollection && this.size >= this.keys.length) {
				compact();
				// Compacting moves entries, so the insertion point has to be found again.
				index = ContainerHelpers.binarySearch(this.keys, this.size, key);
				index = ~index;
			}
			if (this.size >= this.keys.length) {
				int n = ContainerHelpers.idealIntArraySize(this.size + 1);
				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];
				System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
				System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
				this.keys = nkeys;
				this.values = nvalues;
			}
			// Shifts the tail up by one slot to open a gap at index. This is skipped when
			// appending at the end.
			if (this.size - index != 0) {
				System.arraycopy(this.keys, index, this.keys, index + 1, this.size
						- index);
				System.arraycopy(this.values, index, this.values, index + 1,
						this.size - index);
			}
			this.keys[index] = key;
			this.values[index] = value;
			this.size++;
		}
	}
	/**
	 * Returns the number of key-value mappings that this SparseObjectArray
	 * currently stores.
	 */
	public int size() {
		if (needsGarbageCollection) {
			compact();
		}
		return size;
	}
	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the value
	 * from the <code>index</code>th key-value mapping that this
	 * SparseObjectArray stores.
	 *
	 * @see #keyAt(int)
	 */
	public E valueAt(int index) {
		if (this.needsGarbageCollection) {
			compact();
		}
		return (E) this.values[index];
	}

	@Override
	public String toString() {
		if (size() <= 0) {
			return "{}";
		}
		// The buffer is sized at 28 chars per entry only as a starting guess. size() above has
		// already compacted the arrays, so this.size is the live count.
		StringBuilder buffer = new StringBuilder(this.size * 28);
		buffer.append('{');
		for (int i = 0; i < this.size; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			int key = keyAt(i);
			buffer.append(key);
			buffer.append('=');
			E value = valueAt(i);
			// Writes a placeholder instead of the value when it is this array itself, so
			// toString() does not call itself without end.
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}
}
