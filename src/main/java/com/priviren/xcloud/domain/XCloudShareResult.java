/*
 * Carries the result of a share-account operation: a success flag that starts as false, an error
 * type, the list of share accounts, and the single account that the call added or changed.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.type.XCloudShareErrorType;

import java.util.List;

public class XCloudShareResult {
    private XCloudShareErrorType xCloudShareErrorType;
    /**
     * Starts false, so a result counts as failed until setSuccess(true) is called.
     */
    private boolean isSuccess = false;
    private List<ShareAccount> shareAccountList;
    private ShareAccount refreshShareAccount;

    public XCloudShareErrorType getxCloudShareErrorType() {
        return xCloudShareErrorType;
    }

    public void setxCloudShareErrorType(XCloudShareErrorType xCloudShareErrorType) {
        this.xCloudShareErrorType = xCloudShareErrorType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<ShareAccount> getShareAccountList() {
        // Returns the stored list itself, so changes made by a caller are visible to every holder
        // of this result.
        return shareAccountList;
    }

    public void setShareAccountList(List<ShareAccount> shareAccountList) {
        this.shareAccountList = shareAccountList;
    }

    /**
     * 获取新增或修改后的ShareAccount
     * @return 新增或修改后的ShareAccount
     */
    public ShareAccount getRefreshShareAccount() {
        return refreshShareAccount;
    }

    /**
     * 设置新增或修改后的ShareAccount
     * @param refreshShareAccount 新增或修改后的ShareAccount
     */
    public void setRefreshShareAccount(ShareAccount refreshShareAccount) {
        this.refreshShareAccount = refreshShareAccount;
    }

    @Override
    public String toString() {
        // refreshShareAccount is not included in this text.
        return "XCloudShareResult{" +
                "xCloudShareErrorType=" + xCloudShareErrorType +
                ", isSuccess=" + isSuccess +
                ", shareAccountList=" + shareAccountList +
                '}';
    }
}
