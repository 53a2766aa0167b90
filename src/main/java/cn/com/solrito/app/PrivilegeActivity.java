/*
 * Shows a member's privileges as a grid of cards beside a cover flow of level avatars, and flips a
 * tapped card into an enlarged back face over a colored overlay. Once the views are found, member
 * info comes from the account cache or a fetch. Then initPrivilegeViews inflates one card per
 * privilege slot, and initCoverFlow builds the avatars, the grid adapter and the listeners. The
 * static privilegeData table, the privileges list and itemViews share one index, because the
 * visible slots always run from 0 upward. Scrolling the cover flow refills privileges in place to
 * preview another level, and the animating flag, raised by both flip animations, stops new flips
 * from starting mid-animation.
 */
package cn.com.solrito.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.adapter.PrivilegeAdapter;
import cn.com.solrito.app.adapter.PrivilegeAvatarAdapter;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.Privilege;
import cn.com.solrito.app.bean.PrivilegeAvatar;
import cn.com.solrito.app.bean.httpResponse.MemberInfo;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.DialogHelper;

import com.dalong.francyconverflow.FancyCoverFlow;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeActivity extends BaseActivity implements
                                                    View.OnClickListener {
    private GridView gridView;
    /**
     * Privileges shown in the grid, always a run of table slots starting at 0, so index i here is
     * also slot i in itemViews and privilegeData; once the adapter exists, this list is cleared
     * and refilled rather than replaced.
     */
    private List<Privilege> privileges;
    // true while a flip animation is running; blocks further clicks
    private boolean animating;
    private FancyCoverFlow coverFlow;
    private FrameLayout flipLayout;
    /**
     * One inflated card per table slot, eight in all, kept even when hidden; during a flip a card
     * is added to flipLayout and is removed again when it flips back.
     */
    private List<View> itemViews = new ArrayList<View>();
    private TextView nicknameText;
    /**
     * Seven avatars, one per level, built in initCoverFlow from table rows 3 and 4.
     */
    public List<PrivilegeAvatar> avatars = new ArrayList<>();
    /**
     * Must be non-null before initPrivilegeViews or initCoverFlow runs, since both read its level
     * without a check.
     */
    private MemberInfo memberInfo;
    private PrivilegeAdapter privilegeAdapter;
    private PrivilegeAvatarAdapter  avatarAdapter;
    /**
     * Display size in pixels; together with the card size it gives the screen centre,
     * ((screenWidth - itemWidth) / 2, (screenHeight - itemHeight) / 2), where a flipped card
     * lands.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Size of one grid card: a quarter of the screen width after 16dp of margins, by 132dp tall;
     * flipItem lays cards out with it, and the flip animators centre the enlarged card with it.
     */
    private float itemWidth;
    private float itemHeight;

    // rows: back descriptions, icons, titles, lit avatars, disabled avatars
    private static final Object[][] privilegeData = { 
        { "", "", "", "", "", "", "", "" },
        { R.mipmap.privilege_400_on, R.mipmap.online_kefu_on,
          R.mipmap.email_on, R.mipmap.birthday_on,  R.mipmap.zixun_on,
          R.mipmap.offer_on, R.mipmap.tixian_on, R.mipmap.zhuanzhi_on },
        { "", "", "", "", "", "", "", "" },
        { R.mipmap.privilege_avatar_on1, R.mipmap.privilege_avatar_on2,
          R.mipmap.privilege_avatar_on3, R.mipmap.privilege_avatar_on4,
          R.mipmap.privilege_avatar_on5,  R.mipmap.privilege_avatar_on6, 
          R.mipmap.privilege_avatar_on7},
        { R.mipmap.privilege_avatar_dis1, R.mipmap.privilege_avatar_dis2,
          R.mipmap.privilege_avatar_dis3, R.mipmap.privilege_avatar_dis4,
          R.mipmap.privilege_avatar_dis5, R.mipmap.privilege_avatar_dis6, 
          R.mipmap.privilege_avatar_dis7} };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_privilege);
        titleBar.setVisibility(View.GONE);
        DisplayMetrics dis = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);
        screenWidth = dis.widthPixels;
        screenHeight = dis.heightPixels;
        itemWidth = (screenWidth - DensityUtils.dpToPx(this, 16)) / 4.0F;
        itemHeight = DensityUtils.dpToPx(this,132);
        
        flipLayout = (FrameLayout) findViewById(R.id.flip_framelayout);
        nicknameText = (TextView)findViewById(R.id.nickname_text);
        findViewById(R.id.privilege_back).setOnClickListener(this);
        findViewById(R.id.issue_image).setOnClickListener(this);
        // The config title list overwrites row 2 and the back-description list overwrites row 0,
        // both from slot 0 up; the table is static, so these values persist into later instances,
        // and slots beyond a list's size keep what they held before.
        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        for(int i=0; i<commonConfig.frontPrivilege.size(); i++){
    		privilegeData[2][i] = commonConfig.frontPrivilege.get(i);
    	}
    	for(int i=0; i<commonConfig.oppositePrivilege.size(); i++){
    		privilegeData[0][i] = commonConfig.oppositePrivilege.get(i);
    	}
        // Runs last because it may call initPrivilegeViews synchronously, which needs nicknameText
        // and the layout set above.
        loadMemberInfo();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    
    private void loadMemberInfo(){
    	memberInfo = AccountManager.getInstance().getMemberInfo();
    	// With nothing cached, a progress dialog covers the fetch; on success the views are built,
    	// and on error the dialog is dismissed and the activity finishes, so the page is never
    	// built without member info.
    	if(memberInfo == null){
    		DialogHelper.showProgressDialog(this);
    		AccountManager.getInstance().fetchMemberInfo(new BaseCallback<MemberInfo>() {
				@Override
				public void onResult(MemberInfo data) {
					memberInfo = data;
					initPrivilegeViews();
					DialogHelper.dismissProgressDialog(PrivilegeActivity.this);
				}

				@Override
				public void onError(String errorMsg) {
					DialogHelper.dismissProgressDialog(PrivilegeActivity.this);
					finish();
				}
			});
    	} else {
    		initPrivilegeViews();
    	}
    }
    
    /**
     * Sets the nickname (empty when null), inflates all eight cards with both faces filled from
     * the table, and picks which cards are visible by level. It ends by calling initCoverFlow,
     * which relies on privileges and itemViews being filled.
     */
    public void initPrivilegeViews(){
        String nickname = memberInfo.nickName;
        nicknameText.setText(nickname==null?"":nickname);
        int memberId = memberInfo.level;
        privileges = new ArrayList<>();
        // the number of available privileges grows with the member level
        for (int i = 0; i < 8 ; i++) {
            Privilege privilege = new Privilege();
            privilege.mipmapOn = (int)privilegeData[1][i];
            privilege.title = (String)privilegeData[2][i];
        	View item = View.inflate(this, R.layout.priviledge_item, null);
        	ImageView back_image = (ImageView) item.findViewById(R.id.back_image);
            back_image.setImageResource((int) privilegeData[1][i]);
            ((TextView) item.findViewById(R.id.back_title)).setText(privilegeData[2][i].toString());
            ((TextView) item.findViewById(R.id.back_describe)).setText(privilegeData[0][i].toString());
            ImageView font_image = (ImageView) item.findViewById(R.id.font_image);
            font_image.setImageResource((int) privilegeData[1][i]);
            ((TextView) item.findViewById(R.id.font_title)).setText(privilegeData[2][i].toString());
        	// Level 3 or below shows slots 0-3, level 4 slots 0-4, level 5 slots 0-5, and levels 6
        	// and 7 all eight; a level of 8 or more matches no branch, so every card is hidden and
        	// privileges stays empty. Example: level 5 makes i = 0..5 visible with six privileges.
        	if(memberId <= 3 && i < 4){
        		privileges.add(privilege);
        		font_image.setImageResource((int) privilegeData[1][i]);
            	back_image.setImageResource((int) privilegeData[1][i]);
                item.setVisibility(View.VISIBLE);
        	}else if(memberId  == 4 && i < 5){
        		privileges.add(privilege);
        		font_image.setImageResource((int) privilegeData[1][i]);
            	back_image.setImageResource((int) privilegeData[1][i]);
                item.setVisibility(View.VISIBLE);
        	}else if(memberId  == 5 && i < 6){
        		privileges.add(privilege);
        		font_image.setImageResource((int) privilegeData[1][i]);
            	back_image.setImageResource((int) privilegeData[1][i]);
                item.setVisibility(View.VISIBLE);
        	}else if(memberId == 6 || memberId == 7){
        		privileges.add(privilege);
        		font_image.setImageResource((int) privilegeData[1][i]);
            	back_image.setImageResource((int) privilegeData[1][i]);
                item.setVisibility(View.VISIBLE);
        	}else{
        		item.setVisibility(View.GONE);
        	}
        	// Every card is stored, hidden or not, so itemViews always has eight entries matching
        	// the table columns.
        	itemViews.add(item);
        }
        initCoverFlow();
    }

    /**
     * Clears isShow on the tapped privilege and notifies the adapter so the grid cell is redrawn.
     * It then adds a full-screen colored overlay to flipLayout and the slot's card after it, so
     * the card draws on top. Both faces are placed over the grid cell and the flip to the back
     * starts; tapping the overlay starts the reverse flip.
     */
    private void flipItem(final int position) {
        privileges.get(position).isShow = false;
        privilegeAdapter.notifyDataSetChanged();

        final View backView = new View(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backView.setBackgroundColor(ContextCompat.getColor(this, R.color.bc52));
        flipLayout.addView(backView, lp);
        flipLayout.addView(itemViews.get(position));
        // Gives both faces the grid card size (the same formula as itemWidth and itemHeight), so
        // the flip starts at the size of the cell it covers.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams((int) ((screenWidth - DensityUtils.dpToPx(this, 16)) / 4.0F), (int)DensityUtils.dpToPx(this, 132));
        final View frontView = itemViews.get(position).findViewById(R.id.linearLayout_front);
        frontView.setLayoutParams(lp2);
        
        // place the card over its grid cell (two rows of four)
        float x = 0 + DensityUtils.dpToPx(this,5);
        float y = DensityUtils.dpToPx(this,230);
        // Example: position 6 is row 1, column 2, giving x = dp(9) + 2 * itemWidth and y = 364dp.
        // Row 1 sits 134dp below row 0, which is one 132dp card plus 2dp, and each column adds 2dp
        // to a 5dp left margin. Positions 8 and up keep the row 0, column 0 defaults.
        if(position < 4){
        	x = 0 + DensityUtils.dpToPx(this,position * 2 + 5) + itemWidth * position;
        	y = DensityUtils.dpToPx(this, 230);
        } else if (position < 8 && position > 3)	{
        	x = 0 + DensityUtils.dpToPx(this, (position-4) * 2 + 5) + itemWidth * (position -4);
        	y = DensityUtils.dpToPx(this, 364);
        }
        frontView.setX(x);
        frontView.setY(y);
        
        // Final copies of the cell position, so the overlay's listener can send the card back to
        // this same cell.
        final float savedX = x;
        final float savedY = y;
        
        final View finalBackView = itemViews.get(position).findViewById(R.id.linearLayout_back);
        finalBackView.setLayoutParams(lp2);
        finalBackView.setX(savedX);
        finalBackView.setY(savedY);
        // The back stays hidden until the front's quarter turn ends.
        finalBackView.setVisibility(View.GONE);

        AnimatorSet animatorSet = createFlipToBackAnimator(frontView, finalBackView, backView, savedX, savedY);
        animatorSet.start();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Taps on the overlay are ignored while any flip runs, so the reverse flip cannot
                // start before the forward flip reaches the centre.
                if (!animating) {
                    AnimatorSet animatorSet = createFlipToFrontAnimator(frontView, finalBackView, backView, itemViews.get(position), position, savedX, savedY);
                    animatorSet.start();
                }
            }
        });
    }

    private void initCoverFlow() {
    	int memberId = memberInfo.level;
    	for(int i = 0; i< privilegeData[3].length; i++){
    		PrivilegeAvatar avatar = new PrivilegeAvatar();
    		avatar.id = i;
    		// Avatar i is lit when i is below the level, and avatar 0 is always lit. Example:
    		// level 3 lights avatars 0, 1 and 2; level 0 lights only avatar 0.
    		if(i == 0 || i<memberId){
    			avatar.isLight = true;
    		}
    		avatar.mipmapOn = (int) privilegeData[3][i];
    		avatar.mipmapDis = (int) privilegeData[4][i];
    		avatars.add(avatar);
    	}
        coverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
        avatarAdapter = new PrivilegeAvatarAdapter(this, avatars);
        coverFlow.setAdapter(avatarAdapter);
        avatarAdapter.notifyDataSetChanged();
        coverFlow.setUnselectedAlpha(0.5f);
        coverFlow.setUnselectedSaturation(0.5f);
        coverFlow.setUnselectedScale(0.3f);
        coverFlow.setSpacing(0);
        coverFlow.setMaxRotation(0);
        coverFlow.setScaleDownGravity(0.5f);
        coverFlow.setActionDistance(Integer.MAX_VALUE);
        // Selects the avatar of the member's own level at index level - 1, with level 0 mapped to
        // the first avatar.
        if(memberId == 0){
        	coverFlow.setSelection(memberId);
        }else{
        	coverFlow.setSelection(memberId - 1);
        }
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						@Instrumented
						public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
							VdsAgent.onItemSelected(this, parent, view, index, id);
							// Avatar ids run 0..6, so the previewed level is 1..7 and always falls
							// into one of the visible branches. Example: id 4 previews level 5,
							// with six cards. New Privilege objects are built while the existing
							// cards are reused, and only their visibility changes.
							int memberId = ((PrivilegeAvatar) (coverFlow
									.getSelectedItem())).id + 1;
							privileges.clear();
							for (int i = 0; i < 8; i++) {
								Privilege privilege = new Privilege();
								privilege.mipmapOn = (int) privilegeData[1][i];
								privilege.title = (String) privilegeData[2][i];
								ImageView font_image = (ImageView) itemViews
										.get(i).findViewById(R.id.font_image);
								ImageView back_image = (ImageView) itemViews
										.get(i).findViewById(R.id.back_image);
								if (memberId <= 3 && i < 4) {
									privileges.add(privilege);
									font_image.setImageResource((int) privilegeData[1][i]);
									back_image.setImageResource((int) privilegeData[1][i]);
									itemViews.get(i).setVisibility(View.VISIBLE);
								} else if (memberId == 4 && i < 5) {
									privileges.add(privilege);
									font_image.setImageResource((int) privilegeData[1][i]);
									back_image.setImageResource((int) privilegeData[1][i]);
									itemViews.get(i).setVisibility(View.VISIBLE);
								} else if (memberId == 5 && i < 6) {
									privileges.add(privilege);
									font_image.setImageResource((int) privilegeData[1][i]);
									back_image.setImageResource((int) privilegeData[1][i]);
									itemViews.get(i).setVisibility(View.VISIBLE);
								} else if (memberId == 6 || memberId == 7) {
									privileges.add(privilege);
									font_image.setImageResource((int) privilegeData[1][i]);
									back_image.setImageResource((int) privilegeData[1][i]);
									itemViews.get(i).setVisibility(View.VISIBLE);
								} else {
									itemViews.get(i).setVisibility(View.GONE);
								}
							}
							privilegeAdapter.notifyDataSetChanged();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
        // The adapter is built over the privileges list that the selection listener clears and
        // refills before calling notifyDataSetChanged.
        privilegeAdapter = new PrivilegeAdapter(this,privileges);
        gridView = (GridView) findViewById(R.id.myGridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                VdsAgent.onItemClick(this, adapterView, view, index, l);
                if (!animating) {
                    // The grid index is used directly as the privileges, itemViews and table
                    // index, which holds because the visible slots always start at 0.
                    flipItem(index);
                }
            }
        });
        gridView.setAdapter(privilegeAdapter);
    }

    /**
     * Every with() call attaches to frontRotation, the anchor passed to play(), including the
     * calls written after before(). So the back face's move and scale and the overlay fade-in run
     * alongside the front's quarter turn while the back is still hidden. Only frontRotation2, the
     * back turning from 90 to 0 degrees, runs afterwards, at the screen centre with 2.3x scale.
     */
    private AnimatorSet createFlipToBackAnimator(final View frontView, final View backView,
                                                      final View backLayoutView, float x, float y) {

        ObjectAnimator frontRotation = ObjectAnimator.ofFloat
                (frontView, "rotationY", 0.0f, -90f).setDuration(250);
        frontRotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The faces swap at the edge-on point (-90 degrees), so the back, starting at 90
                // degrees, completes the half turn.
                frontView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        ObjectAnimator frontRotation2 = ObjectAnimator.ofFloat
                (backView, "rotationY", 90, 0).setDuration(250);

        frontRotation.setInterpolator(new LinearInterpolator());
        frontRotation2.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        // AnimatorSet.setDuration applies to every child animator and replaces the 250ms each was
        // given, so each of the two phases lasts 500ms.
        set.setDuration(500);
        set.play(frontRotation)
                .with(ObjectAnimator.ofFloat(frontView, "x", x, (screenWidth - itemWidth) / 2).setDuration(250))
                .with(ObjectAnimator.ofFloat(frontView, "y", y, (screenHeight - itemHeight) / 2).setDuration(250))
                .with(ObjectAnimator.ofFloat(frontView, "scaleX", 1f, 2.3f).setDuration(250))
                .with(ObjectAnimator.ofFloat(frontView, "scaleY", 1f, 2.3f).setDuration(250))
                .before(frontRotation2)
                .with(ObjectAnimator.ofFloat(backView, "x", x, (screenWidth - itemWidth) / 2).setDuration(250))
                .with(ObjectAnimator.ofFloat(backView, "y", y, (screenHeight - itemHeight) / 2).setDuration(250))
                .with(ObjectAnimator.ofFloat(backView, "scaleX", 1f, 2.3f).setDuration(250))
                .with(ObjectAnimator.ofFloat(backView, "scaleY", 1f, 2.3f).setDuration(250))
                .with(ObjectAnimator.ofFloat(backLayoutView, "alpha", 0f, 1f).setDuration(250));

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Set for the whole set rather than for one animator, so the grid and the overlay
                // stay blocked through both phases.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        return set;
    }

    /**
     * Mirrors the forward flip, anchored on frontRotation2. The back turns from 0 to 90 degrees
     * while both faces shrink from 2.3x and move from the screen centre back to (x, y), and the
     * overlay fades out. Once the faces swap, the front turns from -90 to 0 degrees in its cell.
     */
    private AnimatorSet createFlipToFrontAnimator(final View frontView, final View backView,
                                                        final View backLayoutView,
                                                        final View finalView,
                                                        final int index,
                                                        final float x, final float y) {

        ObjectAnimator frontRotation  = ObjectAnimator.ofFloat
                (frontView, "rotationY", -90, 0).setDuration(250);
        ObjectAnimator frontRotation2 = ObjectAnimator.ofFloat
                (backView, "rotationY", 0, 90).setDuration(250);
        frontRotation2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Swapping here, when the back is edge-on, lets the front finish the turn from -90
                // degrees.
                frontView.setVisibility(View.VISIBLE);
                backView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        frontRotation.setInterpolator(new LinearInterpolator());
        frontRotation2.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.play(frontRotation2)
                .with(ObjectAnimator.ofFloat(backView, "x", (screenWidth - itemWidth) / 2, x).setDuration(250))
                .with(ObjectAnimator.ofFloat(backView, "y", (screenHeight - itemHeight) / 2, y).setDuration(250))
                .with(ObjectAnimator.ofFloat(backView, "scaleX", 2.3f, 1f).setDuration(250))
                .with(ObjectAnimator.ofFloat(backView, "scaleY", 2.3f, 1f).setDuration(250))
                .before(frontRotation)
                .with(ObjectAnimator.ofFloat(frontView, "x", (screenWidth - itemWidth) / 2, x).setDuration(250))
                .with(ObjectAnimator.ofFloat(frontView, "y", (screenHeight - itemHeight) / 2, y).setDuration(250))
                .with(ObjectAnimator.ofFloat(frontView, "scaleX", 2.3f, 1f).setDuration(250))
                .with(ObjectAnimator.ofFloat(frontView, "scaleY", 2.3f, 1f).setDuration(250))
                .with(ObjectAnimator.ofFloat(backLayoutView, "alpha", 1f, 0f).setDuration(250));

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                // The card must leave flipLayout before the same slot can be flipped again,
                // because flipItem adds it back, and a view that already has a parent cannot be
                // added again.
                flipLayout.removeView(finalView);
                flipLayout.removeView(backLayoutView);
                // The check covers privileges having been refilled with fewer entries by a cover
                // flow selection while the card was open.
                if (index >= 0 && index < privileges.size()) {
                    privileges.get(index).isShow = true;
                }
                // Redraws the grid, so the cell hidden by flipItem reflects isShow again.
                privilegeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        return set;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The back button closes the page; the issue image opens StaticImageActivity with an
        // "index" extra of 7.
        switch (view.getId()) {
            case R.id.privilege_back:
                finish();
                break;
            case R.id.issue_image:
            	Intent intent = new Intent(PrivilegeActivity.this,StaticImageActivity.class);
        		intent.putExtra("index", 7);
        		startActivity(intent);
                break;
        }
    }
}
