/* Stand-in for the Facebook SDK's LoginButton: a plain button whose tap signs the stand-in person in. */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandInOseba;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
	private FacebookCallback<LoginResult> callback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Facebook");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					LoginManager.getInstance().logIn(StandInOseba.jePovezava(getContext()), callback);
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
	}

	/**
	 * The callback manager is ignored here, unlike the SDK, which routes the login result through
	 * it.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}
}
