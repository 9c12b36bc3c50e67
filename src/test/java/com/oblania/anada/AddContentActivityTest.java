/*
 * Drives the one-line edit screen the way a nickname edit reaches it. The screen is opened with a
 * title, an edit type and the current text, and the test checks that this text is shown. It then
 * checks that saving is refused with a toast while the text is the reserved name. A trimmed new
 * name is handed back in the result intent, together with the same edit type.
 */
package com.oblania.anada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddContentActivityTest {

	@Test
	public void aNameIsEditedAndHandedBackButNotAsNoName() {
		// The edit type 2 sent here must come back unchanged in the result, as the last assertion
		// checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContentActivity.class)
				.putExtra("title", "昵称").putExtra("editType", 2).putExtra("content", "旧名字");
		AddContentActivity act = Robolectric.buildActivity(AddContentActivity.class, intent).setup().get();
		TextView text = (TextView) act.findViewById(R.id.limitedEditText);
		assertEquals("旧名字", text.getText().toString());
		text.setText("无名");
		// The save button is found inside the top bar by the literal view id 3.
		act.findViewById(R.id.add_content_tbr).findViewById(3).performClick();
		// The refusal is checked without waiting, so it happens on the click itself, and the
		// screen stays open.
		assertEquals("请使用其他昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		// The surrounding spaces are stripped before the name is returned, as the expected result
		// shows.
		text.setText(" 新名字 ");
		act.findViewById(R.id.add_content_tbr).findViewById(3).performClick();
		assertTrue(act.isFinishing());
		assertEquals("新名字", shadowOf(act).getResultIntent().getStringExtra("content"));
		assertEquals(2, shadowOf(act).getResultIntent().getIntExtra("editType", 0));
	}
}
