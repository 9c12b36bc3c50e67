/*
 * Round-trips the visibility picker three times from the publish screen. Each pass builds
 * WhoCanSeeActivity from the intent the publish screen started and checks which radio button comes
 * in checked. It then picks an option, confirms via the top bar, and feeds the result back so the
 * label updates.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhoCanSeeActivityTest {

	@Test
	public void eachChoiceGoesBackAsItsValueAndComesInCheckedNextTime() {
		PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		TextView label = (TextView) publish.findViewById(R.id.who_can_see);
		assertEquals("所有人可见", label.getText().toString());
		int[] texts = { R.id.three_text, R.id.two_text, R.id.one_text };
		// Each pass expects the previous pass's choice to come in checked: radiobutton_one first,
		// matching the default label, then three after value "2", then two after value "1".
		int[] buttons = { R.id.radiobutton_one, R.id.radiobutton_three, R.id.radiobutton_two };
		String[] values = { "2", "1", "0" };
		String[] labels = { "仅自己可见", "仅好友可见", "所有人可见" };
		for (int i = 0; i < 3; i++) {
			publish.findViewById(R.id.who_can_see_layout).performClick();
			Intent started = shadowOf(publish).getNextStartedActivity();
			WhoCanSeeActivity who = Robolectric.buildActivity(WhoCanSeeActivity.class, started).setup().get();
			assertTrue(((RadioButton) who.findViewById(buttons[i])).isChecked());
			who.findViewById(texts[i]).performClick();
			// The top bar's child with id 3 is the confirm action that sets the result.
			who.findViewById(R.id.who_can_see_tbr).findViewById(3).performClick();
			assertEquals(values[i], shadowOf(who).getResultIntent().getStringExtra("value"));
			shadowOf(publish).receiveResult(started, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
			assertEquals(labels[i], label.getText().toString());
		}
	}
}
