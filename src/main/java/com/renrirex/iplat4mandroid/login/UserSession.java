/*
 * Holds the logged-in user's id, name, password, encryption key, vector and token in one
 * process-wide instance that also implements Parcelable. getUserSession() creates that instance
 * lazily. writeToParcel writes the six strings in a fixed order. CREATOR reads them back in the
 * same order, but into the shared instance rather than a new object, so unparcelling overwrites
 * the current session's fields.
 */
package com.renrirex.iplat4mandroid.login;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSession implements Parcelable {
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String userName;

	private String passWord;

	private String encryptKey;

	private String encryptVector;

	private String userTokenId;

	/**
	 * Created on the first call to getUserSession() and then shared by every caller, including
	 * CREATOR.
	 */
	private static UserSession singleInstance;

	private UserSession() {

	}
	
	public static UserSession getUserSession() {
		if (singleInstance == null) {
			singleInstance = new UserSession();
		}
		return singleInstance;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getEncryptVector() {
		return encryptVector;
	}

	public void setEncryptVector(String encryptVector) {
		this.encryptVector = encryptVector;
	}

	public String getUserTokenId() {
		return userTokenId;
	}

	public void setUserTokenId(String userTokenId) {
		this.userTokenId = userTokenId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(passWord);
		dest.writeString(encryptKey);
		dest.writeString(encryptVector);
		dest.writeString(userTokenId);

	}

	public static final Parcelable.Creator<UserSession> CREATOR = new Parcelable.Creator<UserSession>() {
		@Override
		public UserSession createFromParcel(Parcel in) {
			// This returns the singleton, so every unparcelled UserSession is the same object that
			// getUserSession() returns.
			UserSession userSession = UserSession.getUserSession();
			userSession.userId = in.readString();
			userSession.userName = in.readString();
			userSession.passWord = in.readString();
			userSession.encryptKey = in.readString();
			userSession.encryptVector = in.readString();
			userSession.userTokenId = in.readString();
			return userSession;
		}

		@Override
		public UserSession[] newArray(int size) {
			return new UserSession[size];
		}
	};

}
