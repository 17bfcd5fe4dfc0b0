/*
 * Bundles one product lookup: name, EAN, the lookup's result code, picture name, ingredient count
 * and the per-user results, with nutrients, labels and the xml flag attached afterwards through
 * setters. getIngredientsAnz gives the count only for some results, and getDrawUser fills a given
 * LinearLayout with one row per ResultUser, separated by gradient lines. The class is
 * Serializable, and the Context arguments are never stored in a field.
 */
package de.lansabex.beta.classes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import de.lansabex.beta.R;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {


    private String product_name;
    private String product_ean;
    private String ean_result;
    private String pic_name;
    private Integer ingredients_anz;
    private List<ResultUser> childs;
    public Nutrients nutrients = null;
    public List<Ingredients> ingredients;
    public List<Label> labels = null;
    public Boolean xml = false;

    public Result(Context con, String product_name, String product_ean, String ean_result, String pic_name,
                  Integer ingredients_anz, List<ResultUser> childs, List<Ingredients> ingredients) {
        this.product_name = product_name;
        this.product_ean = product_ean;
        this.ean_result = ean_result;
        this.pic_name = pic_name;
        this.ingredients_anz = ingredients_anz;
        this.childs = childs;
        this.ingredients = ingredients;
    }

    public void setNutrients(Nutrients nutrients) {
        this.nutrients = nutrients;
    }

    public void setXML(Boolean xml) {
        this.xml = xml;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public String getProductName() {
        return product_name;
    }

    public String getProductEan() {
        return product_ean;
    }

    public String getEAN() {
        return product_ean;
    }

    public String getPicName() {
        return pic_name;
    }

    public String getEANResult() {
        return this.ean_result;
    }

    /**
     * The count is returned as text only when ean_result is "ok" or "warn"; any other result
     * yields "", so callers can display it without checking. ean_result must be non-null, and for
     * those two results ingredients_anz must be too.
     */
    public String getIngredientsAnz() {
        if (ean_result.equals("ok") || ean_result.equals("warn")) {
            return ingredients_anz.toString();
        } else {
            return "";
        }
    }

    /**
     * For three children the layout receives: row, 1dp line, row, 1dp line, row, then one 3dp line
     * with a 3dp top and 20dp bottom margin; an empty list adds nothing.
     */
    public void getDrawUser(Context con, LinearLayout layout_childs) {
        // i counts the rows already added, so a separator goes only between rows and never before
        // the first.
        Integer i = 0;
        for (ResultUser child : childs) {
            if (i > 0) {
                View vw = new View(con);
                TableLayout.LayoutParams vw_parm = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getDP(1, con));
                vw.setLayoutParams(vw_parm);
                vw.setBackgroundResource(R.drawable.xml_line_gradient);
                layout_childs.addView(vw);
            }
            layout_childs.addView(child.getView(con));
            i++;
        }
        if (i > 0) {
            View vw = new View(con);
            TableLayout.LayoutParams vw_parm = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getDP(3, con));
            vw_parm.setMargins(0, getDP(3, con), 0, getDP(20, con));
            vw.setLayoutParams(vw_parm);
            vw.setBackgroundResource(R.drawable.xml_line_gradient);
            layout_childs.addView(vw);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest value: at density 1.5, 3dp gives 3*1.5+0.5 =
     * 5.0, cast to 5 px.
     */
    public int getDP(int anz, Context con) {
        Float scale = con.getResources().getDisplayMetrics().density;
        return ((int) (anz * scale + 0.5f));
    }
}
