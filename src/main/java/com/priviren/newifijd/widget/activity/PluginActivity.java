/*
 * Lists the two router plugins in a ListView and routes a tap by the tapped item's PluginName.
 * initViews builds mBeanList and hands that same list to PluginListAdapter, which binds each
 * ItemBean's name, tip and icon into a recycled row. The item click listener reads the bean at the
 * tapped position to pick the next screen. onResume and onPause report page start and end to the
 * Umeng MobclickAgent in matching pairs.
 */
package com.priviren.newifijd.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PluginActivity extends BaseNewWiFiJDActivity implements View.OnClickListener {
	
	/**
	 * Row model. src is a drawable resource id later passed to ImageView.setImageResource, and id,
	 * not the display name, decides what a tap opens.
	 */
	public class ItemBean {
		/*插件图片*/
		private int src;
		
		private String pluginName;
		/*插件描述信息*/
		private String pluginTip;
		/*ID*/
		private PluginName id;
		
		public ItemBean(PluginName id, String pluginName, String pluginTip, int src) {
			this.id = id;
			this.pluginName = pluginName;
			this.pluginTip = pluginTip;
			this.src = src;
		}
		
		public int getSrc() {
			return src;
		}
		public void setSrc(int src) {
			this.src = src;
		}
		public PluginName getId() {
			return id;
		}

		public void setId(PluginName id) {
			this.id = id;
		}


		public String getPluginName() {
			return pluginName;
		}

		public void setPluginName(String pluginName) {
			this.pluginName = pluginName;
		}

		public String getPluginTip() {
			return pluginTip;
		}

		public void setPluginTip(String pluginTip) {
			this.pluginTip = pluginTip;
		}		
	}
	
	public class PluginListAdapter extends BaseAdapter {
		
		private List<ItemBean> beanList = new ArrayList<ItemBean>();
		private LayoutInflater layoutInflater;
		private Context context;
		
		public PluginListAdapter(List<ItemBean> beanList, Context context) {
			this.beanList = beanList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return beanList.size();
		}

		@Override
		public Object getItem(int position) {
			return beanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so an id only names the same item while the list
			// order stays unchanged.
			return position;
		}

		/**
		 * Reuses convertView when the list supplies one. A new row is inflated once, its three
		 * views are looked up and cached in a ViewHolder stored as the view's tag, and later calls
		 * fetch the holder from the tag instead of searching again. Every call rebinds all three
		 * views, so a recycled row never keeps the previous item's text or icon.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(R.layout.plugin_listitem_layout, null);
				mHolder.title = (TextView) convertView.findViewById(R.id.plugin_title_textview);
				mHolder.message = (TextView) convertView.findViewById(R.id.plugin_message_textview);
				mHolder.logo = (ImageView) convertView.findViewById(R.id.plugin_item_image);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			mHolder.title.setText(beanList.get(position).getPluginName());
			mHolder.message.setText(beanList.get(position).getPluginTip());
			mHolder.logo.setImageResource(beanList.get(position).getSrc());
			return convertView;
		}
		
		private class ViewHolder {
			TextView title;
			TextView message;
			ImageView logo;
		}

	}
	
	private PluginListAdapter mListAdapter;
	private List<ItemBean> mBeanList;
	private ListView mListView;
	
	public enum PluginName {
		XCLOUD, XUNLEI;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout goes in first and initViews runs last, because findViewById in initViews only
		// finds views once the content view is set.
		setContentView(R.layout.main_plugin_activity);
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	private void initViews() {
		topGoBackText.setText(R.string.plugin_title_text);
		
		mBeanList = new ArrayList<PluginActivity.ItemBean>();
		ItemBean XCloud_plugin =  new ItemBean(PluginName.XCLOUD, "小云 Xcloud", "完美支持远程 管理路由器", R.drawable.xcloud_plugin_img);
		ItemBean Xunlei_plugin =  new ItemBean(PluginName.XUNLEI, "迅雷远程 Xunlei", "远程添加任务至路由器，回家既享高清影视", R.drawable.xunlei_plugin_img);
		mBeanList.add(XCloud_plugin);
		mBeanList.add(Xunlei_plugin);
		mListView = (ListView) findViewById(R.id.plugin_listview);
		mListAdapter = new PluginListAdapter(mBeanList, this);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For XUNLEI, the remote screen opens only when global reports both logged in and
				// connected. When not connected a short toast shows, and when connected but not
				// logged in the tap does nothing.
				switch (mBeanList.get(position).getId()) {
				case XCLOUD:
					Intent intent = new Intent(PluginActivity.this, PluginXcloudActivity.class);
					startActivity(intent);
					break;
				case XUNLEI:
					if (global.isLogin() && global.isConnected()) {
						intent = new Intent(PluginActivity.this, XunleiLoginActivity.class);
						startActivity(intent);
					} else if (!global.isConnected()) {
						Toast.makeText(PluginActivity.this, R.string.xunlei_not_unbound_tip_text,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name given here has to match the one passed to onPageEnd in onPause so Umeng
		// can pair the two events.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
