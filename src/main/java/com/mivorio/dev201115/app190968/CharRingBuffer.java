/*
 * Fixed-capacity circular char buffer whose capacity is a power of two, so every index wraps with
 * a bitwise AND against mask. Both add methods overwrite when the buffer is full instead of
 * growing, so the buffer keeps at most its capacity of the most recently added chars.
 */
package com.mivorio.dev201115.app190968;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
	final char[] buffer;
	int head;
	int size;
	int mask;

	public CharRingBuffer(int initialCapacity) {
		// Capacities below 4 become 4; others round up to a power of two by smearing the high bit
		// down, e.g. 5 → 4 → 7 → 8, while 8 → 7 → 7 → 8 stays 8.
		if (initialCapacity < 4)
			initialCapacity = 4;
		else {
			initialCapacity--;
			initialCapacity |= initialCapacity >>> 1;
			initialCapacity |= initialCapacity >>> 2;
			initialCapacity |= initialCapacity >>> 4;
			initialCapacity |= initialCapacity >>> 8;
			initialCapacity |= initialCapacity >>> 16;
			initialCapacity += 1;
		}
		buffer = new char[initialCapacity];
		// mask is only a valid wrap mask because the length is a power of two.
		mask = buffer.length - 1;
	}
	
	public final int remaining() {
		return buffer.length - size;
	}

	public final void addFirst(final char e) {
		// Moving head back wraps through the mask, e.g. head 0 with mask 7 becomes 7; when full,
		// this slot is the last element's, which is overwritten.
		head = (head - 1) & mask;
		buffer[head] = e;
		if (size != buffer.length) {
			size++;
		}
	}

	public final boolean startsWith(final CharSequence word) {
		boolean result = false;
		if (size >= word.length()) {
			final int wordLen = word.length();
			final int headPos = head;
			// tailPos is the start of the last wordLen chars, so the word is compared with the end
			// of the contents; e.g. head 6, size 5, length 2, mask 7 gives tailPos 9, reading
			// slots 1 and 2. An empty word always matches.
			final int tailPos = headPos + size - word.length();
			result = true;
			for (int i = 0; i < wordLen; i++) {
				if (buffer[(tailPos + i) & mask] != word.charAt(i)) {
					result = false;
					break;
				}
			}
		}

		return result;
	}
	public final boolean startsWith(final char[] word) {
		boolean result = false;
		if (size >= word.length) {
			final int wordLen = word.length;
			final int headPos = head;
			final int tailPos = headPos + size - word.length;
			result = true;
			for (int i = 0; i < wordLen; i++) {
				if (buffer[(tailPos + i) & mask] != word[i]) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	public final char removeFirst() {
		// Unlike the peek methods, removing from an empty buffer throws.
		if (size == 0) throw new NoSuchElementException();
		char x = (char) buffer[head];
		head = (head + 1) & mask;
		size--;
		return x;
	}
	public final boolean addLast(final char e) {
		// When full, this write lands on the head slot, so head advances and the oldest char is
		// dropped.
		buffer[(head + size) & mask] = e;
		if (size == buffer.length)
			head = (head + 1) & mask;
		else
			size++;
		return true;
	}

	public final char peekFirst() {
		// Returns char 0 when empty, which cannot be told apart from a stored zero char.
		if (size == 0)
			return 0;
		else
			return (char) buffer[head];
	}

	public final char peekLast() {
		if (size == 0)
			return 0;
		else
			return (char) buffer[(head + size - 1) & mask];
	}

	@Override
	public final String toString() {
		final char[] data = new char[size];
		if (size > 0) {
			// Copies in one piece when contiguous or when head is 0; otherwise in two, e.g. length
			// 8, head 6, size 5 gives tail 3, copying slots 6–7 and then 0–2.
			final int tail = (head + size) & mask;
			if (head < tail) {
				System.arraycopy(buffer, head, data, 0, size);
			} else if (head == 0) {
				System.arraycopy(buffer, 0, data, 0, size);
			} else if (head >= tail) {
				// Calculate the size from the head to end of array.
				final int rightSize = buffer.length - head;
				// Copy the right into the array.
				System.arraycopy(buffer, head, data, 0, rightSize);
				System.arraycopy(buffer, 0, data, rightSize, tail);
			}
		}
		return new String(data);
	}


}
