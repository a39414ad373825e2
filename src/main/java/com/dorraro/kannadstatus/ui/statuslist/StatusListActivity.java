/*
 * Lists status quotes from the local database, either one category's quotes or the favorites when
 * the category id is -1, and handles each row action. Favorite, copy and save record the position
 * and an action code. They then show an interstitial if one is loaded, whose close runs
 * performAction, or call performAction at once. Share and WhatsApp instead open a two-item popup
 * that sends the row as an image or as text. A broadcast receiver flips liked flags in the shown
 * list, and the first scroll may show one interstitial.
 */
package com.dorraro.kannadstatus.ui.statuslist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.Utils.Const;
import com.dorraro.kannadstatus.Utils.FavoriteReceiver;
import com.dorraro.kannadstatus.Utils.Utils;
import com.dorraro.kannadstatus.common.BaseActivity;
import com.dorraro.kannadstatus.common.MenuPopupWindowAdapter;
import com.dorraro.kannadstatus.database.DatabaseHelper;
import com.dorraro.kannadstatus.model.DataModel;
import com.dorraro.kannadstatus.model.ListPopupMenu;
import com.dorraro.kannadstatus.ui.status.StatusActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Each row action stores its position and an action code (Const.SHARE, WHATSAPP, FAVORITE, COPY or
 * SAVE) in fields. The action may run later from the interstitial's close callback instead of
 * right away, so it cannot rely on local variables.
 */
public class StatusListActivity extends BaseActivity implements StatusAdapter.StatusInterface {


