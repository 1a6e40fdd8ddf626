/*
 * Tests StringUtil: which strings checkPhoneNum accepts as mobile numbers, and how replaceLine
 * strips line breaks and treats null.
 */
package com.obbetor.sxna.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void checkPhoneNum() {
		for (String ok : new String[] { "13812345678", "19900000000", "15012345678" })
			assertTrue(ok, StringUtil.checkPhoneNum(ok));
		// Rejected: null, empty, a 2 in either leading place, ten or twelve digits, separators,
		// prefixes and letters.
		for (String bad : new String[] { null, "", "12812345678", "23812345678", "1381234567", "138123456789",
				"138 1234 5678", "138-1234-5678", "+8613812345678", "0595-2345678", "1381234567a" })
			assertFalse(bad, StringUtil.checkPhoneNum(bad));
	}

	@Test
	public void replaceLineRemovesLineBreaks() {
		assertEquals("a bc d", StringUtil.replaceLine("a b\r\nc\n d\r"));
		assertEquals("", StringUtil.replaceLine(null));
	}
}
