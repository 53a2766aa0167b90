// Stand-in for the skin manager (cn.feng.skin.manager), which is not published: an attribute of
// a view that follows the skin, named as in a layout ("textColor", "tint") with the colour
// resource it takes. There is one skin, so applying it sets that colour on the view.
package cn.feng.skin.manager.entity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DynamicAttr {

    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }

    public void apply(View view) {
        if ("textColor".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(view.getContext(), refResId));
        } else if ("tint".equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(ContextCompat.getColor(view.getContext(), refResId));
        }
    }
}
