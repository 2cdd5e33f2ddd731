/*
 * Checks CharRingBuffer, a fixed-capacity char ring, through its public operations: capacity
 * rounding, overwriting when full, reads across the wrap and startsWith, which compares the
 * trailing characters.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharRingBufferTest {

	/**
	 * Appends text in order, so text longer than the capacity leaves only its last characters.
	 */
	private static CharRingBuffer of(int capacity, String text) {
		CharRingBuffer b = new CharRingBuffer(capacity);
		for (char c : text.toCharArray()) {
			b.addLast(c);
		}
		return b;
	}

	@Test
	public void capacityIsRoundedUpToAPowerOfTwoOfAtLeastFour() {
		// On an empty buffer, remaining equals the capacity: 1 and 3 round up to 4, 5 rounds up to
		// 8, and 8 stays 8.
		assertEquals(4, new CharRingBuffer(1).remaining());
		assertEquals(4, new CharRingBuffer(3).remaining());
		assertEquals(8, new CharRingBuffer(5).remaining());
		assertEquals(8, new CharRingBuffer(8).remaining());
	}

	@Test
	public void addLastOnAFullBufferDropsTheOldestAndWraps() {
		// Six characters into four slots: a and b are dropped.
		CharRingBuffer b = of(4, "abcdef");
		assertEquals("cdef", b.toString());
		assertEquals('c', b.peekFirst());
		assertEquals('f', b.peekLast());
		assertEquals(0, b.remaining());
	}

	@Test
	public void addFirstOnAFullBufferOverwritesTheLast() {
		CharRingBuffer b = of(4, "abcd");
		// The buffer is full, so z becomes the head and d, the last character, is lost.
		b.addFirst('z');
		assertEquals("zabc", b.toString());
	}

	@Test
	public void removeFirstTakesTheHeadAndToStringReadsAcrossTheWrap() {
		// After six removals only g is left, and the three adds run past the end of the eight-slot
		// array.
		CharRingBuffer b = of(8, "abcdefg");
		for (int i = 0; i < 6; i++) {
			b.removeFirst();
		}
		b.addLast('h');
		b.addLast('i');
		b.addLast('j');
		assertEquals("ghij", b.toString());
		assertEquals('g', b.removeFirst());
		assertEquals("hij", b.toString());
	}

	@Test(expected = java.util.NoSuchElementException.class)
	public void removeFirstOnAnEmptyBufferThrows() {
		new CharRingBuffer(4).removeFirst();
	}

	@Test
	public void startsWithComparesTheTailEnd() {
		// Capacity 4 keeps "<tag". The match is against the end, so "tag" and "<tag" match, ""
		// always matches, and the longer "y<tag" does not.
		CharRingBuffer b = of(4, "xy<tag");
		assertTrue(b.startsWith("tag"));
		assertTrue(b.startsWith("<tag".toCharArray()));
		assertTrue(b.startsWith(""));
		assertFalse(b.startsWith("<ta"));
		assertFalse(b.startsWith("y<tag"));
		// Peeking an empty buffer returns char 0 instead of throwing.
		assertEquals(0, new CharRingBuffer(4).peekFirst());
		assertEquals(0, new CharRingBuffer(4).peekLast());
	}
}
