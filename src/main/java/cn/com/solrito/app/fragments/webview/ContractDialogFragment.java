/*
 * Shows a dialog listing contacts passed in under the "items" argument and reports the tapped one
 * back to the host activity. onAttach keeps the activity as the ContactSelectListener,
 * onCreateView reads the list and binds it through ContactAdapter, and onItemClick forwards the
 * chosen ContactItem and closes the dialog. The same list object backs both the adapter and the
 * click handler, so a clicked position indexes straight into it.
 */
package cn.com.solrito.app.fragments.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solrito.app.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private Context context;
    private ArrayList<ContactItem> contacts;
    private ContactSelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, so this runs
        // first in view creation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept so the inner adapter can inflate its rows with the same context.
        context = inflater.getContext();
        View rootView = inflater.inflate(R.layout.contract_fragment, null);
        listView = (ListView) rootView.findViewById(R.id.list);
        // Callers must put an ArrayList of ContactItem under "items". If the list is null,
        // getCount throws once the list view asks for its size.
        contacts = (ArrayList<ContactItem>) getArguments().getSerializable("items");
        listView.setAdapter(new ContactAdapter(contacts));
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ContactSelectListener. Otherwise attaching rethrows
            // ClassCastException with the activity's toString in the message.
            listener = (ContactSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IndexListener");
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the click to the GrowingIO agent before the app handles it.
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Rows follow list order, so the position is the list index. For example, tapping the
        // third row passes contacts.get(2).
        listener.onContactSelected(contacts.get(position));
        dismiss();
    }

    public interface ContactSelectListener {
        void onContactSelected(ContactItem item);
    }

    /**
     * Serializable so that an ArrayList of these can travel in the fragment's argument Bundle.
     */
    public static class ContactItem implements Serializable {
        public String phone;
        public String name;
    }

    class ContactAdapter extends BaseAdapter {

        private ArrayList<ContactItem> contacts;

        public ContactAdapter(ArrayList<ContactItem> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ContactViewHolder viewHolder;
            // A recycled row reuses the holder stored in its tag, which skips repeated
            // findViewById calls. A new row is inflated and tagged once.
            if (convertView == null) {
                viewHolder = new ContactViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.contract_item, null);
                viewHolder.phoneView = (TextView) convertView.findViewById(R.id.phone_number);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.person_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) convertView.getTag();
            }

            viewHolder.phoneView.setText(contacts.get(position).phone);
            // The name is wrapped in parentheses, so "Li" shows as "(Li)" and a null name shows as
            // "(null)".
            viewHolder.nameView.setText("(" + contacts.get(position).name + ")");
            return convertView;
        }
    }

    public static class ContactViewHolder {
        public TextView phoneView;
        public TextView nameView;
    }


}
