/*
 * Callbacks for the WeChat login task. The task keeps the access token, nickname, sex and head
 * image URL so they can be passed on in broadcasts. A general response only queues a web-file
 * write. Success stores the login info and uploads phone info. Failure shows an HTTP hint.
 */
package zalvomex;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskLoginWechat;

import galtabex.GaltaBexDic;

class ZalvoMexNew$23 extends SyraRaTaskLoginWechat {
	final ZalvoMexNew service;
	private final String accessToken;
	private final String nickname;
	private final int sex;
	private final String headImgUrl;

	ZalvoMexNew$23(ZalvoMexNew service, String openId, String accessToken, String nickname, int sex, String headImgUrl) {
		super(openId);
		this.service = service;
		this.accessToken = accessToken;
		this.nickname = nickname;
		this.sex = sex;
		this.headImgUrl = headImgUrl;
	}

	@Override
	public void doForGeneral(String content) {
		service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true,getFileContent(content)));
	}

	@Override
	public void doForTrue(String userId, boolean isInit) {
		service.telleLiaNoThread.doTransaction(new ZalvoMexNew$23$1(this, isInit, userId));
		// When isInit is true, only the user broadcast is sent; otherwise the WeChat login
		// broadcast carries the new user id and the profile fields.
		if(isInit){
			service.sendBroadcastUser();
		}else{
			GaltaBexDic.sendBroadcastLoginWechat(service, userId,isInit,accessToken,openId,nickname,sex,headImgUrl);
		}
		service.uploadPhoneInfo();
	}

	@Override
	public void doForFalse() {
		// With no account found, the same broadcast goes out with a null user id and isInit false,
		// so the receiver still gets the WeChat profile.
		GaltaBexDic.sendBroadcastLoginWechat(service, null,false,accessToken,openId,nickname,sex,headImgUrl);
	}

	@Override
	public void doForFail() {
		service.hintHttp("SyraRaTaskLoginWechat Failed", true);
	}
}
