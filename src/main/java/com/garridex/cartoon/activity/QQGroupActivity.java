/*
 * Shows a pull-to-refresh list of SystemEntity entries fetched through ComicApi.requestQqGroup.
 * The list, adapter, views and refresh flag are package-private, and the activity itself is handed
 * to QQGroupListListener and QQGroupRefreshListener. Tapping an entry of type 1 opens a group-join
 * intent built from its key. Type 100 opens the entry's URL through the application's web
 * redirect; other types do nothing.
 */
package com.garridex.cartoon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.CartoonApplication;
import com.garridex.cartoon.R;
import com.garridex.cartoon.adapter.SystemAdapter;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.entity.SystemEntity;

import java.util.ArrayList;

import org.oblavio.lib.AndroidActivity;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

/**
 * 官方Q群列表页面
 */
public class QQGroupActivity extends AndroidActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Backing list of the adapter built in initView; entries must be added to this same list for
     * the adapter to show them.
     */
    ArrayList<SystemEntity> systemEntities = new ArrayList<>();
    View emptyView;
    SystemAdapter adapter;
    PullToRefreshListView refreshListView;
    ListView listView;
    boolean isRefreshing;
    private Button backButton;
    private CartoonApplication app;
    private ComicApi systemModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_histroy_collect);
        app = (CartoonApplication) getApplication();
        systemModel = new ComicApi(app);
        initView();
        loadData();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("官方群列表");
        backButton = (Button) findViewById(R.id.top_btn_left);
        findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);

        refreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // Only pull-down from the top is enabled, so this screen has no load-more at the list end.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        // Inflated but not attached here; only the loading view is set as the list's empty view,
        // so it shows until data arrives.
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_data, null);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        listView.setEmptyView(loadingView);

        adapter = new SystemAdapter(this, systemEntities);
        listView.setAdapter(adapter);

        setListeners();
    }

    public void setListeners() {
        backButton.setOnClickListener(this);

        // Pull to refresh
        refreshListView.setOnRefreshListener(new QQGroupRefreshListener(this));
        listView.setOnItemClickListener(this);
    }

    final void loadData() {
        // The listener gets both the activity and the application so it can fill the activity's
        // fields when the reply comes in.
        systemModel.requestQqGroup(new QQGroupListListener(this, app));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object data = parent.getItemAtPosition(position);
        // instanceof already rejects null, so only SystemEntity items are handled.
        if (data != null && data instanceof SystemEntity) {
            final SystemEntity entity = (SystemEntity) data;
            switch (entity.getType()) {
                case 1:
                    joinQQGroup(entity.getKey());
                    break;
                case 100:
                    app.redirectWeb("", entity.getUrl());
                    break;
                default:
                    break;
            }
        }
    }

    public void joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unescaped at the end of a fixed URI, so it must already be URL-safe.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URI; the catch turns that into a toast instead of a crash.
            startActivity(intent);
        } catch (Exception e) {
            DialogHelper.showToast(QQGroupActivity.this, "未安装手Q或安装的版本不支持");
        }
    }
}
