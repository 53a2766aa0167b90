/*
 * Shows the current user's invite QR code and lets the user add a friend by typing that friend's
 * invite code. initViews reads the cached auth info. When it is present, the image view is made a
 * square half the screen wide and filled with a QR code built from inviteFor. A tap on the confirm
 * button is debounced and checked for empty input. Otherwise the trimmed code goes to addFriend,
 * which shows a progress dialog, calls FriendManager, and reports the server's result or error
 * message in a toast.
 */
package cn.com.solrito.app.fragments.AddFriendsFragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.FriendManager;
import cn.com.solrito.app.bean.httpResponse.AddFriendByUserIdentifierResponse;
import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.QrCodeUtils;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.view.ClearEditText;

import com.google.zxing.WriterException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InviteFriendsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the invite code the user types; it is cleared only after a successful add.
     */
    private ClearEditText verificationInput;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_friends;
    }

    @Override
    protected void initViews() {
        verificationInput = (ClearEditText) findView(R.id.verification_et);
        findView(R.id.sure_text).setOnClickListener(this);

        // If nothing is cached under this key, the whole QR block is skipped and the image view
        // keeps its layout defaults.
        UserAuthInfoResponse response = (UserAuthInfoResponse) SerializableFileCache.readObject("USER_AUTH_INFO");
        if (response != null) {
            ImageView barCodeImg = (ImageView) findView(R.id.barcode);
            LinearLayout.LayoutParams toothEditTextParams = (LinearLayout.LayoutParams) barCodeImg.getLayoutParams();
            // The same w is used for the view size and the QR size: a 1080-pixel-wide screen gives
            // a 540 by 540 view and code.
            int w = ScreenUtils.getScreenWidth(activity) / 2;
            toothEditTextParams.width = w;
            toothEditTextParams.height = w;
            barCodeImg.setLayoutParams(toothEditTextParams);

            Bitmap qrCode = null;
            // Any exception while encoding is only logged and leaves qrCode null, so the check
            // below keeps the view without a bitmap.
            try {
                qrCode = QrCodeUtils.createQrCode(response.inviteFor,
                        w, getActivity(), Color.WHITE);
            } catch (WriterException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (qrCode != null) {
                barCodeImg.setImageBitmap(qrCode);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void addFriend(String identifier) {
        DialogHelper.showProgressDialog(activity);
        FriendManager.getInstance().addFriendByInviteCode(identifier, new BaseCallback<AddFriendByUserIdentifierResponse>() {
            @Override
            public void onResult(AddFriendByUserIdentifierResponse response) {
                // The request can finish after the user has left this screen, so the dialog, toast
                // and input are touched only while the fragment is still added.
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    DialogHelper.showCenteredToast(activity, response.resultDesc);
                    // Only success clears the input; on error the typed code stays so the user can
                    // retry it.
                    verificationInput.setText("");
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    DialogHelper.showCenteredToast(activity, message);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // When CommonUtils.isDoubleClick reports a repeated tap, the tap is dropped so one press
        // does not send two requests.
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.sure_text:
                // A whitespace-only entry is not empty here, so it reaches addFriend as an empty
                // string after trim.
                if (TextUtils.isEmpty(verificationInput.getText())) {
                    DialogHelper.showCenteredToast(activity, "请输入好友邀请码！");
                } else {
                    addFriend(verificationInput.getText().toString().trim());
                }
                break;
        }
    }
}
