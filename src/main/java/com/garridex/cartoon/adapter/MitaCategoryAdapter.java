/*
 * Shows a list of ComicTermsEntity categories, each as an icon and a name in the mitacategory_item
 * layout. getView inflates a row with its CategoryHolder only when no view is offered for
 * recycling. Otherwise it reuses the holder stored in the view's tag, then binds the item at that
 * position.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.ComicTermsEntity;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;
import org.oblavio.lib.ImageLoaderHelper;
import org.oblavio.lib.utils.FileUtils;

public class MitaCategoryAdapter extends BaseListAdapter
{
	private ImageLoaderHelper imageLoader ;
    public MitaCategoryAdapter(Context context,
							ArrayList<ComicTermsEntity> list){
		super(context, list);
        // Configures the image helper with the /temp/pic/ cache, and pic_bground as its loading
        // and failure image.
        imageLoader = ImageLoaderHelper.getInstance(context);
        imageLoader.setCachePath(FileUtils.getDirectory(context, "/temp/pic/").toString());
        imageLoader.setFailImage(R.drawable.pic_bground);
        imageLoader.setLoadingImage(R.drawable.pic_bground);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder categoryHolder =null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.mitacategory_item,null);
            categoryHolder =new CategoryHolder(convertView);
			convertView.setTag(categoryHolder);
		}else{
            categoryHolder =(CategoryHolder)convertView.getTag();
		}
        categoryHolder.bind((ComicTermsEntity) getItem(position),position);
		return convertView;
	}


    class CategoryHolder extends BaseListAdapter.ViewHolder<ComicTermsEntity>{
        private TextView title;
        private ImageView icon;

        public CategoryHolder(View view) {
            super(view);
            title=(TextView)view.findViewById(R.id.menu_title_tv);
            icon=(ImageView)view.findViewById(R.id.meun_icon_iv);
        }

        @Override
        public void bind(ComicTermsEntity entity, int position) {
            // Both views are set on every bind, so a recycled row shows nothing of its previous
            // item.
            imageLoader.display(icon,entity.getIcon());
            title.setText(entity.getName());
        }
    }

}
