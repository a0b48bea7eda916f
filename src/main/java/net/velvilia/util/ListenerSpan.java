/*
 * A clickable text span that passes clicks to its listener field. Clicks do nothing while no
 * listener is set.
 */
package net.velvilia.util;

import android.text.style.ClickableSpan;
import android.view.View;

class ListenerSpan extends ClickableSpan {

	View.OnClickListener listener;

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onClick(view);
		}
	}

}
