/*
 * Supplies rows for a list of saved phone accounts, one row per `AccountInfo` showing "+" and the
 * area code, the phone number and a delete icon. Each row is inflated once and reused through a
 * view holder kept in the row's tag. The delete icon carries its row position in its own tag, so
 * one shared click listener can tell `OnAccountDeleteListener` which position was tapped. The
 * adapter removes nothing itself; the caller changes the list and refreshes the adapter.
 */
package com.belvaza.sdk.ui.screen.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.tools.Functions;

import java.util.List;

/**
 * 账号列表适配器
 *
 */

public class AccountListAdapter extends BaseAdapter{

    /**
     * Kept by reference, so any change the caller makes to the list shows up in `getCount` and
     * `getView` after a refresh.
     */
    private List<AccountInfo> accounts;
    private Context context;
    private LayoutInflater inflater;
    private OnAccountDeleteListener listener;

    public AccountListAdapter(Context context, List<AccountInfo> accounts, OnAccountDeleteListener listener) {
        this.accounts = accounts;
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Gets the tapped row's position in `accounts`; removing the entry is left to the implementer.
     */
    public interface OnAccountDeleteListener {
        void onDelete(int position);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    /**
     * Returns null and 0, so callers use the position against their own list rather than these
     * lookups.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder = null;

        if (convertView == null) {
            // Inflated without a parent; the holder lookups below then run once per new row.
            convertView = inflater.inflate(Functions.getResLayoutId(context, "belvaza_account_item"), null);

            holder = new AccountViewHolder();
            holder.areaCodeView = convertView.findViewById(Functions.getIdId(context, "tvAreaCode"));
            holder.phoneView = convertView.findViewById(Functions.getIdId(context, "tvPhone"));
            holder.deleteIcon = convertView.findViewById(Functions.getIdId(context, "imgCancel"));
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        AccountInfo info = accounts.get(position);
        // For example, area code 86 shows as "+86".
        holder.areaCodeView.setText("+" + info.getAreaCode());
        holder.phoneView.setText(info.getPhone());
        // Set again on every bind, because a reused row still carries the position of the item it
        // showed before.
        holder.deleteIcon.setTag(position);
        holder.deleteIcon.setOnClickListener(deleteClickListener);

        return convertView;
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer that `getView` stored, which is the position at the last bind.
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onDelete(position);
            }
        }
    };

    private class AccountViewHolder {
        private TextView areaCodeView;//区号
        private TextView phoneView;//号码
        private ImageView deleteIcon;//删除图标
    }
}
