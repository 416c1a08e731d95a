package org.jalvifen.jpl.tools.qm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The start: exit status of -h, of no option and of a missing parameters file.
 */
public class QuickModTest {

	@Test
	public void exitStatus() {
		assertEquals(0, QuickMod.run(new String[] { "-h" }));
		assertEquals(1, QuickMod.run(new String[0]));
		assertEquals(1, QuickMod.run(new String[] { "-i", "missing.params" }));
	}
}
