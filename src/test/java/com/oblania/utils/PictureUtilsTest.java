/*
 * Checks that getImgUrl appends imageView2/mode/w/width/h/height after "?", or after "&" when the
 * URL already has a query. An empty URL stays empty.
 */
package com.oblania.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureUtilsTest {

	@Test
	public void imgUrlAsksTheServerForModeWidthAndHeight() {
		assertEquals("http://cdn.example/a.jpg?imageView2/1/w/100/h/100",
				PictureUtils.getImgUrl("http://cdn.example/a.jpg", 1, 100, 100));
		assertEquals("http://cdn.example/a.jpg?v=2&imageView2/0/w/480/h/320",
				PictureUtils.getImgUrl("http://cdn.example/a.jpg?v=2", 0, 480, 320));
		assertEquals("", PictureUtils.getImgUrl("", 1, 100, 100));
	}
}