    /**
     * Loaded once in bindView and handed to the adapter, which shows this same list. The pages
     * menu item also sends the whole list to StatusActivity.
     */
    private ArrayList<DataModel> mArrayList;
    private StatusAdapter adapter;
    private RecyclerView recyclerView;
    GridLayoutManager mLayoutManager;
    /**
     * Read from the EXTRA_TEXT int extra, defaulting to 0. The value -1 selects the favorites
     * list, which changes how addToFavorite handles an unlike.
     */
    int status_id;
    String status_name;
    /**
     * Set to 1 after the first scroll-triggered interstitial, so scrolling shows at most one ad
     * per activity instance. The row actions do not check this flag.
     */
    int showAdsFlag = 0;
    DatabaseHelper databaseHelper;
    private int mPosition;
    private Context mContext = StatusListActivity.this;
    private int action;
    /**
     * Status view of the row whose share or WhatsApp icon was tapped. The popup's image option
     * renders this view.
     */
    private View view;
    private ArrayList<ListPopupMenu> listPopupMenus;
    private ListPopupWindow listPopupWindow;
    /**
     * Status view passed in by onSave. performAction renders it when it saves the row.
     */
    private View mSaveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_list);

        bindView();
    }


    public void bindView() {

        status_id = getIntent().getIntExtra(Intent.EXTRA_TEXT, 0);
        status_name = getIntent().getStringExtra(Intent.EXTRA_TITLE);

        // When the title extra is missing or empty, as for the favorites list, the toolbar shows
        // the favourite string instead.
        if (TextUtils.isEmpty(status_name)) {

            setUpToolBar(getString(R.string.favourite), true);
        } else {
            setUpToolBar(status_name, true);
        }

        recyclerView = findViewById(R.id.my_recycler_view_status);

        mLayoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                super.onDraw(c, parent, state);


            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        databaseHelper = new DatabaseHelper(this);

        // createDataBase has to run before the queries below. An IOException is only printed, and
        // the queries still run.
        try {
            databaseHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (status_id == -1) {
            mArrayList = databaseHelper.getFavoriteStatus("quotes");
        } else {
            mArrayList = databaseHelper.getStatus("quotes", status_id);
        }


        // Every scroll state change calls loadAds. The first time an ad is loaded, it is shown,
        // and when that ad closes, performAction runs with whatever action is pending.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                loadAds();
                if (mInterstitialAd != null) {

                    if (mInterstitialAd.isLoaded() && showAdsFlag == 0) {
                        showInterstitial();
                        showAdsFlag = 1;

                    }
                }

            }

        });

        // The adapter receives this activity as its StatusInterface, so row taps arrive in the
        // on... methods below.
        adapter = new StatusAdapter(mArrayList, status_name, this);
        recyclerView.setAdapter(adapter);
        // The popup has to exist before any onShare or onWhatsApp call, because showOption only
        // anchors it and shows it.
        setUpListPopupWindow();

        loadAds();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_status_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            // Opens the pages of this list at the first row on screen. An empty list has no page.
            case R.id.pages:
                if (mArrayList.isEmpty()) {
                    break;
                }
                Intent intent = new Intent(mContext, StatusActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, mArrayList);
                // The first visible row becomes the starting page. The list goes through the
                // Serializable overload of putExtra, since ArrayList is Serializable.
                intent.putExtra(Intent.EXTRA_TITLE, mLayoutManager.findFirstVisibleItemPosition());
                intent.putExtra(Intent.ACTION_ANSWER, status_name);
                startActivity(intent);
                break;

            default:
                isSuccess = super.onOptionsItemSelected(item);
                break;
        }

        return isSuccess;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.overridePendingTransitionExit(this);
    }

    @Override
    public void onStatusClick(int pos, View view) {
        // Stores a random colour on the model and rebinds the row. onBindViewHolder then picks its
        // own random background, so each tap repaints the card with a new colour.
        int[] colors = getResources().getIntArray(R.array.array_color);

        Random randomGenerator = new Random(); // Construct a new Random number generator
        mArrayList.get(pos).setColor(colors[randomGenerator.nextInt(15)]);
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void onSave(int position, View saveView) {
        mSaveView = saveView;
        action = Const.SAVE;
        mPosition = position;
        // Favorite and copy follow the same pattern. The request is recorded in fields first, so
        // the ad's close callback can still run it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitial();
        } else {
            performAction();
        }
    }

    @Override
    public void onFavorite(int pos) {
        mPosition = pos;
        action = Const.FAVORITE;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitial();
        } else {
            performAction();
        }
    }

    @Override
    public void onCopy(int pos) {
        mPosition = pos;
        action = Const.COPY;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitial();
        } else {
            performAction();
        }
    }

    @Override
    public void onShare(int position, View shareImageView, View statusView) {
        mPosition = position;
        action = Const.SHARE;
        view = statusView;
        // No ad is shown here. The popup item the user picks runs the share at once, and only
        // after that is an interstitial shown.
        showOption(shareImageView);
    }

    @Override
    public void onWhatsApp(int position, View shareImageView, View statusView) {

        mPosition = position;
        action = Const.WHATSAPP;
        view = statusView;
        showOption(shareImageView);
    }

    @Override
    public void onColorChange(int pos, View view) {

        Random randomGenerator = new Random(); // Construct a new Random number generator
        mArrayList.get(pos).setColor(getResources().getIntArray(R.array.array_color)[randomGenerator.nextInt(15)]);
        adapter.notifyItemChanged(pos);

    }


    /**
     * Flips the liked flag of the list row at the broadcast's EXTRA_TEXT position and rebinds that
     * row. It does not touch the database, and the position must index this activity's mArrayList.
     */
    FavoriteReceiver mFavoriteReceiver = new FavoriteReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Const.CUSTOM_INTENT_FAVORITE)) {
                int pos = intent.getIntExtra(Intent.EXTRA_TEXT, -1);
                if (mArrayList.get(pos).getIsLiked() == Const.liked) {
                    mArrayList.get(pos).setIsLiked(Const.unLiked);
                } else {
                    mArrayList.get(pos).setIsLiked(Const.liked);
                }
                adapter.notifyItemChanged(pos);
            }
            super.onReceive(context, intent);
        }
    };

    @Override
    protected void onStart() {
        registerReceiver(mFavoriteReceiver, new IntentFilter(Const.CUSTOM_INTENT_FAVORITE));
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mFavoriteReceiver);
        super.onDestroy();
    }

    private void setUpListPopupWindow() {

        listPopupWindow = new ListPopupWindow(mContext);

        listPopupMenus = new ArrayList<>();
        listPopupMenus.add(new ListPopupMenu(Const.IMAGE, getString(R.string.image), R.drawable.ic_image));
        listPopupMenus.add(new ListPopupMenu(Const.TEXT, getString(R.string.text), R.drawable.ic_status));
        MenuPopupWindowAdapter adapter = new MenuPopupWindowAdapter(mContext, R.layout.raw_menu_list_popup_item, listPopupMenus, new MenuPopupWindowAdapter.Callback() {
            @Override
            public void menuItemSelected(int position) {
                // Branches on the menu item's id, not its index. The pending action then chooses
                // between the general share and WhatsApp.
                switch (listPopupMenus.get(position).getId()) {

                    case Const.IMAGE:


                        String[] PERMISSIONS = {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };

                        // Without storage permission this only requests it, and nothing is shared
                        // during this call.
                        if (!Utils.hasPermissions(StatusListActivity.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(
                                    StatusListActivity.this,
                                    PERMISSIONS,
                                    Const.REQUEST_CODE
                            );
                        } else {
                            if (action == Const.SHARE) {
                                Utils.shareImage(mContext, view);

                            } else if (action == Const.WHATSAPP) {
                                Utils.sendImageWhatsapp(StatusListActivity.this, view);
                            }
                        }

                        break;

                    case Const.TEXT:

                        if (action == Const.SHARE) {
                            Utils.share(mArrayList.get(mPosition).getName(), mContext);
                        } else if (action == Const.WHATSAPP) {
                            // The text path checks that WhatsApp is installed before sending. The
                            // image path hands that check to Utils.sendImageWhatsapp.
                            if (Utils.appInstalledOrNot(Const.WhatsappPackageName, mContext)) {
                                Utils.send(mArrayList.get(mPosition).getName(), mContext);
                            } else {
                                Toast.makeText(mContext, R.string.whatsAppNotInstalled, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }

                listPopupWindow.dismiss();
                // When this ad closes, onAdClosed calls performAction with action SHARE or WHATSAPP.
                // performAction has no case for those codes, so the share does not run a second
                // time.
                showInterstitial();
            }
        });
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setModal(true);
        listPopupWindow.setContentWidth((int) getResources().getDimension(R.dimen.listPopupWindowWidth));
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
    }

    private void showOption(View anchorView) {
        // One popup serves every row; it is re-anchored to the tapped icon so it opens beside that
        // card.
        listPopupWindow.setAnchorView(anchorView);
        listPopupWindow.show();
    }


    /**
     * Toggles a row's favorite state in the database and in the shown list. In the favorites list
     * (status_id -1), unliking removes the row and returns early, since that position no longer
     * holds it. For example, unliking row 2 of 5 leaves 4 rows and calls notifyItemRemoved(2). In
     * a category list only the flag flips and the row is rebound.
     */
    public void addToFavorite(int position) {
        DatabaseHelper dataManager = new DatabaseHelper(this);
        if (mArrayList.get(position).getIsLiked() == Const.liked) {
            dataManager.removeFromFavorite(mArrayList.get(position).getId(), "quotes");
            if (status_id == -1) {
                mArrayList.remove(position);
                adapter.notifyItemRemoved(position);
                Toast.makeText(mContext, R.string.msg_un_like, Toast.LENGTH_SHORT).show();

                return;
            } else {
                mArrayList.get(position).setIsLiked(Const.unLiked);
                Toast.makeText(mContext, R.string.msg_un_like, Toast.LENGTH_SHORT).show();
            }
        } else {
            dataManager.addToFavorite(mArrayList.get(position).getId(), "quotes");
            mArrayList.get(position).setIsLiked(Const.liked);
            Toast.makeText(mContext, R.string.msg_like, Toast.LENGTH_SHORT).show();
        }
        adapter.notifyItemChanged(position);
    }

    public void performAction() {
        switch (action) {
            case Const.FAVORITE:
                addToFavorite(mPosition);
                break;
            case Const.COPY:
                Utils.copy(mArrayList, mPosition, mContext);
                Toast.makeText(mContext, R.string.msg_copy, Toast.LENGTH_SHORT).show();
                break;
            case Const.SAVE:
                String[] PERMISSIONS = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                // Without storage permission this only requests it. The save does not run, and the
                // save flag stays set.
                if (!Utils.hasPermissions(StatusListActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(
                            StatusListActivity.this,
                            PERMISSIONS,
                            Const.REQUEST_CODE
                    );
                } else {
                    // Renders mSaveView through Utils.getLocalBitmapUri and then clears the save
                    // flag, so tapping save again shows the already-saved message. The flag is
                    // cleared after notifyItemChanged, but the rebind runs in the next layout pass
                    // and so still sees false and shows ic_right.
                    if (mArrayList.get(mPosition).isSave()) {
                        Utils.getLocalBitmapUri(mSaveView, mContext);
                        adapter.notifyItemChanged(mPosition);
                        mArrayList.get(mPosition).setSave(false);
                        Toast.makeText(mContext, R.string.msg_save, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.msg_already_save, Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
        // The action has run: a later ad, such as the one a scroll shows, must not repeat it.
        action = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, replacing the previous listener. Any ad close, whether the ad came
        // from a row action or from scrolling, runs the pending action and then loads the next ad.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                performAction();
                loadAds();
            }

        });
    }
}
