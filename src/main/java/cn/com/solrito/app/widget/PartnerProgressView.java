/*
 * Shows a three-section progress bar made of PartnerSectionProgress children, with a percent label
 * and a cursor. setProgress fills the sections before the active one, empties the sections after
 * it, gives the active one the percent value, and sets each section's shadow image and background
 * by its index. It then moves the cursor after layout so that measured sizes are available.
 */
package cn.com.solrito.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;

public class PartnerProgressView extends LinearLayout {

    private PartnerSectionProgress[] sections;
    private TextView indexText;
    private View cursorView;


    public PartnerProgressView(Context context) {
        super(context);
        initViews();
    }

    public PartnerProgressView(Context context, AttributeSet set) {
        super(context, set);
        initViews();
    }

    public PartnerProgressView(Context context, AttributeSet set, int flag) {
        super(context, set, flag);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.partner_progress_layout, this);
        LinearLayout progress_content = (LinearLayout) findViewById(R.id.progress_content);
        indexText = (TextView) findViewById(R.id.indexText);
        cursorView = findViewById(R.id.cursor);
        sections = new PartnerSectionProgress[3];
        for (int i = 0; i < sections.length; i++) {
            // Takes children 1 to 3, skipping child 0 of progress_content; the layout must have at
            // least four children.
            sections[i] = (PartnerSectionProgress) progress_content.getChildAt(i+1);
        }
    }

    public void setProgress(final int section,final int percent){
        // Sections before the active one get 100 and sections after it get 0. The active section's
        // progress is set below, after this switch.
        switch (section){
            case 0:
                sections[0].setShadowImage(0,0);
                sections[1].setProgress(0).setShadowImage(0,0);
                sections[2].setProgress(0).setShadowImage(2,0);
                break;
            case 1:
                sections[0].setProgress(100).setShadowImage(0,1);
                sections[1].setShadowImage(1,0);
                sections[2].setProgress(0).setShadowImage(0,0);
                break;
            case 2:
               sections[0].setProgress(100).setShadowImage(0,1);
               sections[1].setProgress(100).setShadowImage(1,1);
                sections[2].setShadowImage(1,1);
                break;
        }
        // A section outside 0 to 2 matches no case and then throws here on the array index.
        sections[section].setProgress(percent);
        sections[0].setSectionBackground(0);
        sections[1].setSectionBackground(1);
        sections[2].setSectionBackground(2);

        // Clears the label only when the whole bar is complete, meaning the last section is at
        // 100.
        if(section == 2 && percent == 100){
            indexText.setText("");
        }else{
            indexText.setText(percent+"%");
        }


        // Posted so that getX and the measured widths are read after the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                // Centers the cursor on the filled point, using integer arithmetic for the widths.
                // For example, a section at x 200 with width 100, a cursor 20 wide and percent 40
                // gives 200 - 10 + 40 = 230.
                final float orignalX = sections[section].getX() - cursorView.getMeasuredWidth()/2 + sections[section].getMeasuredWidth()*percent/100;

                cursorView.setX(orignalX);
            }
        });


    }



}
