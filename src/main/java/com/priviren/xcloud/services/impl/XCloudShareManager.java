/*
 * Fetches the devices that other accounts share with the user and groups them by the sharing
 * account's name. getShareAccountList calls ConnectionUtil.shareGetDevListToMe, rebuilds the
 * static shareAccountHashMap from the reply, puts the map's values as a list on the result and
 * keeps that result in preXCloudShareResult. getShareAccount then answers from that kept result
 * and map without a new request, so it relies on getShareAccountList having run first.
 * refreshShareAccount does both steps in that order. The map and the last result are static and
 * shared by all callers.
 */
package com.priviren.xcloud.services.impl;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.ShareAccount;
import com.priviren.xcloud.domain.ShareDev;
import com.priviren.xcloud.domain.XCloudShareResult;
import com.priviren.xcloud.domain.dtconnection.XCloudShareGetDevListToMeResponse;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.XCloudShareErrorType;
import com.priviren.xcloud.type.XCloudShareType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XCloudShareManager implements BaseService {

    private static XCloudShareManager instance;

    /**
     * Last result built by getShareAccountList; getShareAccount writes into and returns this same
     * object.
     */
    private static XCloudShareResult preXCloudShareResult;
    
    /**
     * Keyed by the sharing account's user name and rebuilt from scratch on every list fetch.
     */
    private static final HashMap<String, ShareAccount> shareAccountHashMap = new HashMap<String, ShareAccount>();

    private XCloudShareManager() {

    }

    public static synchronized XCloudShareManager getInstance() {
        if (null == instance) {
            instance = new XCloudShareManager();
        }
        return instance;
    }
    
    /**
     * 获取晒友列表
     * @param shareEvidence userAccount或者shareAccount
     */
    public synchronized XCloudShareResult getShareAccountList(XCloudShareType xCloudShareType,final String shareEvidence) {
        
        final XCloudShareGetDevListToMeResponse xCloudShareGetDevListToMeResponse = ConnectionUtil
                .shareGetDevListToMe(xCloudShareType, shareEvidence);

        // 刷新列表
        XCloudShareResult xCloudShareResult = refreshShareAccountList(xCloudShareGetDevListToMeResponse);

        // 取出晒友列表
        List<ShareAccount> shareAccountList =  getShareAccountFromMap();

        // The list is taken from the map, so its order follows HashMap iteration, not the order of
        // the reply.
        xCloudShareResult.setShareAccountList(shareAccountList);
        preXCloudShareResult = xCloudShareResult;
        return xCloudShareResult;
    }

    /**
     * 刷新分享列表
     */
    private XCloudShareResult refreshShareAccountList(final XCloudShareGetDevListToMeResponse xCloudShareGetDevListToMeResponse) {
        XCloudShareResult xCloudShareResult = new XCloudShareResult();
        int errorCode = xCloudShareGetDevListToMeResponse.getErrorCode();
        XCloudShareErrorType xCloudShareErrorType = XCloudShareErrorType.getXCloudShareErrorTypeByCode(errorCode);
        
        xCloudShareResult.setxCloudShareErrorType(xCloudShareErrorType);
        xCloudShareResult.setSuccess(xCloudShareGetDevListToMeResponse.isSuccess());

        // Cleared even when the request fails, so after a failed fetch the map and the returned
        // list are empty.
        shareAccountHashMap.clear();

        // 请求是否成功
        if (xCloudShareGetDevListToMeResponse.isSuccess()) {
            List<ShareDev> shareDevList = xCloudShareGetDevListToMeResponse.getShareDevList();

            // Devices of one account merge into one entry: two devices from account "a", one
            // online and one offline, give one ShareAccount with hasOnline true and a device list
            // holding only the online device.
            for (ShareDev shareDev : shareDevList) {
                boolean isOnline = shareDev.isOnline();
                String account = shareDev.getShareSrcUserName();
                ShareAccount shareAccount;

                if (!shareAccountHashMap.containsKey(account)) {
                    shareAccount = new ShareAccount();
                    shareAccount.setShareDevList(new ArrayList<ShareDev>());
                    shareAccountHashMap.put(account, shareAccount);
                } else {
                    shareAccount = shareAccountHashMap.get(account);
                }
                
                shareAccount.setShareUserAccount(account);
                // 在线值的规则是，在线一条就代表在线
                if (isOnline) {
                    shareAccount.setHasOnline(true);
                    shareAccount.getShareDevList().add(shareDev);
                }
            }
        }

        return xCloudShareResult;
    }

    private synchronized List<ShareAccount> getShareAccountFromMap() {
        List<ShareAccount> shareAccountList = new ArrayList<ShareAccount>();

        for (ShareAccount shareAccount : shareAccountHashMap.values()) {
            shareAccountList.add(shareAccount);
        }

        return shareAccountList;
    }

    public synchronized XCloudShareResult getShareAccount(String shareAccount) {
        // Looks up the map filled by the last list fetch; an account not present gives a null
        // refresh account.
        preXCloudShareResult.setRefreshShareAccount(shareAccountHashMap.get(shareAccount));
        return preXCloudShareResult;
    }

    /**
     * @param xCloudShareType 类型
     * @param userAccount 主账号
     * @param shareAccount 刷新 的账号
     */
    public synchronized XCloudShareResult refreshShareAccount(XCloudShareType xCloudShareType,String userAccount, String shareAccount) {
        // userAccount serves as the share evidence, and this call replaces both the map and
        // preXCloudShareResult before the lookup.
        getShareAccountList(xCloudShareType,userAccount);
        return getShareAccount(shareAccount);
    }
}
