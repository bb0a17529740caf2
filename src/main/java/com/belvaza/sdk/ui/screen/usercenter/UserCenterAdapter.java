/*
 * Backs a list of user center menu rows, each identified by an Integer menu id from
 * UserCenterFragment. getView reuses rows through a ViewHolder kept in each row's tag. bindItem
 * then picks the label string and icon drawable for that row's id. The list belongs to the caller,
 * and refresh tells the attached list view to redraw after the list changes.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.ResourceHolder;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, so edits made through this field or through
     * the caller's reference show up in the rows once refresh or notifyDataSetChanged runs.
     */
    public List<Integer> items;
    private Context context;
    private boolean dataChanged;

    public UserCenterAdapter(Context context, List<Integer> initList) {
        super();
        this.items = initList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged makes the attached list ask getCount and getView again, so the rows are
     * rebuilt from the current contents of items.
     */
    public void refresh() {
        this.dataChanged = true;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must not be null: the constructor stores the reference unchecked, and a null list
        // throws here on the first layout pass.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated, its three
        // child views are looked up once and the holder is cached in the tag. A recycled row takes
        // the cached holder back and skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceHolder.LayoutRes.userCenterItemLayout, null);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(ResourceHolder.IdRes.itemView);
            holder.icon = convertView.findViewById(ResourceHolder.IdRes.icon);
            holder.arrow = convertView.findViewById(ResourceHolder.IdRes.dotImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position indexes items directly, so it has to stay below getCount; the Integer is
        // unboxed into bindItem's int parameter.
        bindItem(items.get(position), holder.label, holder.icon, holder.arrow);
        return convertView;
    }

    /**
     * Compares menuId against the UserCenterFragment constants in order, takes the text and icon
     * from resources looked up by name through Functions, and sets the icon as a background, not
     * an image source. An id that matches no branch leaves both views untouched, so a recycled row
     * keeps whatever it showed before.
     */
    private void bindItem(int menuId, TextView label, ImageView icon, ImageView dotImage) {
        if (menuId == UserCenterFragment.MENU_ACCOUNT_INFO) {
            label.setText(Functions.getResString(context, "ys4funUCChange"));
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_change_pwd"));
        } else if (menuId == UserCenterFragment.MENU_HELP) {
            label.setText(Functions.getResString(context, "ys4funQuestion"));
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_question"));
        } else if (menuId == UserCenterFragment.MENU_USER_AGREEMENT) {
            label.setText(Functions.getResString(context, "ys4funUserAgreement"));
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_user_agreement"));
        } else if (menuId == UserCenterFragment.MENU_PRIVACY_POLICY) {
            label.setText(Functions.getResString(context, "ys4funPrivacyAgreement"));
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_privacy_agreement"));
        } else if (menuId == UserCenterFragment.MENU_CHILD_PRIVACY) {
            label.setText(Functions.getResString(context, "ys4funChildPrivacyAgreement"));
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_child_privacy_agreement"));
        } else if (menuId == UserCenterFragment.MENU_LOGOUT) {
            label.setText(Functions.getResString(context, "ys4funUCLogout"));
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_logout"));
        } else if (menuId == UserCenterFragment.MENU_SERVICE_HELP) {
            label.setText(Functions.getResString(context, "ys4funServiceHelp"));
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_service_icon"));
        } else if (menuId == UserCenterFragment.MENU_BIND_PHONE) {
            label.setText(Functions.getResString(context, "ys4funBindPhone"));
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_bind_phone_icon"));
        }
    }

    /**
     * One instance per inflated row, stored as that row's tag so later getView calls for the
     * recycled row reach the same child views.
     */
    private class ViewHolder {
        private TextView label;
        private ImageView icon;
        private ImageView arrow;
    }
}
