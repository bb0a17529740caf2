/*
 * Feeds a list of region entries to a list view, showing each row's Chinese name and its region
 * number with a "+" in front. Row layouts and view ids are looked up by name at runtime through
 * Functions. Recycled rows reuse a ViewHolder kept in the view's tag.
 */
package com.belvaza.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.tools.Functions;

import java.util.List;

public class RegionAdapter extends BaseAdapter {

    private List<RegionInfo.RegionDetail> regions;

    private LayoutInflater inflater;

    private Context context;

    public RegionAdapter(Context context, List<RegionInfo.RegionDetail> regions) {
        this.regions = regions;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Count follows the list's size at call time, so the list must not be null.
        return regions.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so click handlers must
     * index into the regions list themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //获取view
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with a null parent means layout params on the XML root are not applied to
            // the row.
            view = inflater.inflate(Functions.getResLayoutId(context, "belvaza_area_item"), null);
            holder = new ViewHolder();
            holder.areaText = view.findViewById(Functions.getIdId(context, "tvArea"));
            holder.codeText = view.findViewById(Functions.getIdId(context, "tvCode"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.areaText.setText(regions.get(position).getNameZhCn());
        // For example, a region number of 86 is shown as "+86".
        holder.codeText.setText("+" + regions.get(position).getRegionNo());

        return view;
    }

    private class ViewHolder {
        private TextView areaText;
        private TextView codeText;
    }

}
