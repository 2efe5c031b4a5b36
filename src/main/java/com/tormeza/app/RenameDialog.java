/*
 * Shows a form for renaming one file, prefilled with its name minus the extension, and on confirm
 * renames it within its own folder with that extension put back. The path arrives in the fragment
 * arguments set by newInstance. After a successful rename it posts an empty result under
 * RESULT_RENAMED to the parent fragment manager, where a listener can reload its list, and then
 * closes. An empty name, a taken name or a failed rename each show a toast and keep the dialog
 * open.
 */
package com.tormeza.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.kevydownda.app.R;

import java.io.File;

/**
 * Renames a file in its folder, keeping its extension, and reports a rename to the activity as the
 * fragment result RESULT_RENAMED.
 */
public class RenameDialog extends DialogFragment {

    public static final String RESULT_RENAMED = "renamed";
    private static final String ARG_PATH = "path";

    public static RenameDialog newInstance(String path) {
        RenameDialog dialog = new RenameDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rename, container, false);
        File file = new File(requireArguments().getString(ARG_PATH));
        String name = file.getName();
        // The extension starts at the last dot: "clip.mp4" gives ".mp4" and the field shows
        // "clip". A name with no dot keeps the whole name in the field and gets nothing appended.
        String extension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        EditText nameField = view.findViewById(R.id.new_name);
        nameField.setText(name.substring(0, name.length() - extension.length()));

        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.rename).setOnClickListener(v -> {
            String newName = nameField.getText().toString().trim();
            File renamed = new File(file.getParentFile(), newName + extension);
            if (newName.isEmpty()) {
                Toast.makeText(getActivity(), "Please type a name.", Toast.LENGTH_SHORT).show();
            } else if (renamed.exists()) {
                Toast.makeText(getActivity(), "A file with that name already exists.", Toast.LENGTH_SHORT).show();
            } else if (!file.renameTo(renamed)) {
                Toast.makeText(getActivity(), "Sorry we can't rename file. try again!", Toast.LENGTH_LONG).show();
            } else {
                getParentFragmentManager().setFragmentResult(RESULT_RENAMED, new Bundle());
                dismiss();
            }
        });
        return view;
    }
}
