/*
 * Holds one person's name and warning count for a product result and builds the horizontal row
 * shown for that person. getView creates new views on every call. The row shows a green image when
 * warns is 0 and a red one otherwise, with a matching spoken description, followed by the name.
 */
package de.lansabex.beta.classes;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import de.lansabex.beta.R;

import java.io.Serializable;

public class ResultUser implements Serializable {
    private String name;
    private Integer warns;

    public ResultUser(Context con,String name,Integer warns) {
        this.name = name;
        this.warns = warns;
    }
    public String getName() {
        return name;
    }
    public View getView(Context con) {
        // Padding uses the same dp-to-pixel rounding as Result.getDP: at density 2, 4dp becomes 8
        // px and 15dp becomes 30 px.
        Float scale = con.getResources().getDisplayMetrics().density;
        int dpPadding4dp = (int) (4 * scale + 0.5f);
        int dpPadding15dp = (int) (15 * scale + 0.5f);
        int dpPadding20dp = (int) (20 * scale + 0.5f);
        LinearLayout layout = new LinearLayout(con);
        TableLayout.LayoutParams layout_parm = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation (LinearLayout.HORIZONTAL);
        layout.setPadding(dpPadding20dp,dpPadding4dp,dpPadding20dp,dpPadding4dp);
        layout.setLayoutParams(layout_parm);
        ImageView img = new ImageView(con);
        // The image and the text both have width 0, with weights 80 and 13, so the row's spare
        // width is split 80:13, about 86% to the image. TableLayout.LayoutParams extends
        // LinearLayout.LayoutParams, so the weights apply inside this LinearLayout.
        TableLayout.LayoutParams img_parm = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        img_parm.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        img_parm.weight =80.0f;
        img.setLayoutParams(img_parm);
        img.setAdjustViewBounds(true);
        // Any nonzero count, including a negative one, shows the red result.
        if (warns==0) {
            img.setImageResource(R.drawable.result_gruen);
            img.setContentDescription(con.getString(R.string.talkback_positiv_result));
        } else {
            img.setImageResource(R.drawable.result_rot);
            img.setContentDescription(con.getString(R.string.talkback_negativ_result));
        }
        layout.addView(img);
        TextView tv = new TextView(con);
        TableLayout.LayoutParams tv_parm = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_parm.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        tv_parm.weight =13.0f;
        tv.setPadding(dpPadding20dp,dpPadding15dp,dpPadding20dp,dpPadding15dp);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv.setLayoutParams(tv_parm);
        tv.setText(this.name);
        layout.addView(tv);
        return layout;
    }
}
