/*
 * Shows one comic's detail card, share buttons and a grid of related terms over a randomly chosen
 * background. The comic id comes from the application's shared bundle. loadDetail fetches the
 * detail, and DetailCallback stores it and calls showDetail, the only place the share buttons and
 * the grid get their listeners. The subscribe button keeps its comic as its tag, so a tap reads
 * the state back from the view, toggles it on the server through SubscribeCallback and redraws the
 * button from the flipped value.
 */
package com.garridex.cartoon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.MitaCategoryAdapter;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicMitaDetailEntity;
import com.garridex.cartoon.model.entity.ComicTermsEntity;
import com.garridex.cartoon.util.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Random;

import org.oblavio.lib.BitmapLoader;
import org.oblavio.lib.network.ProgressDialogCallback;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.utils.FileUtils;

public class MitaDetailActivity extends TalkingDataActivity implements
        OnClickListener, OnItemClickListener {

    /**
     * Null until the detail request succeeds, and showDetail returns early while it is.
     */
    ComicMitaDetailEntity detail;
    private UMImage shareImage;
    /**
     * One of these three drawables is picked each time the screen opens.
     */
    private int[] backgrounds = {
            R.drawable.detail_bg_1, R.drawable.detail_bg_2,
            R.drawable.detail_bg_3
    };
    private BitmapLoader imageLoader;
    private GridView termsGrid;
    private View decorView;
    private ShareHelper shareHelper;
    private int cid;
    private String shareUrl;
    private String shareText;
    private ComicApi mitaModel;
    private ComicModel subscribeModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();

        imageLoader = BitmapLoader.getInstance(this);
        imageLoader.setCachePath(FileUtils.getDirectory(this, "/temp/pic/").toString());

        int bgCount = backgrounds.length;
        // nextInt(3) yields 0, 1 or 2, always a valid index into backgrounds.
        int index = new Random().nextInt(bgCount);
        // Set on the window's decor view before setContentView, so the chosen image sits behind
        // the whole layout.
        decorView.setBackgroundResource(backgrounds[index]);

        setContentView(R.layout.layout_mitadetail);
        mitaModel = new ComicApi(application);


        Bundle bundle = application.getBundle();
        if (null != bundle) {
            cid = bundle.getInt("cid");
        }
        subscribeModel = new ComicModel(application);
        shareHelper = new ShareHelper(this);
        View top = findViewById(R.id.topview);
        top.setBackgroundColor(Color.TRANSPARENT);
        View left = findViewById(R.id.top_btn_left);
        left.setOnClickListener(this);
        View right = findViewById(R.id.top_btn_right);
        right.setVisibility(View.INVISIBLE);
        loadDetail();
    }

    private void loadDetail() {
        // A missing id leaves cid at 0; then no request is made and the screen keeps its unfilled
        // layout.
        if (cid == 0) {
            return;
        }
        mitaModel.requestTogether(cid, new DetailCallback(application));
    }

    class DetailCallback extends ProgressDialogCallback<ComicMitaDetailEntity> {

        public DetailCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(ComicMitaDetailEntity entity) {
            super.onSuccess(entity);
            detail = entity;
            showDetail();
        }
    }

    final void showDetail() {

        if (null == detail) {
            return;
        }

        bindDetailViews();

        // Share buttons are wired only after the detail has arrived, so taps before then do
        // nothing.
        findViewById(R.id.share_qq_iv).setOnClickListener(this);
        findViewById(R.id.share_sina_iv).setOnClickListener(this);
        findViewById(R.id.share_weixin_iv).setOnClickListener(this);
        findViewById(R.id.share_wechat_iv).setOnClickListener(this);
        findViewById(R.id.share_qzone_iv).setOnClickListener(this);

        termsGrid = (GridView) findViewById(R.id.gridview);

        ArrayList<ComicTermsEntity> terms = detail.getTerms();
        MitaCategoryAdapter categoryAdapter = new MitaCategoryAdapter(this, terms);
        termsGrid.setAdapter(categoryAdapter);
        termsGrid.setOnItemClickListener(this);

    }

    private void bindDetailViews() {
        Button favNum = (Button) findViewById(R.id.detailFavNum);
        Button subButton = (Button) findViewById(R.id.detailSubBtn);
        ImageView cover = (ImageView) findViewById(R.id.detailCover);
        TextView title = (TextView) findViewById(R.id.detailTitle);
        TextView author = (TextView) findViewById(R.id.detailAuthor);

        subButton.setOnClickListener(this);

        // Without a comic, the card fields, the share text, url and image, and the subscribe
        // button's tag all stay unset; sharing then shows its failure toast, and a subscribe tap
        // finds a null tag and returns.
        if (detail.getComic() != null) {
            CaricatureEntity comic = detail.getComic();
            shareUrl = comic.getShareUrl();
            shareText = comic.getShare();
            String pic = comic.getPic();
            shareImage = new UMImage(this, pic);
            imageLoader.display(cover, pic);
            title.setText(comic.getTitle());
            author.setText(comic.getDirector());
            // Hits are shown as plain decimal text; for example, 1200 becomes "1200".
            favNum.setText(String.valueOf(comic.getHits()));
            updateSubscribeButton(comic, subButton);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object object = parent.getItemAtPosition(position);
        if (null != object && object instanceof ComicTermsEntity) {
            ComicTermsEntity entity = (ComicTermsEntity) object;
            Bundle bundle = new Bundle();
            int type = entity.getType();
            switch (type) {
                // Types 1 and 2 both open the cartoon detail screen by cid.
                case 1:
                    bundle.clear();
                    bundle.putInt("cid", entity.getCid());
                    application.redirectAndPrameter(CartoonDetailActivity.class, bundle);
                    break;
                case 2:

                    bundle.clear();
                    bundle.putInt("cid", entity.getCid());
                    application.redirectAndPrameter(CartoonDetailActivity.class, bundle);

                    break;

                case 3:
                    bundle.clear();
                    bundle.putInt("cid", entity.getCid());
                    // Only type 3 forwards its type, which MitaActivity uses to pick its title;
                    // type 4 sends cid alone, so MitaActivity reads type 0.
                    bundle.putInt("type", type);
                    application.redirectAndPrameter(MitaActivity.class, bundle);
                    break;

                case 4:
                    bundle.clear();
                    bundle.putInt("cid", entity.getCid());
                    application.redirectAndPrameter(MitaActivity.class, bundle);
                    break;
                // Type 100 opens the term's url through redirectWeb; any other type does nothing.
                case 100:
                    application.redirectWeb("", entity.getUrl());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_left:
                finish();
                break;
            case R.id.share_qq_iv:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_sina_iv:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_weixin_iv:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_wechat_iv:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qzone_iv:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.detailSubBtn:
                Button subButton = (Button) v;
                // Reads back the comic stored by updateSubscribeButton, which is null if no comic
                // was ever bound.
                CaricatureEntity caricatureEntity = (CaricatureEntity) subButton.getTag();
                toggleSubscribe(caricatureEntity, subButton);
                break;
        }
    }

    private void share(SHARE_MEDIA platform) {
        // Sharing is gated only on the share text; the url and image taken from the same comic are
        // passed on as they are.
        if (!TextUtils.isEmpty(shareText)) {
            shareHelper.share(shareText, shareUrl, shareImage, platform, null);
        } else {
            DialogHelper.showToast(this, "分享失败,没有分享内容！");
        }

    }

    private void toggleSubscribe(CaricatureEntity caricatureEntity, TextView subscribeView) {
        if (null == caricatureEntity) {
            return;
        }
        int isSub = caricatureEntity.getIsSub();
        // isSub 0 sends "set" and any other value sends "del".
        subscribeModel.updateSubscribe(caricatureEntity.getId(), isSub == 0 ? "set" : "del",
                new SubscribeCallback(application, subscribeView, caricatureEntity, isSub));
    }

    class SubscribeCallback extends ProgressDialogCallback<JsonObject> {
        TextView subscribeView;
        CaricatureEntity caricatureEntity;
        /**
         * The state before the request, captured so that the success handler flips from the value
         * the request was based on.
         */
        int isSub;

        public SubscribeCallback(Context context, TextView subscribeView,
                                 CaricatureEntity caricatureEntity, int isSub) {
            super(context);
            this.subscribeView = subscribeView;
            this.caricatureEntity = caricatureEntity;
            this.isSub = isSub;
        }

        @Override
        public void onSuccess(JsonObject js) {
            super.onSuccess(js);
            // For example, isSub 0 sent "set" and becomes 1, while isSub 2 would have sent "del"
            // and becomes 0.
            caricatureEntity.setIsSub(isSub == 0 ? 1 : 0);
            updateSubscribeButton(caricatureEntity, subscribeView);
        }
    }

    final void updateSubscribeButton(CaricatureEntity caricatureEntity, TextView subscribeView) {
        int isSub = caricatureEntity.getIsSub();
        // The text and the left icon both follow isSub: 0 picks the normal icon and any other
        // value the pressed one.
        subscribeView.setText(isSub == 0 ? "关注" : "已关注");
        subscribeView.setCompoundDrawablesWithIntrinsicBounds(
                (isSub == 0 ? R.drawable.ic_detail_like_normal : R.drawable.ic_detail_like_press),
                0, 0, 0);
        // onClick reads this tag back, so every redraw stores the current entity again.
        subscribeView.setTag(caricatureEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.sso.u_2 sinaIWBAPI = shareHelper.getController().c().a(requestCode);
        if (sinaIWBAPI != null) {
            sinaIWBAPI.a(requestCode, resultCode, data);
        }
    }
}
