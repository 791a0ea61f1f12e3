/*
 * Logs in with a WeChat openId and routes the result by whether the account is already
 * initialised. The access token, nickname, sex and head image URL are kept only to be forwarded in
 * the login-WeChat broadcast. Unlike the password login, the general callback only writes the
 * response file and sends no user broadcast.
 */
package zalvomex;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskLoginWechat;

import model.database.MyDatabaseTransactionTask;

import galtabex.GaltaBexDic;

class LoginWechatTask extends SyraRaTaskLoginWechat {
	final ZalvoMex service;
	
	private final String accessToken,nickname,headImgUrl;
	private final int sex;
	
	LoginWechatTask(ZalvoMex service,String openId,String accessToken,
			String nickname,int sex,String headImgUrl) {
		super(openId);
		this.service=service;
		this.accessToken=accessToken;
		this.nickname=nickname;
		this.sex=sex;
		this.headImgUrl=headImgUrl;
	}
	
	@Override
	public void doForGeneral(String response) {
		service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, 
				true, getFileContent(response)));
	}
	
	@Override
	public void doForTrue(final String userId,final boolean isInit) {
		service.telleLiaTransaction.doTransaction(
			new MyDatabaseTransactionTask() {
			public void doTransaction() {
				// The openId is stored as both the login name and the password.
				service.telleLiaTransaction.setLoginInfo(
						openId, openId, isInit, userId);
				service.telleLiaTransaction.setUserId(userId);
			}
		});
		// An initialised account only gets the user broadcast. Otherwise the login-WeChat
		// broadcast carries the user id together with the token and profile fields, and a false
		// reply sends the same broadcast with a null user id.
		if(isInit) {
			service.sendBroadcastUser();
		}else {
			GaltaBexDic.sendBroadcastLoginWechat(service, 
					userId, isInit, accessToken, openId, nickname, sex, headImgUrl);
		}
		service.uploadPhoneInfo();
	}
	
	@Override
	public void doForFalse() {
		GaltaBexDic.sendBroadcastLoginWechat(service, 
				null, false, accessToken, openId, nickname, sex, headImgUrl);
	}
	
	@Override
	public void doForFail() {
		service.hintHttp("SyraRaTaskLoginWechat Failed", true);
	}
}
