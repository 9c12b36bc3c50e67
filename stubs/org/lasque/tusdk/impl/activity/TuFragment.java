/* Stand-in for the TuSdk photo-edit SDK's screen base: a plain support Fragment. */
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment {
}
