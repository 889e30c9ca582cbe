/*
 * A dialog fragment that shows the proximity-sensor help when showProximityHelp calls it.
 * newInstance stores the number in the argument bundle, so Android restores it when it recreates
 * the fragment. onCreate reads that number back into dialogNum and sets the normal style before
 * any view exists. onCreateView then titles the dialog, inflates its layout and connects the close
 * button to a ProximityHelpClickListener that holds this fragment.
 */
package com.dralefen.passion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DashboardActivity$MyProximityDialogFragment extends SherlockDialogFragment {

    int dialogNum;
    Button closeButton;

    /**
     * Creates the fragment through setArguments rather than a constructor parameter, because the
     * framework re-creates fragments with the no-argument constructor and restores only the
     * argument bundle.
     */
    static DashboardActivity$MyProximityDialogFragment newInstance(int num) {

        DashboardActivity$MyProximityDialogFragment f = new DashboardActivity$MyProximityDialogFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    /**
     * The system calls this to get the DialogFragment's layout, regardless
     * of whether it's being displayed as a dialog or an embedded fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        String message = getResources().getText(R.string.proximity_info_title).toString();
        // Sets the title on the dialog window itself, which exists because showProximityHelp opens
        // this fragment with show().
        getDialog().setTitle(message);

        View v = inflater.inflate(R.layout.fragment_dialogproxinfo , container, false);
        closeButton = (Button) v.findViewById(R.id.dialogproxinfo_close);
        closeButton.setOnClickListener(new ProximityHelpClickListener(this));

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on newInstance having put "num" into the arguments; getArguments() is null for a
        // fragment that was created any other way.
        dialogNum = getArguments().getInt("num");

        // Passing 0 as the theme keeps the default theme for STYLE_NORMAL, so the dialog keeps its
        // title area for the title set in onCreateView.
        setStyle(STYLE_NORMAL , 0);



    }


}
