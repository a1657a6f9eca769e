/*
 * Signs a user in with an email-style user name and a password, and shows a themed login form with
 * clear buttons, a show/hide password toggle and links to the sign-up and forgot-password flows.
 * onCreateView inflates and themes the views and then calls initView, which wires the click
 * listeners and hands off to initInputView and initLoginAndSignUp. Text watchers on both fields
 * call updateLoginBtn, which swaps the login button background only when the shared loginBtnEnable
 * flag changes. Tapping the button checks the trimmed inputs and then calls
 * ParseUser.logInInBackground. The result is reported through static LoginActivity calls and
 * toasts.
 */
package com.alvero.hcbase.ui.fragment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvero.hcbase.R;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.LoginActivity;
import com.alvero.hcbase.widget.MojiToolbar;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

public class LoginFragment extends BaseCompatFragment {

    private static final String TAG = "LoginFragment";

    /**
     * Whether the password is shown as plain text; the eye icon flips it, and onCreateView resets
     * it to false for each new view.
     */
    private boolean visiblePassword = false;

    /**
     * Caches which login button background was last applied, so updateLoginBtn only swaps
     * drawables on a change; onCreateView resets it so the cache starts from the freshly inflated
     * button.
     */
    private boolean loginBtnEnable = false;

    private View signUpView;

    EditText passwordView;

    private TextView loginTitleView;

    private EditText userNameView;

    private View loginBtn;

    private TextView forgetPasswordView;

    private ImageView userNameClearView;

    private ImageView passwordClearView;

    private ImageView passwordVisibleView;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * The user name is stored under the same argument key that initInputView reads to prefill the
     * user name field.
     */
    public static LoginFragment newInstance(String userName) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.alvero.hcbase.USERNAME", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment instance can outlive its view, so both flags are reset here to match the
        // new layout instead of the previous one.
        visiblePassword = false;
        loginBtnEnable = false;
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        MojiToolbar toolbar = view.findViewById(R.id.toolbar);

        initDefaultToolBar(toolbar);

        view.setBackground(UiHelper.getInstance().getCurrentTheme().getBackground());

        //登录标题
        loginTitleView = view.findViewById(R.id.loginTitle);
        //注册
        signUpView = view.findViewById(R.id.subTitle);

        //用户名输入框
        userNameView = view.findViewById(R.id.userNameView);

        //密码输入框
        passwordView = view.findViewById(R.id.passwordView);

        //登录按钮
        loginBtn = view.findViewById(R.id.loginBtn);

        //忘记密码
        forgetPasswordView = view.findViewById(R.id.forgetPasswordView);
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //用户名清空按钮
        userNameClearView = view.findViewById(R.id.userNameClearView);

        //密码清空按钮
        passwordClearView = view.findViewById(R.id.passwordClearView);

        //密码显示/隐藏
        passwordVisibleView = view.findViewById(R.id.passwordVisibleView);

        loginTitleView.setTextColor(UiHelper.getInstance().getCurrentTheme().getTextColor()); //标题 字体颜色
        userNameView.setTextColor(UiHelper.getInstance().getCurrentTheme().getTextColor()); //邮箱 字体颜色
        passwordView.setTextColor(UiHelper.getInstance().getCurrentTheme().getTextColor()); //密码 字体颜色
        userNameView.setBackground(UiHelper.getInstance().getCurrentTheme().getInputBackground()); //邮箱 输入框背景图片
        passwordView.setBackground(UiHelper.getInstance().getCurrentTheme().getInputBackground()); // 密码 输入框背景图片

        initView();

        // The listener is kept in keyboardListener so onDestroyView can remove the same instance
        // from the observer.
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                // A large gap between the root view height and the visible window frame is taken
                // to mean the soft keyboard is open; e.g. a root of 2000 px and a frame from 0 to
                // 1200 gives 800 px.
                int keypadHeight = screenHeight - (rect.bottom - rect.top);
                // Pixel value that dpToPx returns for 200 dp; the title is hidden only when the
                // gap is strictly greater, which frees vertical space for the form while typing.
                int keyboardThreshold = BaseCompatFragment.dpToPx(container.getContext(), 200.0F);
                if (keypadHeight > keyboardThreshold) {
                    loginTitleView.setVisibility(View.GONE);
                } else {
                    loginTitleView.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // The window's observer outlives this view; the listener added in onCreateView goes with it.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the button background with whatever text the fields hold when the fragment
        // comes back to the foreground.
        updateLoginBtn();
    }

