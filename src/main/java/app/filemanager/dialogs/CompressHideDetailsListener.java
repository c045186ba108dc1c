/*
 * Collapses a details panel: it hides the panel and the clicked view itself, then shows the expand
 * button so the section can be opened again.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Hides the panel and the clicked view, and shows the expand button.
 */
public final class CompressHideDetailsListener implements View.OnClickListener
{
	public final LinearLayout panel;
	public final ImageButton expandButton;

	public CompressHideDetailsListener(LinearLayout panel, ImageButton expandButton)
	{
		this.panel = panel;
		this.expandButton = expandButton;
	}
	
	@Override
	public final void onClick(View view)
	{
		panel.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		expandButton.setVisibility(View.VISIBLE);
	}
}
