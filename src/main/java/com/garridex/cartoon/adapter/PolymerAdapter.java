/*
 * Lists ComicMitaListEntity items of four kinds in two layouts and opens MitaDetailActivity when a
 * cover is tapped. getItemViewType maps entity types 1 and 2 to view types 0 and 1, which use the
 * comic layout. It maps types 3 and 100 to view types 2 and 3, which use the news layout. ListView
 * recycles a view only into rows of the same view type, so getView picks a layout only when it
 * must inflate. PolymerHolder.bind then fills the shared fields, followed by the parts for that
 * entity type.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.MitaDetailActivity;
import com.garridex.cartoon.model.entity.ComicMitaListEntity;

import java.util.ArrayList;

import org.oblavio.lib.MainApplication;
import org.oblavio.lib.BaseListAdapter;
import org.oblavio.lib.ImageLoaderHelper;
import org.oblavio.lib.utils.FileUtils;
import org.oblavio.lib.utils.TimeUtils;

public class PolymerAdapter extends BaseListAdapter
        implements View.OnClickListener{
    private ImageLoaderHelper imageLoader;
    public PolymerAdapter(Context context, ArrayList<ComicMitaListEntity> list)
    {
        super(context, list);
        imageLoader = ImageLoaderHelper.getInstance(context);
        // Image helper gets the /temp/pic/ cache, and pic_bground for loading and failure.
        imageLoader.setCachePath(FileUtils.getDirectory(context, "/temp/pic/").toString());
        imageLoader.setFailImage(R.drawable.pic_bground);
        imageLoader.setLoadingImage(R.drawable.pic_bground);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PolymerHolder polymerHolder =null;
        ComicMitaListEntity entity = (ComicMitaListEntity) getItem(position);
        int itemViewType = getItemViewType(position);
        if(convertView==null){
            // A type outside 1, 2, 3 and 100 maps to -1 and gets the news layout.
            switch (itemViewType){
                case 0:
                case 1:
                    convertView=inflater.inflate(R.layout.polymer_comic_item,null);
                    break;
                case 2:
                case 3:
                default:
                    convertView=inflater.inflate(R.layout.polymer_news_item,null);
                    break;
            }

            polymerHolder=new PolymerHolder(convertView);
            convertView.setTag(polymerHolder);
        }else{
            polymerHolder=(PolymerHolder)convertView.getTag();
        }
        polymerHolder.bind(entity,position);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        ComicMitaListEntity entity = (ComicMitaListEntity) getItem(position);
        int type = entity.getType();
        // An unknown type stays -1. With four view types, the valid results are 0 to 3.
        int itemType =-1;
        if(type==1){
            itemType=0;
        }else if(type==2){
            itemType=1;
        }else if(type==3){
            itemType=2;
        }else if(type==100){
            itemType=3;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four view types above, since ListView keeps one recycled pool per type.
        return 4;
    }

    @Override
    public void onClick(View v) {
        // The tag is the entity stored by bind, and a cover without one ignores the tap.
        if(v.getTag()!=null){
            ComicMitaListEntity  entity =(ComicMitaListEntity )v.getTag();
            Bundle bundle =new Bundle();
            bundle.putInt("cid",entity.getCid());
            MainApplication.getInstance().redirectAndPrameter(MitaDetailActivity.class,bundle);
        }

    }

    class PolymerHolder extends BaseListAdapter.ViewHolder<ComicMitaListEntity>{
        private ImageView icon;
        private TextView name;
        private TextView title;
        private TextView source;
        private ImageView newsIcon;
        private TextView playLabel;

        public PolymerHolder(View view) {
            super(view);
            icon=(ImageView)view.findViewById(R.id.cartoon_icon_iv);
            name=(TextView)view.findViewById(R.id.cartoon_name_tv);
            title=(TextView)view.findViewById(R.id.newstitle_tv);
            source=(TextView)view.findViewById(R.id.source_tv);
            newsIcon=(ImageView)view.findViewById(R.id.news_icon);
            // The adapter itself handles every cover's clicks, and bind supplies the entity
            // through the tag.
            icon.setOnClickListener(PolymerAdapter.this);
            playLabel = (TextView)view.findViewById(R.id.play_tv);
        }

        @Override
        public void bind(ComicMitaListEntity entity, int position) {
            imageLoader.display(icon,entity.getComicPic());
            icon.setTag(entity);
            name.setText(entity.getComicTitle());
            title.setText(entity.getTitle());
            int type =entity.getType();
            // getLastTime is scaled by 1000 in long arithmetic before being formatted as month and
            // day. For example, 1500000000 becomes 1500000000000.
            String listTime =TimeUtils.format(entity.getLastTime()*1000L,"MM月dd日");
            name.setCompoundDrawablePadding(10);
            // Clearing first leaves types 3 and 100, and any unknown type, with no tag drawable on
            // the name.
            name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            // Types 1 and 2 differ only in the tag icon. Types 3 and 100 load the entity's icon
            // into newsIcon instead. Any other type sets no source text at all.
            switch (type){
                case 1:
                    source.setText(listTime+"\t"+entity.getSource());
                    name.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_tag_book,0);
                    playLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mita_play,0,0,0);
                    break;
                case 2:
                    source.setText(listTime+"\t"+entity.getSource());
                    name.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_tag_video,0);
                    playLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mita_play,0,0,0);
                    break;
                case 3:
                    imageLoader.display(newsIcon,entity.getIcon());
                    source.setText(listTime+"\t"+entity.getSource());
                    break;
                case 100:
                    imageLoader.display(newsIcon,entity.getIcon());
                    source.setText(listTime+"\t"+entity.getSource());
                    break;
            }
        }




    }
}
