/*
 * Checks that Static drops and rebuilds PaddingEntry's shared instance, by one id and then over
 * all ids, leaving the registry size unchanged.
 */
package app.deflate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

import app.classfile.PaddingEntry;

public class StaticTest {
	@Test
	public void rebuildsAndDropsStaticState() throws Exception {
		PaddingEntry first = PaddingEntry.INSTANCE;
		assertNotNull(first);
		Static registry = new Static();
		registry.clears(5);
		assertNull(PaddingEntry.INSTANCE);
		registry.cinitclones(5);
		assertNotNull(PaddingEntry.INSTANCE);
		// assertNotSame proves cinitclones built a new instance rather than restoring the one held
		// in first.
		assertNotSame(first, PaddingEntry.INSTANCE);

		// lib.Stack's walks go over every registered id and register nothing new.
		java.lang.reflect.Field ids = Static.class.getDeclaredField("staticvector");
		// get(null) works only on a static field; setAccessible lets the test read it whatever its
		// access.
		ids.setAccessible(true);
		int registered = ((Vector) ids.get(null)).size();
		registry.clears();
		assertNull(PaddingEntry.INSTANCE);
		registry.cinitclones();
		assertNotNull(PaddingEntry.INSTANCE);
		assertEquals(registered, ((Vector) ids.get(null)).size());
	}
}
