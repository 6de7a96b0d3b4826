package com.priviren.xcloud.domain;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * <p>本地月度多媒体，此类用于本地创建个人相册，包含月份、月份下多媒体总数量以及具体该月份多媒体列表</p>
 *
 */
public class LocalMonthMedia extends Domain{

	/**
	 * One month of local media for the album: the month label, its item count and its files.
	 */
	private static final long serialVersionUID = 1L;
	
	/**日期:(yyyy-MM)**/
    @SuppressLint("SimpleDateFormat") 
    static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    /**月份**/
    private String month;
	/**月份下的图片个数**/
	private int count;
	/**是否选中标识**/
	private boolean isChecked = false;
	/**该月创建的日期**/
	private Date createDate;
	/**该月下的文件列表**/
	private List<LocalFile> localFileList;
	/**是否为上一周标识**/
	private boolean isLastWeek = false;
	
	/**
	 * Year and month are parsed from createDate. Both stay 0 until setCreateDate gets a non-null
	 * date, and setMonth does not change them.
	 */
	private int monthValue;
	private int yearValue;
	
	public int getMonthValue() {
		return monthValue;
	}

	private void setMonthValue(int monthValue) {
		this.monthValue = monthValue;
	}

	public int getYearValue() {
		return yearValue;
	}

	private void setYearValue(int yearValue) {
		this.yearValue = yearValue;
	}

	/**
	 * <p>获取 month</p>
	 * @return month
	 */
	public String getMonth() {
		return month;
	}

	/**
	 * <p>设置 月份</p>
	 * @see #month
	 * @param month
	 */
	public void setMonth(String month) {
		this.month = month;
	}
	
	/**
	 * <p>获取 月份下多媒体总数量</p>
	 * @return count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * <p>设置 月份下多媒体总数量 </p>
	 * @see #count
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * <p>标识该月是否进行了选择</p>
	 * @return isChecked
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * <p>设置是否为选中状态</p>
	 * @see #isChecked
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * <p>获取 本月文件列表</p>
	 * @return localFileList
	 */
	public List<LocalFile> getLocalFileList() {
		return localFileList;
	}

	/**
	 * <p>设置 本月文件列表</p>
	 * @see #localFileList
	 * @param localFileList
	 */
	public void setLocalFileList(List<LocalFile> localFileList) {
		this.localFileList = localFileList;
	}

	/**
	 * <p>获取 该月创建的日期</p>
	 * @return createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * <p>设置 创建日期，同时解析出年份和月份</p>
	 * @see #createDate
	 * @param createDate
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
		if(createDate!=null){
			try {
			    // The pattern yields "yyyy-MM", so the split gives year then month, and parseInt
			    // drops the leading zero, e.g. "07" becomes 7. A null date leaves both values as
			    // they were.
			    String[] outs=sdf.format(createDate).split("-");
				setYearValue(Integer.parseInt(outs[0]));
				setMonthValue(Integer.parseInt(outs[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <p>判断是否为上一周标识</p>
	 * @return isLastWeek
	 */
	public boolean isLastWeek() {
		return isLastWeek;
	}

	/**
	 * <p>设置是否是上一周标识</p>
	 * @see #isLastWeek
	 * @param isLastWeek
	 */
	public void setLastWeek(boolean isLastWeek) {
		this.isLastWeek = isLastWeek;
	}

	/**
	 * <p>实现克隆方法</p>
	 * @see com.priviren.xcloud.domain.Domain#clone()
	 * @return 克隆对象，失败时为null
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Declared to throw but never does: a failed clone is printed and null is returned. The
		// copy is shallow, so localFileList is shared.
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public String toString() {
		return "LocalMonthMedia [month=" + month + ", count=" + count
				+ ", createDate=" + createDate + ", localFileList="
				+ localFileList + "]";
	}
	
	
}
