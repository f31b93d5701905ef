/*
 * Binds a mixed list of records, comics and downloads to rows of the main_item layout. getView
 * inflates a row and its MainHolder once per recycled view. MainHolder.bind picks a branch by the
 * item's runtime class, ComicRecordEntity, CaricatureEntity or DownloaderEntity, and any other
 * object leaves the row as it was. The download branch uses one FastDb handle kept on the adapter,
 * opened for the first download row and then reused, to count that row's finished episodes.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;
import com.garridex.cartoon.model.entity.DownloaderEntity;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;
import org.oblavio.lib.FastDb;
import org.oblavio.lib.ImageLoaderHelper;
import org.oblavio.lib.utils.FileUtils;

public class MainAdapter extends BaseListAdapter
{
	private ImageLoaderHelper imageLoader;
	private FastDb database;
	public MainAdapter(Context context, ArrayList<? extends Object> list)
	{
		super(context, list);
		// The helper from getInstance is given the picture cache directory under /temp/pic/, and
		// pic_bground as both its loading and its failure image.
		imageLoader = ImageLoaderHelper.getInstance(context);
		imageLoader.setCachePath(FileUtils.getDirectory(context, "/temp/pic/").toString());
		imageLoader.setFailImage(R.drawable.pic_bground);
		imageLoader.setLoadingImage(R.drawable.pic_bground);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object object=this.list.get(position);
		MainHolder mainHolder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.main_item,null);
			mainHolder=new MainHolder(convertView);
			convertView.setTag(mainHolder);
		}else{
			mainHolder=(MainHolder)convertView.getTag();
		}
		mainHolder.bind(object, position);
		return convertView;
	}

	
	class MainHolder extends BaseListAdapter.ViewHolder<Object>{
		private ImageView icon;
		private TextView  name;
		private TextView  author;
		private TextView  updateStr;
			
		public MainHolder(View view){
			super(view);
			icon=(ImageView)view.findViewById(R.id.cartoon_icon_iv);
			name=(TextView)view.findViewById(R.id.cartoon_name_tv);
			author=(TextView)view.findViewById(R.id.cartoon_author_tv);	
			updateStr=(TextView)view.findViewById(R.id.cartoon_update_str);		
		}

		@Override
		public void bind(Object entity, int position) {
			if(entity instanceof ComicRecordEntity){
				ComicRecordEntity comicEntity = (ComicRecordEntity)entity;
                name.setCompoundDrawablePadding(10);
                // Type 1 gets the book tag, and every other type value gets the video tag.
                int tagIcon =comicEntity.getType()==1?R.drawable.ic_tag_book: R.drawable.ic_tag_video;
               name.setCompoundDrawablesWithIntrinsicBounds(0,0,tagIcon,0);
			   author.setText("看到"+comicEntity.getNodeName());
			   // A record without a comic clears the comic's image and texts, so a recycled row
			   // keeps none of another record's.
			   if(comicEntity.getComicArr()!=null){
				imageLoader.display(icon,comicEntity.getComicArr().getPic());
			    name.setText(comicEntity.getComicArr().getTitle());
			    updateStr.setVisibility(View.VISIBLE);
				updateStr.setText(comicEntity.getComicArr().getLianzai());
			   }else{
				imageLoader.display(icon,null);
			    name.setText("");
			    updateStr.setVisibility(View.GONE);
			   }


			}else if(entity instanceof CaricatureEntity){
				CaricatureEntity comicEntity = (CaricatureEntity)entity;
				imageLoader.display(icon,comicEntity.getPic());
			    name.setText(comicEntity.getTitle());
			    author.setText(comicEntity.getDirector());
			}else if(entity instanceof DownloaderEntity){
				
				// The database is opened lazily and kept on the adapter field, so a list with no
				// download rows never opens it.
				if(database==null)
					database=FastDb.create(context, "cartton.db", true,2, null);
				DownloaderEntity comicEntity = (DownloaderEntity)entity;


				// The filter selects episodes with this download's cid and sid whose isdownload is
				// '1' and status is '2'. count returns how many rows match, and it is queried
				// again on every bind.
				String where="cid = '"+comicEntity.getCid()+"'";
				where+="and sid = '"+comicEntity.getSid()+"'";
				where+="and isdownload = '1'";
				where+="and status = '2'";
				int count=database.count(ComicEpisodesEntity.class, where);
					
				imageLoader.display(icon,comicEntity.getPic());
			    name.setText(comicEntity.getTitle());
			    // With a count of 3, the author line reads 下载完成(3) followed directly by the site
			    // name.
			    author.setText("下载完成");
				author.append("(");
				author.append(String.valueOf(count));
				author.append(")");
				author.append(comicEntity.getSiteName());
					
			}
		}
	}
}
