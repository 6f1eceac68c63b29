/*
 * Dialog fragment that shows one message, taken from its arguments, with a dismiss button; its
 * window size is set each time it starts.
 */
package com.zenmevan.icareclock.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.utils.GeneralUtils;

/**
 * Shows why a status change failed; the message comes from newInstance.
 */
public class ErrorDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    @BindView(R.id.imgError)
    ImageView imgError;
    @BindView(R.id.tvErrorTitle)
    TextView tvErrorTitle;

    /**
     * The message travels in the arguments rather than a field, so it is restored when the
     * framework recreates the fragment with its no-argument constructor.
     */
    public static ErrorDialog newInstance(String message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_error, container, false);
        ButterKnife.bind(this, view);
        // requireArguments() throws if the dialog was built without newInstance.
        tvErrorTitle.setText(requireArguments().getString(ARG_MESSAGE));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing waits for onStart because the dialog's window exists by then.
        GeneralUtils.setDialogDimensions(getActivity(), getDialog(), 0);
    }

    @OnClick(R.id.btnDismiss)
    void dismissPopup() {
        dismiss();
    }
}
