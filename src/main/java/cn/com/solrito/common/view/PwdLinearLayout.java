/*
 * A FrameLayout that inflates a password field and an eye icon into itself. Clicking the icon
 * switches the field between masked and plain text. The two attribute constructors read the "hint"
 * attribute and then call initViews, which inflates the layout, applies the hint and wires the
 * icon's click to onClick. The one-argument constructor calls neither, so editText and eyeIcon are
 * set only when the view is built from attributes or initViews is called. passwordVisible is the
 * only state the toggle keeps.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.solrito.common.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 类描述：密码输入框
 */
public class PwdLinearLayout extends FrameLayout implements View.OnClickListener {
    private final Context context;
    ClearEditText editText;
    ImageView eyeIcon;
    String hint;
    /**
     * This starts as false to match the PasswordTransformationMethod that initViews puts on the
     * field.
     */
    private boolean passwordVisible = false;

    public PwdLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public PwdLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.context = context;
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.PwdLinearLayout);
        hint = typedArray.getString(R.styleable.PwdLinearLayout_hint);
        initViews();
    }

    public PwdLinearLayout(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        this.context = context;
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.PwdLinearLayout);
        hint = typedArray.getString(R.styleable.PwdLinearLayout_hint);
        initViews();
    }

    public void initViews() {
        // With this view passed as root, the layout's children are attached here and v is this
        // view, so the lookups search its own children.
        View v = View.inflate(context, R.layout.editextlinearlayout, this);
        editText = (ClearEditText) v.findViewById(R.id.pwd_edit);
        editText.setHint(hint);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeIcon = (ImageView) v.findViewById(R.id.pwd_isopen);
        eyeIcon.setOnClickListener(this);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // The click is handed to VdsAgent before the toggle runs.
        VdsAgent.onClick(this, v);

        // Each click flips the icon image, the transformation method and the flag together, so the
        // three stay in step. Masked becomes plain text with the open eye, and back again.
        if (passwordVisible) {
            eyeIcon.setImageResource(R.mipmap.eye_close);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
        } else {
            eyeIcon.setImageResource(R.mipmap.eye_open);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = true;
        }
        // The clear icon is hidden after every toggle, whichever state the field ends in.
        editText.setClearIconVisible(false);
        editText.setClearIconVisible(false);
    }
}
