/*
 * Lists ComicMitaEntity rows in the mita_item layout and opens MitaDetailActivity when a row's
 * cover is tapped. Each MitaHolder registers the adapter itself as the cover's click listener
 * once, and bind stores the current entity in the cover's tag. onClick reads that tag back and
 * passes the entity's cid in a Bundle. The tag is replaced on every bind, so a recycled cover
 * opens the comic it currently shows.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.MitaDetailActivity;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicMitaEntity;

import java.util.ArrayList;

import org.oblavio.lib.MainApplication;
import org.oblavio.lib.BaseListAdapter;
import org.oblavio.lib.ImageLoaderHelper;
import org.oblavio.lib.utils.FileUtils;
import org.oblavio.lib.utils.TimeUtils;
import org.oblavio.lib.widget.BadgeView;

public class MitaAdapter extends BaseListAdapter
        implements View.OnClickListener{
    private ImageLoaderHelper imageLoader;
    public MitaAdapter(Context context, ArrayList<? extends Object> list)
    {
        super(context, list);
        // Same image helper setup as the other list adapters: a cache under /temp/pic/, with
        // pic_bground while loading and on failure.
        imageLoader = ImageLoaderHelper.getInstance(context);
        imageLoader.setCachePath(FileUtils.getDirectory(context, "/temp/pic/").toString());
        imageLoader.setFailImage(R.drawable.pic_bground);
        imageLoader.setLoadingImage(R.drawable.pic_bground);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MitaHolder mitaHolder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.mita_item,null);
            mitaHolder=new MitaHolder(convertView);
            convertView.setTag(mitaHolder);
        }else{
            mitaHolder=(MitaHolder) convertView.getTag();
        }
        // getItem's result is cast to ComicMitaEntity, so the list must hold only that type.
        mitaHolder.bind((ComicMitaEntity) getItem(position),position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A cover that has never been bound has no tag, and the tap is ignored.
        if(v.getTag()!=null){
            ComicMitaEntity  entity =(ComicMitaEntity)v.getTag();
            Bundle bundle =new Bundle();
            bundle.putInt("cid",entity.getCid());
            MainApplication.getInstance().redirectAndPrameter(MitaDetailActivity.class,bundle);
        }
    }

    private class MitaHolder extends BaseListAdapter.ViewHolder<ComicMitaEntity>{
        private ImageView icon;
        private TextView name;
        private TextView title;
        private TextView date;
        private BadgeView badge;

        public MitaHolder(View view) {
            super(view);
            icon=(ImageView)view.findViewById(R.id.cartoon_icon_iv);
            name=(TextView)view.findViewById(R.id.cartoon_name_tv);
            title=(TextView)view.findViewById(R.id.newstitle_tv);
            date=(TextView)view.findViewById(R.id.date_tv);
            icon.setOnClickListener(MitaAdapter.this);
            // The badge is attached to the cover once per holder, and bind only changes its text
            // and visibility.
            badge = new BadgeView(context,icon);
            badge.setBadgePosition(2);
            badge.setBadgeMargin(0);
            badge.setTextSize(10);
        }

        @Override
        public void bind(ComicMitaEntity entity, int position) {
            int sign = entity.getSign();

            CaricatureEntity comicEntity  =entity.getComicArr();
            icon.setTag(entity);
            // With no comic the row's texts, image and badge are cleared, so a recycled view keeps
            // none of the previous row's content.
            if(comicEntity!=null){
                imageLoader.display(icon, comicEntity.getPic());

                name.setText(comicEntity.getTitle());
                // A sign of 1 shows an N badge. Any other value hides the badge, so a recycled row
                // drops a badge left over from an earlier item.
                if(sign==1){
                    badge.setText("N");
                    badge.show();
                }else{
                    badge.hide();
                }
                ComicMitaEntity.Info info= entity.getInfo();
                // When the info title is empty, both title and date are blanked instead of keeping
                // a previous row's text.
                if(!TextUtils.isEmpty(info.getTitle())){
                    title.setText(info.getTitle());
                    date.setText(TimeUtils.formatTime(info.getLastTime()));
                }else{
                    title.setText("");
                    date.setText("");
                }
            }else{
                imageLoader.display(icon, null);
                name.setText("");
                badge.hide();
                title.setText("");
                date.setText("");
            }
        }


    }
}
