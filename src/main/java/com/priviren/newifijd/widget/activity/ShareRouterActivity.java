/*
 * Shows a router list that, once an entry is tapped, gives way to a device-status list with a
 * share button and a one-tap guide overlay. The share button opens a phone-number dialog. Both
 * adapters are built over the same routerList instance, which testCode fills with ten new Device
 * objects during initViews before the router list's adapter is attached. onItemClick switches
 * which views are visible. onClick handles the share button, which builds and shows the dialog,
 * and the overlay, which hides itself.
 */
package com.priviren.newifijd.widget.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.adapter.ShareRouterAdStatusAdpter;
import com.priviren.newifijd.widget.adapter.ShareRouterAdapter;
import com.priviren.newifijd.widget.expand.NWAlertDialog;
import com.priviren.xcloud.domain.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>Title: 蹭网</p>
 * <p>Description: 蹭网界面</p>
 */
public class ShareRouterActivity extends BaseNewWiFiJDActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	//===================================成员变量================================================
	/* Adapter */
	private ShareRouterAdapter shareRouterAdapter;
	/* Adapter */
	private ShareRouterAdStatusAdpter shareRouterStatusAdapter;
	
	
	/*返回按钮*/
	private ImageView goneGoBackBtn;
	/*蹭网按钮*/
	private ImageView shareRouterBtn;
	/*路由器列表*/
	private ListView shareRouterListView;
	/*设备状态列表*/
	private ListView shareRouterStatusListView;
	/*操作引导界面*/
	private View operationGuideView;
	
	/*手机号输入框*/
	private NWAlertDialog dialog;
	
	/*路由器list*/
	private List<Device> routerList = new ArrayList<Device>();
	
	/*是否显示蹭网的操作引导界面*/
	private boolean isShowOperationGuide = true;
	
    //===================================初始化方法==============================================
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before anything else so that the findViewById calls in initViews can
		// resolve this screen's views.
		setContentView(R.layout.main_share_router_activity);
		super.onCreate(savedInstanceState);
		
		initViews();
	}
	
	private void initViews() {
		topGoBackText.setText(R.string.shareTitle);
		
		//路由器列表
		shareRouterListView = (ListView) findViewById(R.id.shareRouterListView);
		shareRouterListView.setOnItemClickListener(this);
		// The adapter receives routerList while it is still empty; testCode adds to that same list
		// before setAdapter is called.
		shareRouterAdapter = new ShareRouterAdapter(getApplicationContext(), routerList);
		
		testCode();
		//添加adapter
		shareRouterListView.setAdapter(shareRouterAdapter);
		
		//设备状态列表
		shareRouterStatusListView = (ListView) findViewById(R.id.shareRouterStatusListView);
		shareRouterStatusAdapter = new ShareRouterAdStatusAdpter(getApplicationContext(), routerList);
		shareRouterStatusListView.setAdapter(shareRouterStatusAdapter);
		
		//返回按钮
		goneGoBackBtn = (ImageView) findViewById(R.id.goneGoBackBtn);
		
		//蹭网按钮
		shareRouterBtn = (ImageView) findViewById(R.id.shareRouterBtn);
		shareRouterBtn.setOnClickListener(this);
		
		//操作引导界面
		operationGuideView = (View) findViewById(R.id.operationGuideLayout);
		operationGuideView.setOnClickListener(this);
	}
	
	private void testCode() {
		Device device0 = new Device();
		Device device1 = new Device();
		Device device2 = new Device();
		Device device3 = new Device();
		Device device4 = new Device();
		Device device5 = new Device();
		Device device6 = new Device();
		Device device7 = new Device();
		Device device8 = new Device();
		Device device9 = new Device();

		routerList.add(device0);
		routerList.add(device1);
		routerList.add(device2);
		routerList.add(device3);
		routerList.add(device4);
		routerList.add(device5);
		routerList.add(device6);
		routerList.add(device7);
		routerList.add(device8);
		routerList.add(device9);
	}
    //===================================系统回调事件==============================================
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only taps on shareRouterListView are handled. The status list gets no item listener in
		// initViews, so any other id falls through to default.
		switch (parent.getId()) {
			//底部路由器列表点击
			case R.id.shareRouterListView:{	
				shareRouterListView.setVisibility(View.GONE);
				shareRouterStatusListView.setVisibility(View.VISIBLE);
				
				goneGoBackBtn.setVisibility(View.GONE);
				shareRouterBtn.setVisibility(View.VISIBLE);
				// Nothing in this class sets isShowOperationGuide to false, so the guide appears
				// on every router tap until the guide itself is tapped away.
				if (isShowOperationGuide) {
					operationGuideView.setVisibility(View.VISIBLE);
				}
			}
			break;
	
			default:break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//蹭网按钮
		case R.id.shareRouterBtn:{	
				//inflate dialog的布局
				RelativeLayout dallogRela=(RelativeLayout)LayoutInflater.from(this)
						.inflate(R.layout.share_router_input_phoneno_dialog, null);
				EditText shareRouterPhoneNOEdt = (EditText) dallogRela.findViewById(R.id.shareRouterPhoneNOEdt);
				TextView shareRouterCancle = (TextView)dallogRela.findViewById(R.id.shareRouterCancle);
				//取消按钮点击事件
				shareRouterCancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the dialog field at click time. The field is assigned further down
						// before the dialog is shown, and the null and isShowing checks make a
						// stray click a no-op.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				
				//确认按钮点击事件
				TextView shareRouterConfirm = (TextView)dallogRela.findViewById(R.id.shareRouterConfirm);
				shareRouterConfirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
				//定义dialog
				NWAlertDialog.Builder builder = new NWAlertDialog.Builder(this);
				builder.setContentView(dallogRela);
				// Each press of the share button builds a fresh dialog and overwrites the field,
				// so the cancel listener always closes the newest one.
				dialog = builder.create();
				// Non-cancelable, so the back key does not close it; the cancel text in the
				// inflated layout is the way out.
				dialog.setCancelable(false);
				if (dialog != null) {
					// The built-in negative and positive buttons are hidden so only the layout's
					// own cancel and confirm texts show.
					dialog.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
				}
				if (dialog != null) {
					dialog.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.GONE);
				}

				dialog.dialogShow(null);
				
			}
			break;
		
		//隐藏操作引导界面
		case R.id.operationGuideLayout: {
			operationGuideView.setVisibility(View.GONE);
		}
		break;
		
		default:
			break;
		}
	}
	
}
