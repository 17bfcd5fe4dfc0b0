/* Stand-in for the Facebook SDK (stubs/, see README): sign-in is not rebuilt, nobody is ever signed in. */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.model.GraphUser;

import java.util.List;

/** A click signs nobody in: the callback hears that there is no user. */
public class LoginButton extends Button {
	private UserInfoChangedCallback callback;

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onUserInfoFetched(null);
				}
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		this.callback = callback;
	}
}
