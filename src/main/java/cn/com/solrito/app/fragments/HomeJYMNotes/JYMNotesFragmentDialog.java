/*
 * Shows a non-cancelable notice dialog listing the strings passed as the JYM_NOTES argument in a
 * RecyclerView. onAttach captures an inflater for the rows, and onCreate sets the theme and turns
 * off cancelling. onCreateView then sizes the window, loads the notes and attaches the inner
 * adapter, which reads the fragment's notes field. Only the close icon and the OK button end the
 * dialog.
 */
package cn.com.solrito.app.fragments.HomeJYMNotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.LoginActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.common.manager.WrapContentLinearLayoutManager;
import cn.com.solrito.common.util.ScreenUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Centered dialog, 85% of the screen wide, listing the strings from JYM_NOTES. OK runs dismiss() and
 * then opens LoginActivity.
 */
public class JYMNotesFragmentDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Captured in onAttach for the adapter to inflate its rows.
     */
    private LayoutInflater inflater;
    private ImageView closeImage;
    private RecyclerView notesList;
    /**
     * Starts empty, so without arguments the adapter shows no rows.
     */
    private ArrayList<String> notes = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The width is 85% of the screen, cast to int: for example, 1080px × 0.85 = 918px. The
        // height wraps the content.
        getDialog().getWindow().setLayout((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and the back key are both disabled on the dialog, so only the two
        // buttons close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Uses the method's inflater parameter, which shadows the field captured in onAttach.
        View view = inflater.inflate(R.layout.jym_notest_layout, container);
        closeImage = (ImageView) view.findViewById(R.id.close_image);
        notesList = (RecyclerView) view.findViewById(R.id.RecyclerView);
        notesList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        if(getArguments() != null) {
            // The argument list replaces the empty default, and the adapter reads whichever list
            // the field holds at that moment.
            notes = getArguments().getStringArrayList("JYM_NOTES");
        }
        view.findViewById(R.id.ok).setOnClickListener(this);
        closeImage.setOnClickListener(this);
        notesList.setAdapter(new NotesAdapter());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies this fragment-level flag to the dialog as well, which keeps back
        // presses from closing it.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style01);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(v.getId() == R.id.close_image) {
            dismiss();
        } else if (v.getId() == R.id.ok) {
            dismiss();
            // Started from the hosting activity after dismiss(), so getActivity() must still be attached
            // at that point.
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }
    }

    /**
     * A non-static inner class, so it can read notes and inflater from the enclosing fragment.
     */
    public class NotesAdapter extends RecyclerView.Adapter<NoteViewHolder> {

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Rows are inflated with attachToRoot false, so RecyclerView adds them to the parent
            // itself.
            View view = inflater.inflate(R.layout.jym_notice_item, parent, false);
            return new NoteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NoteViewHolder viewHolder, int i) {
            viewHolder.contentText.setText(notes.get(i));
        }

        @Override
        public int getItemCount() {
            // The row count follows the size of the current notes list.
            return notes.size();
        }
    }

    /**
     * Keeps a reference to the content TextView so binding a row does not repeat findViewById.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        public NoteViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
