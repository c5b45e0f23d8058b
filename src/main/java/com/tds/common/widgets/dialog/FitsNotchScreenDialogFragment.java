package com.tds.common.widgets.dialog;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog fragment that sizes its window when it starts; subclasses choose the size by overriding
 * {@link #setupDialogSize(int, int)}.
 */
public class FitsNotchScreenDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        setupDialogSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void setupDialogSize(int width, int height) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }
}
