/*
 * Draws one section of the partner progress bar as a filled segment and a remaining segment sized
 * by layout weights, with an index marker and a shadow image. Each setter returns this so that
 * PartnerProgressView can chain setProgress, setShadowImage and setSectionBackground.
 */
package cn.com.solrito.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.solrito.app.R;

public class PartnerSectionProgress extends LinearLayout {

    /**
     * Children of masterLayout in order: index 0 is the filled part and index 1 is the remainder.
     */
    private View[] segments;
    private View indexLayout;
    private ImageView shadowView;

    /**
     * Indexed by section number, so setSectionBackground accepts only 0 to 2.
     */
    private static final int[] SECTION_BACKGROUNDS = new int[]{
            R.drawable.partner_first_section_bg,
            R.drawable.partner_second_section_bg,
            R.drawable.partner_third_section_bg
    };



    public PartnerSectionProgress(Context context, AttributeSet set) {
        super(context, set);
        initViews();
    }

    public PartnerSectionProgress(Context context, AttributeSet set, int flag) {
        super(context, set, flag);
        initViews();
    }

    private void initViews() {
        inflate(getContext(),R.layout.indexl_progress_section_layout,this);
        indexLayout = findViewById(R.id.indexLayout);
        // Hidden until setProgress receives a value strictly between 0 and 100.
        indexLayout.setVisibility(GONE);
        shadowView = (ImageView) findViewById(R.id.shadow_bg);
        LinearLayout masterLayout = (LinearLayout) findViewById(R.id.masterLayout);
        segments = new View[masterLayout.getChildCount()];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = masterLayout.getChildAt(i);
        }
    }

    public PartnerSectionProgress setSectionBackground(int section){
        // Only the filled segment gets the section's background; the remainder keeps the color set
        // by setProgress.
        segments[0].setBackgroundResource(SECTION_BACKGROUNDS[section]);
        return this;
    }

    public PartnerSectionProgress setProgress(float progress){
        // At 100 or more the remainder and the marker are hidden. At 0 or less the filled part is
        // hidden and the remainder is greyed.
        if(progress >=100){
            segments[1].setVisibility(GONE);
            indexLayout.setVisibility(GONE);
        }else if(progress<=0){
            segments[0].setVisibility(GONE);
            segments[1].setBackgroundColor(Color.parseColor("#eeeeee"));
        }else {
            indexLayout.setVisibility(VISIBLE);
            // The weights split the width in proportion to the progress. For example, 30 gives
            // weights 30 and 70, so the filled part takes 30% of the width.
            LayoutParams params1 = new LayoutParams(0,LayoutParams.MATCH_PARENT, progress);
            segments[0].setLayoutParams(params1);
            LayoutParams params2 = new LayoutParams(0,LayoutParams.MATCH_PARENT, 100-progress);
            segments[1].setLayoutParams(params2);
            segments[1].setBackgroundColor(Color.parseColor("#e5e5e5"));
        }
        return this;
    }

    public PartnerSectionProgress setShadowImage(int section,int status){
        int defaultID = R.drawable.ic_partner_shadow_default;
        // A status of 1 selects the section's own shadow and any other value selects the default.
        // A section outside 0 to 2 leaves the image unchanged.
        switch (section){
            case 0:
                int picID0 = status ==1? R.drawable.ic_partner_shadow_0:defaultID;
                shadowView.setImageResource(picID0);
                break;
            case 1:
                int picID1 = status ==1? R.drawable.ic_partner_shadow_1:defaultID;
                shadowView.setImageResource(picID1);
                break;
            case 2:
                int picID2 = status ==1? R.drawable.ic_partner_shadow_2:defaultID;
                shadowView.setImageResource(picID2);
                break;
        }
        return this;
    }

}
