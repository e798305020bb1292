/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public class GPSDKGamePayment {
	public android.app.Activity mCurrentActivity;
	public String mSerialNumber;
	public String mItemName;
	public String mPaymentDes;
	public int mItemPrice;
	public int mItemOrigPrice;
	public String mItemId;
	public int mItemCount;
	public String mReserved;
	public String mPlayerId;
	public String mPlayerNickName;
	public String mServerId;
	public String mServerName;
}
