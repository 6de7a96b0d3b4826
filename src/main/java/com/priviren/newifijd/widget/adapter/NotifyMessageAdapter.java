/*
 * Turns a list of router notification models into rows for a list view and keeps that list up to
 * date. Each row gets a colored ball, a title built from a string resource for its message type,
 * and, for unfamiliar-device and connected-count messages, action buttons that call back into the
 * home fragment or start a blacklist thread. The public add, insert, clear and remove methods only
 * change the list inside a runnable passed to ThreadUtils.runOnUIThread with the adapter's
 * handler, then call notifyDataSetChanged. getView and the button handlers read and change that
 * same list.
 */
package com.priviren.newifijd.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.constant.CommonType.DeviceType;
import com.priviren.newifijd.constant.CommonType.NotifyMessageType;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.domain.NotifyMessageModel;
import com.priviren.newifijd.widget.fragment.MainFragmentHome;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetMacAddressFilterResponse;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.ThreadUtils;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NotifyMessageAdapter extends BaseAdapter {

	
	/**
	 * Backing list that the adapter creates and owns; newest entries are inserted at index 0,
	 * while the map-based update appends its sorted group at the end.
	 */
	private List<NotifyMessageModel> _messageNotifyLst = null;
	
	private Context _context = null;
	private LayoutInflater _layoutInflater = null;
	private Handler _handler = null;
	private MainFragmentHome _mainFragmentHome;


	public NotifyMessageAdapter(Context context,MainFragmentHome mainFramgmenthome) {
		_context = context;
		_mainFragmentHome=mainFramgmenthome;
		_layoutInflater = LayoutInflater.from(context);
		_messageNotifyLst = new ArrayList<NotifyMessageModel>();
		// The no-argument Handler binds to the looper of the thread running the constructor, so
		// the adapter should be built on the UI thread.
		_handler = new Handler();
	}

	@Override
	public int getCount() {
		return _messageNotifyLst == null ? 0 : _messageNotifyLst.size();
	}

	@Override
	public NotifyMessageModel getItem(int position) {

		return _messageNotifyLst == null ? null : _messageNotifyLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View masContent;
	private View lineLayout;
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Reads the list directly, so position must be valid against the list as it stands when
		// the view asks for the row.
		final NotifyMessageModel notifyMsgModel = _messageNotifyLst.get(position);
		ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on every call, and its holder is stored as the view's tag.
		View view = _layoutInflater.inflate(R.layout.home_massage_item_layout, null);
		masContent = view.findViewById(R.id.msg_content);
		lineLayout = view.findViewById(R.id.lineLayout);
		viewHolder.topLine = (View)view.findViewById(R.id.view_1);
		viewHolder.bottomLine = (View)view.findViewById(R.id.view_2);
		viewHolder.imgBall = (ImageView)view.findViewById(R.id.msgTypeBall);
		viewHolder.horLine = (TextView)view.findViewById(R.id.tv_hor_line);
		viewHolder.btnShowAll = (ImageButton)view.findViewById(R.id.smartBtnOne);
		viewHolder.btnJoinBlackLst = (ImageButton)view.findViewById(R.id.smartBtnTwo);
		viewHolder.tvMsgTime = (TextView)view.findViewById(R.id.time);
		viewHolder.tvMsgTitle = (TextView)view.findViewById(R.id.title);
		view.setTag(viewHolder);
		
		try{
			if(notifyMsgModel != null){
				viewHolder.bottomLine.setVisibility(View.VISIBLE);
				viewHolder.horLine.setVisibility(View.VISIBLE);
				viewHolder.topLine.setVisibility(View.VISIBLE);
				// Only the last row hides its horizontal separator; for example, with 3 items,
				// position 2 hides it.
				if(position == _messageNotifyLst.size()-1){
					viewHolder.horLine.setVisibility(View.INVISIBLE);
				}
				String title = "";
				// Buttons are cleared and hidden first, so only the message types below that set
				// them show them.
				viewHolder.btnShowAll.setOnClickListener(null);
				viewHolder.btnJoinBlackLst.setOnClickListener(null);
				viewHolder.btnShowAll.setVisibility(View.GONE);
				viewHolder.btnJoinBlackLst.setVisibility(View.GONE);
				viewHolder.btnJoinBlackLst.setEnabled(true);
				switch (notifyMsgModel.get_notifyType()) {
				case DOWNLOAD_COMPLATED:
					title = String.format(_context.getResources().getString(R.string.notify_msg_download),notifyMsgModel.getMsgTitle());
					viewHolder.imgBall.setImageResource(R.drawable.green_ball);
					break;
				case TF_CARD_DEVICE:
					viewHolder.imgBall.setImageResource(R.drawable.orange_ball);
					// TF card titles use the resource string as it is, with no formatting
					// argument.
					switch (notifyMsgModel.getTfCardState()) {
					case Damaged:
						title = _context.getResources().getString(R.string.notify_msg_tfCard_Damaged);
						break;
					case Insert:
						title = _context.getResources().getString(R.string.notify_msg_tfCard_insert);
						break;
					case PullOut:
						title = _context.getResources().getString(R.string.notify_msg_tfCard_pullOut);
						break;
					case ReadOnly:
						title = _context.getResources().getString(R.string.notify_msg_tfCard_readonly);
						break;
					case SpaceIsFull:
						title = _context.getResources().getString(R.string.notify_msg_tfCard_spacefull);
						break;
					case SpaceIsFullAndIsReadOnly:
						title = _context.getResources().getString(R.string.notify_msg_tfCard_spacefullAndROlny);
						break;
					}
					break;
				case EXTEND_STORAGE_DEVICE_STATE:
					viewHolder.imgBall.setImageResource(R.drawable.gray_ball);
					switch (notifyMsgModel.getTfCardState()) {
					case Damaged:
						title = _context.getResources().getString(R.string.notify_msg_extend_dev_damaged);
						break;
					case Insert:
						title = _context.getResources().getString(R.string.notify_msg_extend_dev_insert);
						break;
					case PullOut:
						title = _context.getResources().getString(R.string.notify_msg_extend_dev_pullout);
						break;
					case ReadOnly:
						title = _context.getResources().getString(R.string.notify_msg_extend_dev_readonly);
						break;
					case SpaceIsFull:
						title = _context.getResources().getString(R.string.notify_msg_extend_dev_spacefull);
						break;
					case SpaceIsFullAndIsReadOnly:
						title = _context.getResources().getString(R.string.notify_msg_extend_dev_spacefullAndROlny);
						break;
					}
					// External storage titles are formatted with the device name after the state
					// picks the template; if no case matches, the empty title stays empty.
					title = String.format(title, notifyMsgModel.getName());
					break;
				case UNFAMILIAR_DEVICE:
					viewHolder.imgBall.setImageResource(R.drawable.pink_ball);
					title = String.format(_context.getResources().getString(R.string.notify_msg_unfamiliar_dev_count),notifyMsgModel.getName());
					viewHolder.btnShowAll.setVisibility(View.VISIBLE);
					viewHolder.btnJoinBlackLst.setVisibility(View.VISIBLE);
					viewHolder.btnShowAll.setBackgroundResource(R.drawable.check_all_device_btn);
					viewHolder.btnJoinBlackLst.setBackgroundResource(R.drawable.disable_device_btn);
					//点击显示所有的陌生设备
					viewHolder.btnShowAll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// A negative build date skips the action, and the notification then
							// stays in the list.
							if(notifyMsgModel.getBuildDate()>=0){
								_mainFragmentHome.ShowUnfamilierDeviceList(notifyMsgModel.getBuildDate());
								//移除陌生设备提醒
								_messageNotifyLst.remove(notifyMsgModel);
								updateUI();
							}
						}
					});
					//将所有的陌生设备拉入黑名单
					viewHolder.btnJoinBlackLst.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							List<NotifyMessageModel> unfamiledList = null;
							if(notifyMsgModel.get_notifyType()==NotifyMessageType.UNFAMILIAR_DEVICE){
								unfamiledList = notifyMsgModel.getDeviceLst();
								// Clearing the model's device list and removing the notification
								// before the thread starts means the list is handed to the thread
								// only once.
								notifyMsgModel.setDeviceLst(null);
								_messageNotifyLst.remove(notifyMsgModel);
								updateUI();
							}
							if(unfamiledList != null && unfamiledList.size()>0){
								// Disables the button only when there is work to do, so an empty
								// or missing device list just dismisses the notification.
								arg0.setEnabled(false);
								new JoinBlackList(unfamiledList).start();
							}
						}
					});
					break;
				case CONNECTED_DEVICE_Count:
					viewHolder.imgBall.setImageResource(R.drawable.green_ball);
					title = String.format(_context.getResources().getString(R.string.notify_msg_connected_dev_count),notifyMsgModel.getConnectedDevCount());
					viewHolder.btnShowAll.setVisibility(View.VISIBLE);
					viewHolder.btnShowAll.setBackgroundResource(R.drawable.check_all_device_btn);
					viewHolder.btnShowAll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(_mainFragmentHome!=null){
								_mainFragmentHome.NavCurrentConnectedDevActivity();
							}
						}
					});
					break;
				}
				viewHolder.tvMsgTitle.setText(title);
				viewHolder.tvMsgTime.setText(notifyMsgModel.getTime());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return view;
	}
	
	/** 将陌生设备拉入黑名单 **/
	public class JoinBlackList extends Thread{
		/**
		 * Unfamiliar devices whose MAC addresses are submitted to the router's MAC filter.
		 */
		private List<NotifyMessageModel> devMacList=null;
		public JoinBlackList(List<NotifyMessageModel> devList){
			this.devMacList = devList;
		}
		/**
		 * Runs off the UI thread because each filter call is a network request to the router. Only
		 * wireless devices are filtered, and the phone's own MAC is skipped with a
		 * case-insensitive compare, so the app's device is never rejected. A toast reports success
		 * or failure for each device in turn.
		 */
		public void run(){
			if(devMacList!=null && devMacList.size()>0){
				RouterUbusManager ubusRouterManager = RouterUbusManager.getInstance();
				String localDeviceMac = SystemUtil.getDeviceMac(":", _context);
				for(NotifyMessageModel item : devMacList){
					if(item.getDeviceType() == DeviceType.WIRELESS_DEV){
						String devMac = item.getMac();
						if(!devMac.equalsIgnoreCase(localDeviceMac)){
							// Uses the global router session id and asks for the MAC to be
							// rejected.
							RouterUbusSetMacAddressFilterResponse response = ubusRouterManager.routerXcloudUbusSetMacAddressFilter(NewWifiJdConstant.ROUTER_SESSIONID, devMac, "reject", "1");
							if(response.isSetMacAddressSuccess()){
								String successTips=_context.getString(R.string.cur_device_disable_success,item.getName());
								XToast.showToast(successTips, Toast.LENGTH_SHORT);
							}else{
								String failedTips=_context.getString(R.string.cur_device_disable_failed, item.getName());
								XToast.showToast(failedTips, Toast.LENGTH_SHORT);
							}
						}
					}
				}
			}
		}
	}
	//每一项Item模板
	public class ViewHolder{
		View topLine;
		View bottomLine;
		TextView horLine;
		ImageView imgBall;
		TextView tvMsgTitle;
		TextView tvMsgTime;
		ImageButton btnShowAll;
		ImageButton btnJoinBlackLst;
	}
	
	//更新数据并更新UI界面
	public void updateUI(){
		// Posts notifyDataSetChanged through the handler, so the click handlers and background
		// callers can ask for a refresh.
		ThreadUtils.runOnUIThread(_handler, new Runnable(){
			@Override
			public void run() {
					notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Adds only entries newer than everything already in the list.
	 */
	public void addDataAndUpdateUI(final List<NotifyMessageModel> dataList){
		ThreadUtils.runOnUIThread(_handler, new Runnable(){
			@Override
			public void run() {
				if(dataList != null){
					boolean isDuplication = false;
					// Walks dataList from its last element to its first and inserts each at the
					// front. It stops at the first candidate whose build date is not above some
					// existing entry's date. For example, with the list holding date 10 and
					// dataList [15, 12], 12 goes in first, then 15, giving [15, 12, 10]. With
					// dataList [5, 12], 12 goes in and then 5 stops the loop.
					for (int i = dataList.size()-1 ; i >= 0 ; i--) {
						for(int j = 0;j<_messageNotifyLst.size();j++){
							if(_messageNotifyLst.get(j).getBuildDate() >= dataList.get(i).getBuildDate()){
								isDuplication = true;
								break;
							}
						}
						if(isDuplication){
							break;
						}else{
							_messageNotifyLst.add(0, dataList.get(i));
						}
					}
					notifyDataSetChanged();
				}
			}
		});
	}
	
	
	
	
	/**
	 * Keeps at most one notification of each of the four summary types.
	 */
	public void addDataAndUpdateUI(final Map<NotifyMessageType, NotifyMessageModel> notifyMsg){
		ThreadUtils.runOnUIThread(_handler, new Runnable(){
			@Override
			public void run() {
				try{
					if(notifyMsg != null && _messageNotifyLst!=null){
						NotifyMessageModel tfCard = notifyMsg.get(NotifyMessageType.TF_CARD_DEVICE);
						NotifyMessageModel extenddev = notifyMsg.get(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE);
						NotifyMessageModel unfamiliarDev = notifyMsg.get(NotifyMessageType.UNFAMILIAR_DEVICE);
						NotifyMessageModel connDevCount = notifyMsg.get(NotifyMessageType.CONNECTED_DEVICE_Count);
						
						// For each type, the map's entry wins; when the map lacks one, the first
						// existing entry of that type is kept. That first entry is always taken
						// out of the list, and the break matters because removal shifts indices.
						// Only one entry per type is removed, so earlier duplicates beyond the
						// first stay.
						for(int i =0; i < _messageNotifyLst.size();i++){//陌生设备							
							NotifyMessageModel item = _messageNotifyLst.get(i);
							if(item.get_notifyType() != NotifyMessageType.UNFAMILIAR_DEVICE){
								continue;
							}
							if(unfamiliarDev == null){
								unfamiliarDev = item;
							}
							_messageNotifyLst.remove(item);
							break;
						}
						for(int i =0; i < _messageNotifyLst.size();i++){//tf卡							
							NotifyMessageModel item = _messageNotifyLst.get(i);
							if(item.get_notifyType() != NotifyMessageType.TF_CARD_DEVICE){
								continue;
							}
							if(tfCard == null){
								tfCard = item;
							}
							_messageNotifyLst.remove(item);
							break;
						}
						for(int i =0; i< _messageNotifyLst.size();i++){//扩展设备							
							NotifyMessageModel item = _messageNotifyLst.get(i);
							if(item.get_notifyType() != NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE){
								continue;
							}
							if(extenddev == null){
								extenddev = item;
							}
							_messageNotifyLst.remove(item);
							break;
						}
						for(int i =0; i < _messageNotifyLst.size();i++){							
							NotifyMessageModel item = _messageNotifyLst.get(i);
							if(item.get_notifyType() != NotifyMessageType.CONNECTED_DEVICE_Count){
								continue;
							}
							if(connDevCount == null){
								connDevCount = item;
							}
							_messageNotifyLst.remove(item);
							break;
						}
						List<NotifyMessageModel> tempList = new ArrayList<NotifyMessageModel>();
						if(unfamiliarDev != null){
							tempList.add(unfamiliarDev);
						}
						if(extenddev != null){
							tempList.add(extenddev);
						}
						if(tfCard != null){
							tempList.add(tfCard);
						}
						// A connected-device message with a count of zero or less is dropped,
						// which also removes any old count row.
						if(connDevCount != null && connDevCount.getConnectedDevCount()>0){
							tempList.add(connDevCount);
						}
						// Sorted by NotifyMessageModel's natural ordering and then appended after
						// the remaining entries, so these summary rows follow any messages added
						// elsewhere.
						Collections.sort(tempList); 
						_messageNotifyLst.addAll(tempList);
						
 						notifyDataSetChanged();
					}
				}catch(Exception ex){
					// Any failure is only logged, and by then earlier removals may already have
					// happened without a refresh.
					XLog.d("添加通知消息异常:"+ex.getMessage());
				}
			}
		});
	}
	
	
	
	
	
	
	
	/**
	 * Puts the item at the top with no duplicate or date check, unlike the list-based add.
	 */
	public void InsertSigleItem(final NotifyMessageModel item){
		ThreadUtils.runOnUIThread(_handler, new Runnable(){
			@Override
			public void run() {
				if(item!=null && _messageNotifyLst != null){
					_messageNotifyLst.add(0, item);
					notifyDataSetChanged();
				}
			}
		});
	}
	
	public void clearDataAndUpdateUI(){
		ThreadUtils.runOnUIThread(_handler, new Runnable(){
			@Override
			public void run() {
				// Skips the refresh when the list is already empty.
				if(_messageNotifyLst!=null && _messageNotifyLst.size()>0){
					_messageNotifyLst.clear();
					notifyDataSetChanged();
				}
			}
		});
	}
	
	
	/**
	 * The index is applied when the runnable runs, not when Remove is called, so it refers to the
	 * list as it is then.
	 */
	public void Remove(final int position){
		ThreadUtils.runOnUIThread(_handler, new Runnable(){
			@Override
			public void run() {
				if(_messageNotifyLst!=null && _messageNotifyLst.size()>0){
					try{
						XLog.d("JD_MESSAGE","移除数据项下标："+position+"  TotalCount:"+_messageNotifyLst.size());
						// An out-of-range index throws here; it is caught and logged, and the list
						// is left unchanged.
						_messageNotifyLst.remove(position);
						notifyDataSetChanged();
					}catch(Exception ex){
						XLog.d("JD_MESSAGE","移除数据项："+ex.getMessage());
					}
				}
			}
		});
	}
	

}
