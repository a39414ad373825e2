/*
 * Shows a swipeable pager of statuses passed in by the launching intent, with buttons that act on
 * the current page: copy, favorite, save, share and send to WhatsApp. Copy, favorite and save
 * store their code in the action field. They run at once, or, when an interstitial ad is loaded,
 * they run from the ad listener's onAdClosed, so action is the handoff between the click and the
 * execution. Share and send instead open a popup that offers image or text and act from its
 * callback. Favorite and save state lives on the shared DataModel list, and changes show up when
 * the pager adapter is notified and rebuilds its pages.
 */
package com.dorraro.kannadstatus.ui.status;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.Utils.Const;
import com.dorraro.kannadstatus.Utils.Utils;
import com.dorraro.kannadstatus.common.BaseActivity;
import com.dorraro.kannadstatus.common.MenuPopupWindowAdapter;
import com.dorraro.kannadstatus.database.DatabaseHelper;
import com.dorraro.kannadstatus.model.DataModel;
import com.dorraro.kannadstatus.model.ListPopupMenu;

import java.util.ArrayList;

public class StatusActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = StatusActivity.class.getSimpleName();
    private ArrayList<DataModel> mArrayList;
    private viewPagerAdapter myViewPagerAdapter;
    private int selectedPosition = 0;
    private TextView currentPositionTextView;
    private ViewPager viewPager;
    /**
     * Holds the Const code of the last tapped button. performAction and the popup callback both
     * read it, so it must be set before either runs.
     */
    private int action;
    private Context mContext = this;
    private View mSaveView;
    /**
     * Holds the page index captured when share or send is tapped. The popup's text branch uses
     * this value, not the page that is current when the entry is chosen.
     */
    private int mPosition;
    private ArrayList<ListPopupMenu> listPopupMenus;
    private ListPopupWindow listPopupWindow;
    ImageView favoriteImageView;
    ImageView shareImageView;
    ImageView sendImageView;
    ImageView previousImageView;
    ImageView nextImageView;
    ImageView saveImageView;
    ImageView copyImageView;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        bindView();
    }

    public void bindView() {
        // The ACTION_ANSWER extra carries the toolbar title. When it is missing or empty, the
        // favourites string is used.
        if (TextUtils.isEmpty(getIntent().getStringExtra(Intent.ACTION_ANSWER))) {
            setUpToolBar(getString(R.string.favourite), true);
        } else {
            setUpToolBar(getIntent().getStringExtra(Intent.ACTION_ANSWER), true);
        }

        copyImageView = findViewById(R.id.copy);
        copyImageView.setOnClickListener(this);
        shareImageView = findViewById(R.id.share);
        shareImageView.setOnClickListener(this);
        sendImageView = findViewById(R.id.whatsapp);
        sendImageView.setOnClickListener(this);
        favoriteImageView = findViewById(R.id.favorite);
        favoriteImageView.setOnClickListener(this);
        previousImageView = findViewById(R.id.previous);
        previousImageView.setOnClickListener(this);
        nextImageView = findViewById(R.id.next);
        nextImageView.setOnClickListener(this);
        saveImageView = findViewById(R.id.save);
        saveImageView.setOnClickListener(this);

        currentPositionTextView = findViewById(R.id.currentPosition);

        // getData fills mArrayList and sets up the pager. The listeners and the popup callback set
        // up below index into both.
        getData();

        setUpListPopupWindow();

        // Closing the interstitial runs the pending action and then loads the next ad. This is how
        // actions deferred by onClick complete.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                performAction();
                loadAds();
            }
        });

    }


    public void getData() {
        // The launching intent must carry the list as a Serializable under EXTRA_TEXT, because
        // size() is called on it directly below.
        mArrayList = (ArrayList<DataModel>) getIntent().getSerializableExtra(Intent.EXTRA_TEXT);
        // The label starts at page 1 of the list size. For a list of 12 items it is formatted with
        // "1" and 12.
        String text = String.format(getString(R.string.welcome_messages), "1", mArrayList.size());
        currentPositionTextView.setText(text);

        // EXTRA_TITLE gives the page to open on and defaults to 0.
        selectedPosition = getIntent().getIntExtra(Intent.EXTRA_TITLE, 0);


        setupViewPager();

    }

    public void setupViewPager() {

        viewPager = findViewById(R.id.viewpager);
        // This first listener only keeps the counter label in step with the page being scrolled.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                              @Override
                                              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                                  // position is 0-based, so page index 4 shows as 5.
                                                  String text = String.format(getString(R.string.welcome_messages), String.valueOf(position + 1), mArrayList.size());
                                                  currentPositionTextView.setText(text);
                                              }

                                              @Override
                                              public void onPageSelected(int position) {

                                              }

                                              @Override
                                              public void onPageScrollStateChanged(int state) {

                                              }
                                          }


        );

        myViewPagerAdapter = new viewPagerAdapter(getSupportFragmentManager(), mArrayList);

        viewPager.setAdapter(myViewPagerAdapter);
        // The second listener refreshes the favorite and save icons. It is a field initializer, so
        // it already exists when this line runs.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Passing false jumps straight to the starting page without a scroll animation.
        viewPager.setCurrentItem(selectedPosition, false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }


    @Override
    public void onClick(View view) {
        if (view == copyImageView) {
            action = Const.COPY;
            // When an ad is ready, the action waits until the ad closes; otherwise it runs now.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                showInterstitial();
            } else {
                performAction();
            }

        } else if (view == favoriteImageView) {
            action = Const.FAVORITE;
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                showInterstitial();
            } else {
                performAction();
            }

        } else if (view == saveImageView) {
            action = Const.SAVE;
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                showInterstitial();
            } else {
                performAction();
            }

        } else if (view == shareImageView) {
            action = Const.SHARE;
            mPosition = viewPager.getCurrentItem();
            // Share and send anchor the same popup to the send icon, so only the stored action
            // tells the popup which button was tapped.
            showOption(sendImageView);
        } else if (view == sendImageView) {
            action = Const.WHATSAPP;
            mPosition = viewPager.getCurrentItem();
            showOption(sendImageView);
        } else if (view == previousImageView) {
            // ViewPager clamps an out-of-range index. Previous on page 0, or next on the last
            // page, leaves the page unchanged.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (view == nextImageView) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

    }

    /**
     * Toggles the liked state of the item at position. It updates the DatabaseHelper record (with
     * the type string "quotes"), the in-memory list entry and the icon together, so all three stay
     * in step.
     */
    private void favorite(int position) {
        DatabaseHelper databaseHelper = new DatabaseHelper(StatusActivity.this);

        if (mArrayList.get(position).getIsLiked() == Const.liked) {
            databaseHelper.removeFromFavorite(mArrayList.get(position).getId(), "quotes");
            mArrayList.get(position).setIsLiked(Const.unLiked);
            favoriteImageView.setImageResource(R.drawable.icon_unfavourit);
        } else {
            databaseHelper.addToFavorite(mArrayList.get(position).getId(), "quotes");
            mArrayList.get(position).setIsLiked(Const.liked);
            favoriteImageView.setImageResource(R.drawable.icon_favourit);
        }
        // Rebuilds the pages so the fragments see the changed item. It then broadcasts
        // CUSTOM_INTENT_FAVORITE with the position as an int under EXTRA_TEXT, for any registered
        // receiver.
        myViewPagerAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_TEXT, position);
        intent.setAction(Const.CUSTOM_INTENT_FAVORITE);
        sendBroadcast(intent);

    }


    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This runs on every scroll callback and reads the pager's current item rather than
            // the position argument, so the icons follow whichever page the pager reports as
            // current.
            if (mArrayList.get(viewPager.getCurrentItem()).getIsLiked() == Const.liked) {
                favoriteImageView.setImageResource(R.drawable.icon_favourit);
            } else {
                favoriteImageView.setImageResource(R.drawable.icon_unfavourit);
            }

            // When isSave is true the item can still be saved and shows the download icon. After a
            // save it becomes false and the check icon appears.
            if (mArrayList.get(viewPager.getCurrentItem()).isSave()) {
                saveImageView.setImageResource(R.drawable.ic_download);
            } else {
                saveImageView.setImageResource(R.drawable.ic_right);
            }

        }

        @Override
        public void onPageSelected(int position) {
            if (position % 10 == 0) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button behaves like back, so the exit transition applies here too.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void setUpListPopupWindow() {
        listPopupWindow = new ListPopupWindow(mContext);

        listPopupMenus = new ArrayList<>();
        listPopupMenus.add(new ListPopupMenu(Const.IMAGE, getString(R.string.image), R.drawable.ic_image));
        listPopupMenus.add(new ListPopupMenu(Const.TEXT, getString(R.string.text), R.drawable.ic_status));

        MenuPopupWindowAdapter adapter = new MenuPopupWindowAdapter(mContext, R.layout.raw_menu_list_popup_item, listPopupMenus, new MenuPopupWindowAdapter.Callback() {
            @Override
            public void menuItemSelected(int position) {
                // Dispatches on the entry's id rather than its row position, so the order of the
                // entries does not change behavior.
                switch (listPopupMenus.get(position).getId()) {
                    case Const.IMAGE:
                        String[] PERMISSIONS = {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        // Without storage permission, this branch only requests the permission and
                        // shares nothing.
                        if (!Utils.hasPermissions(StatusActivity.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(StatusActivity.this, PERMISSIONS, Const.REQUEST_CODE);
                        } else {
                            if (action == Const.SHARE) {
                                // Image sharing reads the pager itself, while the text branch
                                // below uses the index saved in mPosition.
                                Utils.shareImage(mContext, viewPager);
                            } else if (action == Const.WHATSAPP) {
                                Utils.sendImageWhatsapp(StatusActivity.this, viewPager);
                            }
                        }

                        break;
                    case Const.TEXT:
                        if (action == Const.SHARE) {
                            Utils.share(mArrayList.get(mPosition).getName(), mContext);
                        } else if (action == Const.WHATSAPP) {
                            if (Utils.appInstalledOrNot(Const.WhatsappPackageName, mContext)) {
                                Utils.send(mArrayList.get(mPosition).getName(), mContext);
                            } else {
                                Toast.makeText(mContext, R.string.whatsAppNotInstalled, Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                }
                listPopupWindow.dismiss();
                // If an ad is then shown and closed, performAction runs with action still set to
                // SHARE or WHATSAPP. Neither matches a case there, so nothing is repeated.
                showInterstitial();
            }
        });

        listPopupWindow.setAdapter(adapter);
        // A modal popup takes focus, and touching outside it dismisses the popup.
        listPopupWindow.setModal(true);
        listPopupWindow.setContentWidth((int) getResources().getDimension(R.dimen.listPopupWindowWidth));
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
    }

    private void showOption(View view) {
        listPopupWindow.setAnchorView(view);
        listPopupWindow.show();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.overridePendingTransitionExit(StatusActivity.this);
    }

    /**
     * Runs the stored action against the page that is current at call time. onClick calls it
     * directly, or the ad listener calls it after an ad closes.
     */
    public void performAction() {
        switch (action) {

            case Const.COPY:
                Utils.copy(mArrayList, viewPager.getCurrentItem(), mContext);
                break;

            case Const.FAVORITE:
                favorite(viewPager.getCurrentItem());
                break;

            case Const.SAVE:
                String[] PERMISSIONS = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Like the popup's image branch, a missing storage permission only triggers a
                // request, and nothing is saved on this pass.
                if (!Utils.hasPermissions(StatusActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(StatusActivity.this, PERMISSIONS, Const.REQUEST_CODE);
                } else {

                    // Each item is saved only once. After Utils.getLocalBitmapUri is called with
                    // the pager, the item is marked not savable, the pages are rebuilt so the icon
                    // updates, and a confirmation toast is shown. A second tap shows the
                    // already-saved toast.
                    if (mArrayList.get(viewPager.getCurrentItem()).isSave()) {

                        Utils.getLocalBitmapUri(viewPager, StatusActivity.this);
                        mArrayList.get(viewPager.getCurrentItem()).setSave(false);
                        myViewPagerAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, R.string.msg_save, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.msg_already_save, Toast.LENGTH_SHORT).show();

                    }
                }
                break;

        }
    }

}
