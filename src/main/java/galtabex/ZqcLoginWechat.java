/*
 * Dialog owned by ZqcLogin that completes a WeChat login when no account is linked yet.
 * setWechatInfo stores the token and profile from the broadcast and shows the dialog. The OK
 * button then either binds them to an existing login name and password or creates a new account,
 * calling the service through the owner's public zalvoMex field. OK hides itself while a request
 * runs and is shown again by setWechatInfo or setNetError.
 */
package galtabex;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

public class ZqcLoginWechat extends AlertDialog
{
	private TextView	tvClose;
	private RadioButton	rbBindOld;
	private RadioButton	rbCreateNew;
	private LinearLayout	llBindOld;
	private EditText	etLoginName;
	private EditText	etPassword;
	private TextView	tvOk;
	private ZqcLogin	zqcLogin;
	/**
	 * These WeChat values stay null until setWechatInfo runs, and OK sends whatever is stored at
	 * that moment.
	 */
	private String accessToken;
	private String openId;
	private String nickname;
	private int sex;
	private String headImgUrl;

	public ZqcLoginWechat(ZqcLogin zqcLogin)
	{
		super(zqcLogin, THEME_DEVICE_DEFAULT_LIGHT);
		
		this.zqcLogin = zqcLogin;

		// Inflated without a parent; setView at the end of the constructor attaches it to this
		// dialog.
		View view = zqcLogin.getLayoutInflater().inflate(R.layout.zqclogin_wechatlogin, null);
		tvClose = (TextView)view.findViewById(R.id.zqclogin_wechatlogin_tvclose);
		rbBindOld = (RadioButton)view.findViewById(R.id.zqclogin_wechatlogin_rbbindold);
		rbCreateNew = (RadioButton)view.findViewById(R.id.zqclogin_wechatlogin_rbcreatenew);
		llBindOld = (LinearLayout)view.findViewById(R.id.zqclogin_wechatlogin_llbindold);
		etLoginName = (EditText)view.findViewById(R.id.zqclogin_wechatlogin_etloginname);
		etPassword = (EditText)view.findViewById(R.id.zqclogin_wechatlogin_etpassword);
		tvOk = (TextView)view.findViewById(R.id.zqclogin_wechatlogin_tvok);
		
		// 事件区域
		tvClose.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (isShowing())
					dismiss();
			}
		});
		rbBindOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only the bind-existing option shows the login name and password fields.
				if(isChecked)
				{
					llBindOld.setVisibility(View.VISIBLE);
				}
				else
				{
					llBindOld.setVisibility(View.GONE);
				}
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Nothing happens when the service is unbound or when neither option is checked.
				if(ZqcLoginWechat.this.zqcLogin.zalvoMex != null)
				{
					if(rbBindOld.isChecked())
					{
						String loginName = etLoginName.getText().toString();
						String password = etPassword.getText().toString();
						if (loginName.equals("") || password.equals(""))
						{
							Toast.makeText(ZqcLoginWechat.this.zqcLogin, R.string.zqclogin_notcomplete, Toast.LENGTH_SHORT).show();
						}
						else
						{
							tvOk.setVisibility(View.INVISIBLE);
							
							ZqcLoginWechat.this.zqcLogin.zalvoMex.wechatBindOldLoginName(accessToken, openId, nickname, sex, headImgUrl, loginName, password);
						}
					}
					else if(rbCreateNew.isChecked())
					{
						tvOk.setVisibility(View.INVISIBLE);
						
						ZqcLoginWechat.this.zqcLogin.zalvoMex.wechatCreateNewLoginName(accessToken, openId, nickname, sex, headImgUrl);
					}
				}
			}
		});
			
		setView(view);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	public void setWechatInfo(String accessToken, String openId, String nickname, int sex, String headImgUrl)
	{
		this.accessToken = accessToken;
		this.openId = openId;
		this.nickname = nickname;
		this.sex = sex;
		this.headImgUrl = headImgUrl;
		
		tvOk.setVisibility(View.VISIBLE);
		
		// The guard avoids calling show on a dialog that is already visible when a repeat WeChat
		// result arrives.
		if(!isShowing())
			show();
	}
	
	public void setNetError()
	{
		tvOk.setVisibility(View.VISIBLE);
	}
}
