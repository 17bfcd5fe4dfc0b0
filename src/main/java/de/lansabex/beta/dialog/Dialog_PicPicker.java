/*
 * Shows a list of PicPicker items through AdapterPicPicker, passes the value of the tapped item to
 * OnPicPickerSelectedItem and then closes. The same vals list backs both the adapter and the
 * lookup in onItemClick, so a row position indexes straight into it.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.adapter.AdapterPicPicker;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.classes.PicPicker;
import de.lansabex.beta.interfaces.OnPicPickerSelectedItem;

import java.util.List;

public class Dialog_PicPicker extends MyDialog implements AdapterView.OnItemClickListener{
    private OnPicPickerSelectedItem callback;
    private List<PicPicker> vals;

    private ListView listView_picker;
    private TextView tv_title;


    public Dialog_PicPicker(Context con, String title, List<PicPicker> vals, OnPicPickerSelectedItem callback){
        super(con, title);

        this.con = con;
        this.callback = callback;
        this.vals = vals;

        view = View.inflate(this.con,R.layout.dialog_picker, null);

        listView_picker = (ListView)view.findViewById(R.id.listView_picker);
        listView_picker.setAdapter(new AdapterPicPicker(this.con, R.layout.picture_list_item, vals));
        listView_picker.setOnItemClickListener(this);

        setView(view);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a null callback a tap does nothing and the dialog stays open.
        if(callback != null){
            callback.onPicPickerSelectedItem(vals.get(position).getVal());
            this.dismiss();
        }
    }
}
