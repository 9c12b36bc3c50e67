/*
 * Checks that a saved impression tag is found only for the same ordered pair of user ids and the
 * same tag text. Swapping the ids, changing the second id or changing the tag all miss.
 */
package com.oblania.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpressionInfoUtilsTest {

	@Test
	public void anImpressionIsKeptForItsOwnPairOfUsersOnly() {
		ImpressionInfoUtils.saveImpressionTag(1, 2, "阳光");
		assertTrue(ImpressionInfoUtils.impressionTagIsExists(1, 2, "阳光"));
		assertFalse(ImpressionInfoUtils.impressionTagIsExists(2, 1, "阳光"));
		assertFalse(ImpressionInfoUtils.impressionTagIsExists(1, 3, "阳光"));
		assertFalse(ImpressionInfoUtils.impressionTagIsExists(1, 2, "成熟"));
	}
}