    private void initView() {

        userNameView.setSelection(0);

        LoginFragment fragment = this;
        passwordVisibleView.setOnClickListener(v -> {
            fragment.visiblePassword = !fragment.visiblePassword;
            if (fragment.visiblePassword) {
                fragment.passwordVisibleView.setImageResource(R.drawable.ic_login_input_show);

                // HideReturnsTransformationMethod displays the characters as typed, while
                // PasswordTransformationMethod in the other branch masks them again.
                fragment.passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                fragment.passwordVisibleView.setImageResource(R.drawable.ic_login_input_hidden);
                fragment.passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        forgetPasswordView.setOnClickListener(view -> {
            // The current trimmed user name, and for sign-up also the password, is passed on so
            // the next screen can start with what was typed.
            LoginActivity.startForgetPassword(fragment.getCurrentUserName());
        });

        signUpView.setOnClickListener(view -> {
            LoginActivity.startSignUp(fragment.getCurrentUserName(), fragment.getCurrentPassword());
        });

        //清空用户名输入
        userNameClearView.setOnClickListener(view -> fragment.userNameView.getText().clear()
        );

        //清空密码输入
        passwordClearView.setOnClickListener(view -> fragment.passwordView.getText().clear()
        );

        // Must run after the views are looked up in onCreateView, because both methods attach
        // listeners to those fields.
        initInputView();

        initLoginAndSignUp();
    }

    private void initInputView() {
        userNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes through updateUserNameClearView, which refreshes the login
                // button before toggling the clear icon.
                if (s != null && s.length() > 0){
                    updateUserNameClearView(true);
                }
                else{
                    updateUserNameClearView(false);
                }
            }
        });

        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0){
                    updatePasswordClearView(true);
                }
                else{
                    updatePasswordClearView(false);
                }
            }
        });

        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // These four IME actions on the password field all submit the form through the
                // login button's click listener, so validation stays in one place; returning true
                // consumes the action, and any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE) {

                    loginBtn.performClick();
                    return true;
                }
                return false;
            }
        });

        // Set before the prefill below, so the arguments' user name lands in a field already
        // configured for email text.
        userNameView.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        String userName = "";
        Bundle bundle = getArguments();
        if (bundle != null){
            // getString may give null, which the TextUtils.isEmpty check below treats like an
            // empty string.
            userName = bundle.getString("com.alvero.hcbase.USERNAME");
        }

        if (!TextUtils.isEmpty(userName)) {
            // Setting the text fires the watcher above, so a prefilled name also shows its clear
            // icon and re-evaluates the login button.
            userNameView.setText(userName);
        }
    }

    private String getCurrentUserName() {
        return userNameView.getText().toString().trim();
    }

    private String getCurrentPassword() {
        // The password is trimmed as well, so leading and trailing spaces are never sent to
        // logInInBackground.
        return passwordView.getText().toString().trim();
    }

    private void initLoginAndSignUp() {

        LoginFragment fragment = this;

        loginBtn.setOnClickListener(view -> {

            // The click is handled even while the button shows its disabled background, so the
            // inputs are validated again here; the user name is checked first and only one toast
            // is shown per tap.
            String userName = fragment.getCurrentUserName();
            String password = fragment.getCurrentPassword();

            if (userName.length() <= 0) {
                fragment.showToast(R.string.login_page_login_no_email_toast);
                return;
            }

            if (password.length() <= 0) {
                fragment.showToast(R.string.login_page_login_no_password_toast);
                return;
            }

            LoginActivity.postShowProgress();

            ParseUser.logInInBackground(userName, password, new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    // If the activity is gone by the time the callback runs, nothing is touched,
                    // not even the progress indicator.
                    if (fragment.isActivityDestroyed()){
                        return;
                    }
                    LoginActivity.postHideProgress();
                    if (user != null) {
                        LoginActivity.postLoginSuccess();
                    } else {
                        // A null user with a null exception only reports the failure, with no
                        // toast.
                        LoginActivity.postLoginFailed();
                        if (e != null) { // 登录失败
                            // OBJECT_NOT_FOUND is treated as bad credentials; the password is
                            // selected and focused so the next keystrokes replace it.
                            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) { // 密码错误
                                fragment.showToast(R.string.login_page_login_invalid_credentials_toast);
                                fragment.passwordView.selectAll();
                                fragment.passwordView.requestFocus();
                            } else {
                                fragment.showToast(R.string.login_page_login_failed_unknown_toast);
                            }
                        }
                    }
                }
            });
        });

    }

    private void updateUserNameClearView(boolean clearViewVisible){

        // Called before the early returns below, so the button state is refreshed on every edit
        // even when the icon does not change.
        updateLoginBtn();

        if (clearViewVisible){
            if(userNameClearView.getVisibility() == View.VISIBLE){
                return;
            }
            userNameClearView.setVisibility(View.VISIBLE);
        }
        else{
            if(userNameClearView.getVisibility() == View.GONE){
                return;
            }
            userNameClearView.setVisibility(View.GONE);
        }
    }

    private void updatePasswordClearView(boolean clearViewVisible){

        updateLoginBtn();

        if (clearViewVisible){
            if(passwordClearView.getVisibility() == View.VISIBLE){
                return;
            }
            // The show/hide icon appears and disappears together with the password clear icon, so
            // it is only offered when there is text to reveal.
            passwordClearView.setVisibility(View.VISIBLE);
            passwordVisibleView.setVisibility(View.VISIBLE);
        }
        else{
            if(passwordClearView.getVisibility() == View.GONE){
                return;
            }
            passwordClearView.setVisibility(View.GONE);
            passwordVisibleView.setVisibility(View.GONE);
        }
    }

    private void updateLoginBtn(){
        String userName = getCurrentUserName();
        String password = getCurrentPassword();

        //当用户名和密码都有输入的时候,显示enable状态的 登录/注册 按钮
        //否则显示 disable状态的 登录/注册 按钮
        if(userName.length() > 0 && password.length() > 0){
            // Example: with both fields non-empty and the flag false, the enable drawable is set
            // and the flag becomes true; later keystrokes return here without touching the
            // background.
            if(loginBtnEnable)return;

            loginBtn.setBackgroundResource(R.drawable.btn_login_step_next_enable);
            loginBtnEnable = true;
        }
        else{
            if(!loginBtnEnable)return;

            loginBtn.setBackgroundResource(R.drawable.btn_login_step_next_disable);
            loginBtnEnable = false;
        }
    }
}
