/*
 * Shows an invite red-packet dialog built from the arguments set in newInstance: a bold date-range
 * line, the rule strings joined into one text block, and an action button whose label depends on a
 * status code. Clicking the button reports that same status to the ActionListener given through
 * setListener, and the caller decides what follows.
 */
package cn.com.solrito.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class InviteRedPacketFragment extends DialogFragment {

  /**
   * Indexed by status minus 1, so status must be 1, 2 or 3. Any other value, including the 0 that
   * getInt returns when the key is missing, throws ArrayIndexOutOfBoundsException in
   * onCreateDialog.
   */
  private static final int statusLabels[] = new int[] {
      R.string.not_enough_to_invest,
      R.string.packet_finish,
      R.string.share_red_packet
  };
  private Context context;
  private ActionListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Kept for inflating the layout and building the AlertDialog in onCreateDialog, which the
    // framework calls after attach.
    this.context = context;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    if (bundle == null) {
      throw new IllegalArgumentException("Invalid parameters.");
    }
    String startDate = bundle.getString("start_date");
    String endDate = bundle.getString("end_date");
    ArrayList<String> rules = bundle.getStringArrayList("rule");
    View layout =
        LayoutInflater.from(context).inflate(
            R.layout.fragment_invite_red_packet, null);
    TextView deadlineLabel = (TextView) layout.findViewById(R.id.deadline_tv);
    deadlineLabel.setTypeface(null, Typeface.BOLD);
    deadlineLabel.setText(getString(R.string.invite_red_packet_deadline,
        startDate, endDate));
    TextView ruleLabel = (TextView) layout.findViewById(R.id.rule_label_tv);
    ruleLabel.setTypeface(null, Typeface.BOLD);
    // Each rule is followed by a blank line, so rules A and B become A, blank line, B, blank line.
    // A null or empty list leaves rule_tv as the layout defines it.
    if (rules != null && !rules.isEmpty()) {
      StringBuilder rule = new StringBuilder();
      for (String s : rules) {
        rule.append(s).append("\n\n");
      }
      TextView ruleTv = (TextView) layout.findViewById(R.id.rule_tv);
      ruleTv.setText(rule);
    }
    final int status = bundle.getInt("status");
    Button button = (Button) layout.findViewById(R.id.action_btn);
    button.setText(statusLabels[status - 1]);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // listener must be set through setListener before the click. It is a plain field, so a
        // recreated dialog has none until it is set again.
        listener.onActionClick(status);
      }
    });
    return new android.support.v7.app.AlertDialog.Builder(context)
        .setView(layout)
        .create();
  }

  /**
   * The keys stored here are the ones onCreateDialog reads back, so the two must stay in step.
   */
  public static InviteRedPacketFragment newInstance(String startDate,
                                                    String endDate,
                                                    ArrayList<String> rules,
                                                    int status) {
    Bundle bundle = new Bundle();
    bundle.putString("start_date", startDate);
    bundle.putString("end_date", endDate);
    bundle.putStringArrayList("rule", rules);
    bundle.putInt("status", status);
    InviteRedPacketFragment fragment = new InviteRedPacketFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  public interface ActionListener {
    void onActionClick(int status);
  }
}
