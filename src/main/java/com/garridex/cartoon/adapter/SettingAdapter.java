/*
 * Backs a settings list whose rows are given as an array of title strings and whose behaviour
 * depends only on position. Row 0 holds a switch stored under the preference key isOpenPushKey,
 * which also turns push on or off. Row 1 shows the size of the /temp/ directory in its title, and
 * row 2 shows the app version as its value. SettingHolder.bind first restores a row's default
 * look, then applies the part for its position.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.util.PrefsUtil;
import com.garridex.cartoon.util.PushUtil;

import org.oblavio.lib.utils.AppInfo;
import org.oblavio.lib.utils.FileUtils;
import org.oblavio.lib.widget.SlipSwitch;

public class SettingAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private String[] items;

    public SettingAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return items.length;
    }


    public Object getItem(int position) {
        return items[position];
    }


    /**
     * Ids are simply positions in the array.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        SettingHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.setting_item,
                    null);

            holder = new SettingHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (SettingHolder) convertView.getTag();
        }

        // The holder receives the raw title string and the position, and the position alone
        // selects the row's extra content.
        holder.bind(items[position], position);

        return convertView;
    }

    class SettingHolder	{

        private TextView titleView;
        private TextView valueView;
        private SlipSwitch switchView;

        public SettingHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            valueView = (TextView) view.findViewById(R.id.tv_value);
            switchView = (SlipSwitch) view.findViewById(R.id.slipswitch);

        }

        public void bind(Object obj, int position) {

            titleView.setText(obj.toString());
            // Value and switch are reset on every bind, so recycled rows do not keep another row's
            // switch or hidden value.
            valueView.setText("");
            valueView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.GONE);
            if (position == 0) {

                initSwitch("isOpenPushKey");
            } else if (position == 1) {

                // The size is read again on each bind, so the title reflects the cache when the
                // row is drawn. With a size string S, the title becomes 清空缓存(S).
                String cacheStr = FileUtils.getDirectorySize(context, "/temp/");
                titleView.setText("清空缓存(" + cacheStr + ")");
            } else if (position == 2) {

                String aboutStr = "当前版本：V" + AppInfo.getVersionName(context);
                valueView.setText(aboutStr);
            }
        }

        private void initSwitch(final String key) {

            switchView.setVisibility(View.VISIBLE);
            switchView.setImageResource(R.drawable.switch_actived, R.drawable.switch_disabled, R.drawable.switch_thumb);

            String state = PrefsUtil.load(context, key);

            // A missing preference counts as on, so the switch starts enabled until it is first
            // turned off. Any stored value other than "true" shows it off.
            if ("true".equals(state) || state == null) {

                switchView.setSwitchState(true);
            } else {

                switchView.setSwitchState(false);
            }


            // The listener saves the new state as the string "true" or "false", the form read back
            // above. For the push key, it also updates the push setting.
            switchView.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {

                @Override
                public void onSwitchChanged(boolean isChecked) {

                    // 保存状态
                    PrefsUtil.save(context, key, String.valueOf(isChecked));
                    if ("isOpenPushKey".equals(key)) {
                        PushUtil.setPushEnabled(context, isChecked);
                    }
                }
            });
            // This hides valueView; bind shows it again when the row is recycled for another item.
            valueView.setVisibility(View.GONE);
        }
    }
}
