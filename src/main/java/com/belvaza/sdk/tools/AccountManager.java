/*
 * Keeps the signed-in user in a static field and a newest-first list of recent accounts read
 * lazily from AccountDatabase. getAccounts or refreshLoginTimeByToken must load the list before
 * saveAccount or removeAccount, because those two use the field directly. Each change to the list
 * is written back to the database. removeAccount also clears the stored token in TokenStore when
 * the removed account holds it.
 */
package com.belvaza.sdk.tools;

import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the logged-in user and the recent-login account list. The user is static and kept only in
 * memory. The list is loaded from AccountDatabase on first use, and every change is written back.
 */
public class AccountManager {
    private static AccountManager instance;

    private static UserInfo currentUser;//当前用户的信息
    private List<AccountInfo> accounts;//最近登录的账号集合

    private AccountManager() {
    }

    /**
     * Answers on the calling thread: onSuccess with the static user, or onFailure with
     * CODE_NOT_LOGGED_IN when none is set, as after clearCurrentUser.
     */
    public static void requestCurrentUser(BelvaZaCallBack callBack) {
        UserInfo userInfo = currentUser;
        if (userInfo != null) {
            callBack.onSuccess(userInfo);
        } else {
            callBack.onFailure(ResultCodes.CODE_NOT_LOGGED_IN, "Not logged in");
        }
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 排序，按时间排列
     */
    private void sortAccounts() {
        if (accounts != null && accounts.size() > 1) {
            Collections.sort(accounts, new Comparator<AccountInfo>() {
                @Override
                public int compare(AccountInfo o1, AccountInfo o2) {
                    // Newest first: times 200 and 100 put 200 ahead. Equal times never give 0, so
                    // their relative order is not fixed.
                    return o2.getLastLoginTime() > o1.getLastLoginTime() ? 1 : -1;
                }
            });
        }
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public List<AccountInfo> getAccounts() {
        if (accounts == null) {
            // Loaded once; the same list is returned afterwards, and the other methods change it
            // in place.
            accounts = AccountDatabase.getInstance().queryAccounts();
            sortAccounts();
        }
        return accounts;
    }

    /**
     * 保存账号信息，如果存在则更新
     */
    public void saveAccount(AccountInfo accountInfo) {
        for (AccountInfo account : accounts) {
            // An existing entry keeps its own token and other fields; only its login time, timeout
            // flag and password are refreshed.
            if (account.getAreaCode() == accountInfo.getAreaCode() && account.getPhone().equals(accountInfo.getPhone())) {
                //存在则更新
                account.setLastLoginTime(System.currentTimeMillis());
                account.setTimeout(false);
                account.setPassword(accountInfo.getPassword());
                sortAccounts();
                AccountDatabase.getInstance().saveAccounts(accounts);
                return;
            }
        }
        //不存在，添加到第一个
        accounts.add(0, accountInfo);
        // A new entry goes to index 0 without sorting; with three already saved, adding a fourth
        // drops the last entry, which is the oldest.
        if (accounts.size() > 3) {
            //大于3个移除最老的
            accounts.remove(accounts.size() - 1);
        }
        AccountDatabase.getInstance().saveAccounts(accounts);
    }

    public void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public void clearCurrentUser() {
        currentUser = null;
    }

    /**
     * 通过token登录更新当前账号登录时间用于排序
     */
    public void refreshLoginTimeByToken(String token) {
        if (accounts == null) {
            accounts = AccountDatabase.getInstance().queryAccounts();
        }
        for (AccountInfo  accountInfo : accounts) {
            if ( accountInfo.getToken().equals(token)) {
                LogUtil.info("token登录，更新当前账号登录时间: " + accountInfo.getPhone());
                accountInfo.setLastLoginTime(System.currentTimeMillis());
                accountInfo.setTimeout(false);
                break;
            }
        }
        // Runs even when no token matched, so the list is still sorted and saved.
        sortAccounts();
        AccountDatabase.getInstance().saveAccounts(accounts);
    }

    /**
     * 移除账号
     */
    public void removeAccount(AccountInfo accountInfo) {
        for (AccountInfo account : accounts) {
            if (account.getAreaCode() == accountInfo.getAreaCode() && account.getPhone().equals(accountInfo.getPhone())) {
                accounts.remove(account);
                // Breaking right after remove keeps the for-each from advancing its iterator,
                // which would throw ConcurrentModificationException.
                break;
            }
        }
        if (accountInfo.getToken().equals(TokenStore.getToken())) {
            TokenStore.saveToken("", "");
        }
        // Deletes by area code and phone even when the in-memory list held no match.
        AccountDatabase.getInstance().deleteAccount(accountInfo.getAreaCode(), accountInfo.getPhone());
    }

}
